package app.callbacks;

import android.content.DialogInterface;

/**
 * Passes a button click on as the positive (kind 0) or negative (kind 1) button.
 */
public final class DialogClickDelegate implements DialogInterface.OnClickListener {
    public final DialogInterface.OnClickListener listener;
    public final int kind;

    public DialogClickDelegate(DialogInterface.OnClickListener listener, int kind) {
        this.listener = listener;
        this.kind = kind;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        listener.onClick(dialog, kind == 0 ? DialogInterface.BUTTON_POSITIVE : DialogInterface.BUTTON_NEGATIVE);
    }
}
