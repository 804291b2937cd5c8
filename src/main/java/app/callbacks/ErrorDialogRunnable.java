/*
 * Shows a failure message on the activity unless it is finishing. Mode 0 uses a dialog whose first
 * button opens help, and any other mode shows a notice through cardSession.
 */
package app.callbacks;

import com.yuanwofei.cardemulator.BaseActivity;
import com.yuanwofei.cardemulator.R;

import app.dialog.ThemedAlertDialogBuilder;

public final class ErrorDialogRunnable implements Runnable {
    public final int mode;
    public final BaseActivity activity;
    /**
     * Must not be null in mode 0, since the help anchor is chosen by calling contains on it.
     */
    public final String message;
    public ErrorDialogRunnable(BaseActivity activity, String message, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.message = message;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0:
                if (!activity.isFinishing()) {
                    // Pick the help section matching the failure output
                    String anchor = message.contains("Read-only") ? "#readOnly" : message.contains("Device or resource busy") ? "#busy" : message.contains("No space left on device") ? "#noSpaceLeft" : "";
                    ThemedAlertDialogBuilder themedAlertDialogBuilder = new ThemedAlertDialogBuilder(activity);
                    // The title says it failed; the message is the raw failure text.
                    themedAlertDialogBuilder.setTitle(R.string.msg_fail);
                    themedAlertDialogBuilder.params.message = message;
                    // DialogActionListener2 in mode 0 hands this anchor to AppHelper.openHelp.
                    themedAlertDialogBuilder.setFirstButton(R.string.btn_action_solve, new DialogActionListener2(activity, anchor, 0));
                    themedAlertDialogBuilder.setThirdButton(R.string.btn_action_cancel, null);
                    themedAlertDialogBuilder.show();
                    return;
                }
                return;
            default:
                if (!activity.isFinishing()) {
                    activity.cardSession.showNotice(activity, message);
                    return;
                }
                return;
        }
    }
}
