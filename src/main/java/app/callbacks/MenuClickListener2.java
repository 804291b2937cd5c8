/*
 * Handles WatchActivity's menu buttons. Modes 0 and 1 both open the add-card dialog with null. Any
 * other mode builds a nine-entry themed list titled with the app name. Its item clicks go to
 * MenuClickListener in mode 2, and its cancel button has no listener.
 */
package app.callbacks;

import android.view.View;

import app.alert.DialogParams;
import app.dialog.ThemedAlertDialogBuilder;

import com.yuanwofei.cardemulator.R;
import com.yuanwofei.cardemulator.WatchActivity;

public final class MenuClickListener2 implements View.OnClickListener {

	public final int mode;
	public final WatchActivity activity;

	public MenuClickListener2(WatchActivity activity, int mode) {
		this.mode = mode;
		this.activity = activity;
	}
	
	@Override
	public void onClick(View view) {
		switch(this.mode){
		case 0:
			activity.showAddCardDialog(null);
			break;
		case 1:
			activity.showAddCardDialog(null);
			break;
		default:
			// Entries show in array order, from reader mode at 0 to about at 8. Reordering them
			// shifts which position the item listener receives for each label.
			String[] menu = {
				activity.getString(R.string.menu_reader_mode),
				activity.getString(R.string.menu_nfc_setting),
				activity.getString(R.string.menu_backup_restore),
				activity.getString(R.string.menu_language),
				activity.getString(R.string.menu_theme),
				activity.getString(R.string.menu_wallet_setting),
				activity.getString(R.string.menu_xposed),
				activity.getString(R.string.menu_feedback),
				activity.getString(R.string.menu_about),
			};
			ThemedAlertDialogBuilder builder = new ThemedAlertDialogBuilder(activity);
			builder.setTitle(R.string.app_name);
			MenuClickListener listener = new MenuClickListener(activity, 2);
			DialogParams params = builder.params;
			params.items = menu;
			params.itemClickListener = listener;
			builder.setSecondButton(R.string.btn_action_cancel, null);
			builder.show();
			break;
		}
	}
}
