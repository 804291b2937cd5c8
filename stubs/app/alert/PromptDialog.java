package app.alert;

import android.app.AlertDialog;
import android.content.Context;

/**
 * Stand-in for the AppCompat AlertDialog: the framework AlertDialog under the name the app uses.
 */
public class PromptDialog extends AlertDialog {
    public PromptDialog(Context context, int themeResId) {
        super(context, themeResId);
    }
}
