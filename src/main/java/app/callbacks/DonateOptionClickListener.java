package app.callbacks;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.Toast;

import app.util.AppHelper;

import com.yuanwofei.cardemulator.R;

/**
 * The payment dialog's pay button: shows the payment QR code (a placeholder here; no payment
 * service is reached). Method 0 (WeChat) also saves it to the gallery, to be scanned from there.
 */
public final class DonateOptionClickListener implements DialogInterface.OnClickListener {
    public final Context context;
    public final int methodIndex;

    public DonateOptionClickListener(Context context, int methodIndex) {
        this.context = context;
        this.methodIndex = methodIndex;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Bitmap qrCode = BitmapFactory.decodeResource(context.getResources(), R.drawable.qr_placeholder);
        AppHelper.showQrDialog(context, R.string.msg_scan_to_pay, qrCode);
        if (methodIndex == 0 && AppHelper.saveBitmapToGallery(context, qrCode) != null) {
            Toast.makeText(context, R.string.msg_qr_saved, Toast.LENGTH_SHORT).show();
        }
    }
}
