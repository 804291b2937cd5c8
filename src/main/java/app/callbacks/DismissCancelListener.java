package app.callbacks;

import android.content.DialogInterface;

/**
 * Kind 0 dismisses. Any other kind cancels, which also fires the dialog's cancel listener.
 */
public final class DismissCancelListener implements DialogInterface.OnClickListener {

    public final int kind;

    public DismissCancelListener(int kind) {
        this.kind =  kind;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (kind) {
            case 0:
                dialog.dismiss();
                break;
            default:
                dialog.cancel();
                break;
        }
    }
}
