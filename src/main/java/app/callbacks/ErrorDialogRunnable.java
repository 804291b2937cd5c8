package app.callbacks;

import com.yuanwofei.cardemulator.BaseActivity;
import com.yuanwofei.cardemulator.R;

import app.dialog.ThemedAlertDialogBuilder;

/**
 * Posted work that reports a failure. Mode 0 shows an error dialog with a help button, and any
 * other mode shows a plain notice.
 */
public final class ErrorDialogRunnable implements Runnable {
    public final int mode;
    public final BaseActivity activity;
    public final String message;
    public ErrorDialogRunnable(BaseActivity baseActivity, String str, int i) {
        this.mode = i;
        this.activity = baseActivity;
        this.message = str;
    }

    @Override
    public final void run() {
        ErrorDialogRunnable dialogErrorRunnable = this;
        int i = dialogErrorRunnable.mode;
        String str = dialogErrorRunnable.message;
        BaseActivity baseActivity = dialogErrorRunnable.activity;
        switch (i) {
            case 0:
                // Nothing is shown once the activity is finishing, since opening a window on a
                // closing activity can fail.
                if (!baseActivity.isFinishing()) {
                    // Pick the help section matching the failure output
                    String str2 = str.contains("Read-only") ? "#readOnly" : str.contains("Device or resource busy") ? "#busy" : str.contains("No space left on device") ? "#noSpaceLeft" : "";
                    ThemedAlertDialogBuilder themedAlertDialogBuilder = new ThemedAlertDialogBuilder(baseActivity);
                    // The resource message is replaced right away by the raw failure text, which
                    // is what the user sees.
                    themedAlertDialogBuilder.setText(R.string.msg_fail);
                    themedAlertDialogBuilder.params.message = str;
                    // When no pattern matches, the anchor is empty and the help page still opens,
                    // just without a section.
                    themedAlertDialogBuilder.setFirstButton(R.string.btn_action_solve, new DialogActionListener2(baseActivity, str2, 0));
                    themedAlertDialogBuilder.setThirdButton(R.string.btn_action_cancel, null);
                    themedAlertDialogBuilder.show();
                    return;
                }
                return;
            default:
                if (!baseActivity.isFinishing()) {
                    baseActivity.cardSession.showNotice(baseActivity, str);
                    return;
                }
                return;
        }
    }
}
