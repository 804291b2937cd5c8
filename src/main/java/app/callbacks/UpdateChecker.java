/*
 * Shows the result of an update check on MainActivity. An UpdateInfo whose versionCode exceeds 920
 * opens a non-cancelable dialog with its release notes and update, cancel and ignore buttons. A
 * null or lower result shows the latest-version toast only when notifyIfLatest is set.
 */
package app.callbacks;

import android.widget.Toast;

import app.alert.DialogParams;
import app.update.UpdateInfo;
import app.dialog.ThemedAlertDialogBuilder;
import app.nfc.config.AppPrefs;
import app.util.AppHelper;

import com.yuanwofei.cardemulator.MainActivity;
import com.yuanwofei.cardemulator.R;

public final class UpdateChecker {
	
	public final MainActivity activity;
	public final boolean notifyIfLatest;

	public UpdateChecker(MainActivity activity,
	boolean notifyIfLatest) {
		this.activity = activity;
		this.notifyIfLatest = notifyIfLatest;
	}
	
	public void showUpdateDialog(UpdateInfo info) {
		if (info != null && 920 < info.versionCode) {
			// Any toast held by cardSession is cancelled before the dialog shows.
			Toast toast = activity.cardSession.toast;
			if (toast != null) {
				toast.cancel();
			}
			int pre_ignore_ver = AppPrefs.getPrefs(activity)
										 .getInt("pre_ignore_ver", 0);
			// Shown when the check was explicit, or when the stored pre_ignore_ver (0 if never
			// stored) is below 920. A finishing activity never gets the dialog. When both
			// conditions fail, the method ends with no toast either.
			if ((notifyIfLatest || pre_ignore_ver < 920) && !activity.isFinishing()) {
				StringBuilder sb = new StringBuilder();
				String[] notes = AppHelper.isChinese(activity)
					? info.notesZh : info.notesEn;
				// English notes that are null fall back to the Chinese ones.
				if (notes == null) {
					notes = info.notesZh;
				}
				for (String line : notes) {
					sb.append(line).append("\n\n");
				}
				// Removes the last "\n\n"; for example, notes {"a","b"} build "a\n\nb\n\n" and end
				// as "a\n\nb".
				sb.delete(sb.length() - 2, sb.length());
				ThemedAlertDialogBuilder builder = new ThemedAlertDialogBuilder(activity);
				DialogParams params = builder.params;
				params.title = activity.getString(R.string.msg_new_version, info.versionName);
				params.message = sb.toString();
				params.cancelable = false;
				// Update goes to MainMenuClickListener mode 6, and ignore passes info to
				// DialogActionListener2 mode 1.
				builder.setFirstButton(R.string.btn_action_update,
						new MainMenuClickListener(activity, 6));
				builder.setSecondButton(R.string.btn_action_cancel, null);
				builder.setThirdButton(R.string.btn_action_ignore,
						new DialogActionListener2(activity, info, 1));
				builder.show();
				return;
			}
		} else if (notifyIfLatest) {
			activity.showToast(R.string.msg_latest_version);
		}
	}
	
}
