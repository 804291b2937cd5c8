package app.alert;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

/**
 * Stand-in for the AppCompat AlertDialog builder's parameters: what the dialog shows, filled in
 * by the builder's callers and read by BaseDialogBuilder.create().
 */
public final class DialogParams {
    public final Context context;
    public CharSequence title;
    public CharSequence message;
    public CharSequence positiveText;
    public DialogInterface.OnClickListener positiveListener;
    public CharSequence negativeText;
    public DialogInterface.OnClickListener negativeListener;
    public CharSequence neutralText;
    public DialogInterface.OnClickListener neutralListener;
    public CharSequence[] items;
    public DialogInterface.OnClickListener itemClickListener;
    public int checkedItem = -1;
    public boolean singleChoice;
    public View view;
    public int viewLayoutResId;
    public boolean cancelable = true;

    public DialogParams(Context context) {
        this.context = context;
    }
}
