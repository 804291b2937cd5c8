/*
 * Routes clicks on MainActivity's menu controls by mode. Mode 0 collapses the search view, shows
 * the NFC reader item again and sets the keyboard action to search. Mode 1 hides that item. Modes
 * 2 and 3 start an update check and open the privacy dialog with fixed flags. Any other mode opens
 * a fixed web address.
 */
package app.callbacks;

import android.view.View;
import android.view.inputmethod.EditorInfo;

import app.util.AppHelper;

import com.yuanwofei.cardemulator.MainActivity;
import com.yuanwofei.cardemulator.R;

public final class MainMenuClickListener2 implements View.OnClickListener {

	public final int mode;
	public final MainActivity activity;

	public MainMenuClickListener2(MainActivity activity,
								  int mode) {
		this.mode = mode;
		this.activity = activity;
	}
	@Override
	public void onClick(View view) {
		switch (this.mode) {
		case 0:
			// Mode 0 reverses mode 1, restoring the reader item that mode 1 hides.
			activity.searchView.onActionViewCollapsed();
				activity.optionsMenu.findItem(
						R.id.action_nfc_reader).setVisible(true);
				activity.searchView.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
			break;
		case 1:
			activity.optionsMenu.findItem(R.id.action_nfc_reader)
								.setVisible(false);
			break;
		case 2:
			activity.checkUpdate(true);
			break;
		case 3:
			activity.showPrivacyDialog(false);
			break;
		default:
			AppHelper.openUrlInBrowser(activity, "https://beian.miit.gov.cn/");
			break;
		}
	}
	
	
}
