/*
 * Drives the privacy consent flow. Mode 0 shows the user agreement page in a WebView inside a
 * themed dialog. That dialog's buttons reach a mode-2 instance of this listener through
 * DialogClickDelegate. On OK, mode 2 stores "privacy" as true and continues to
 * showHelpAndCheckUpdate. Mode 1, and mode 2's negative button, close the activity only when
 * finishOnCancel is set.
 */
package app.callbacks;

import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Build;
import android.webkit.WebSettings;
import android.webkit.WebView;

import app.common.AppTheme;
import app.dialog.ThemedAlertDialogBuilder;
import app.nfc.config.AppPrefs;
import app.util.AppHelper;

import com.yuanwofei.cardemulator.MainActivity;
import com.yuanwofei.cardemulator.R;

public final class PrivacyDialogListener implements DialogInterface.OnClickListener {
	
	public final int mode;
	public final MainActivity activity;
	public final boolean finishOnCancel;
	
	public PrivacyDialogListener(MainActivity activity, boolean finishOnCancel,
	int mode) {
		this.mode = mode;
		this.activity = activity;
		this.finishOnCancel = finishOnCancel;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		String url;
		
		switch (this.mode) {
		case 0:
			url = "file:///android_asset/user-protocol.html?theme="
				+ (AppHelper.isDarkTheme(activity) ? "dark" : "light");
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
				// From Android 12 the page also gets the background color as six hex digits; the
				// mask drops alpha, so 0xFF202124 becomes "202124". The dark theme uses the
				// background color and the light theme uses primary dark.
				url += "&bgColor=" + String.format("%06X", ((AppHelper.isDarkTheme(activity)
				? AppTheme.getAppColorBackground(activity)
				: AppTheme.getAppColorPrimaryDark(activity)) & 0xFFFFFF));
			}
			// Carries finishOnCancel into the listener that the new dialog's buttons reach.
			PrivacyDialogListener listener = new PrivacyDialogListener(activity, finishOnCancel, 2);
			// If creating the WebView or dialog throws, the exception is dropped and no dialog
			// appears.
			try {
				// 创建 WebView
				WebView webView = new WebView(activity);
				webView.setBackgroundColor(Color.TRANSPARENT); // 透明背景
				webView.setPadding(0, AppHelper.dpToPx(activity, 10), 0, 0); // 顶部 10dp 内边距
				WebSettings settings = webView.getSettings();
				settings.setJavaScriptEnabled(true);
				webView.loadUrl(url);
				ThemedAlertDialogBuilder builder = new ThemedAlertDialogBuilder(activity);
				builder.setView(webView);
				builder.setFirstButton(R.string.btn_action_ok, new DialogClickDelegate(listener, 0));
				builder.setSecondButton(R.string.btn_action_cancel, new DialogClickDelegate(listener, 1));
				builder.show();
			} catch (Exception e) {
			}
			break;
		case 1:
			if (finishOnCancel) {
				activity.finish();
			}
			break;
		default:
			// The positive button records consent in shared prefs before moving on. Any other
			// button finishes the activity only when finishOnCancel is true.
			if (which == DialogInterface.BUTTON_POSITIVE) {
				AppPrefs.getPrefs(activity)
						.edit().putBoolean("privacy", true).apply();
				activity.showHelpAndCheckUpdate();
			} else if (which == DialogInterface.BUTTON_NEGATIVE && finishOnCancel) {
				activity.finish();
			}
			break;
		}
	}
}
