/*
 * Dialog button handler whose action is fixed at construction by an action code: codes 0 and 1
 * open a payment dialog with opposite arguments, 2 opens the pro listing in the store app, and any
 * other code drafts a support email.
 */
package app.util;

import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.widget.Toast;

import com.yuanwofei.cardemulator.R;

public final class FeedbackClickListener implements DialogInterface.OnClickListener {
    private final Context context;
    private final int actionId;

    public FeedbackClickListener(Context context, int actionId) {
        this.actionId = actionId;
        this.context = context;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The which argument is ignored, so every button of a dialog that shares this listener
        // performs the same action.
        switch (this.actionId) {
            case 0:
                AppHelper.showPaymentDialog(this.context, 1);
                break;
            case 1:
                AppHelper.showPaymentDialog(this.context, 0);
                break;
            case 2:
                String uriString = String.format("market://details?id=%s", "com.yuanwofei.cardemulator.pro");
                Uri uri = Uri.parse(uriString);
                String packageName = "com.android.vending";
                // If the store app cannot open the market URI, a toast asks the user to install it
                // instead.
                if (!AppHelper.openUriInPackage(context, packageName, uri)) {
                    Toast.makeText(this.context, R.string.msg_install_google_play, Toast.LENGTH_LONG).show();
                }
                break;
            default:
                String email = "support@mail.example";
                String subject = "NFC卡模拟专业版 付款截图";
                String text = "提示：请附上付款截图后再发送";
                AppHelper.sendEmail(this.context, email, subject, text, null);
                break;
        }
    }
}
