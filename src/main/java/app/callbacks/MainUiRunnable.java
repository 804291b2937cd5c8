/*
 * Runs one UI step on MainActivity, chosen by mode. Mode 0 restores the saved search keyword into
 * the search view and submits it when non-empty. Mode 1 switches the reader item to its on icon,
 * mode 2 calls restoreNfcConfig(true), and other modes refresh the card adapter.
 */
package app.callbacks;

import android.text.TextUtils;

import androidx.appcompat.widget.SearchView;

import com.yuanwofei.cardemulator.MainActivity;
import com.yuanwofei.cardemulator.R;

public final class MainUiRunnable implements Runnable {

	public final int mode;
	public final MainActivity activity;
	
	public MainUiRunnable(MainActivity activity,
						  int mode) {
		this.mode = mode;
		this.activity = activity;
	}
	
	@Override
	public void run() {
		switch (this.mode) {
		case 0:
			activity.searchView.setIconified(false);
			activity.searchView.clearFocus();
			SearchView view = activity.searchView;
			String query = activity.searchKeyword;
			// Writes the keyword straight into SearchView's inner text field and mUserQuery
			// instead of calling setQuery.
			SearchView.SearchAutoComplete text = view.mSearchSrcTextView;
			text.setText(query);
			if (query != null) {
				text.setSelection(text.length());
				view.mUserQuery = query;
			}
			// A null or empty keyword only clears the field; only a non-empty one is submitted.
			if (!TextUtils.isEmpty(query)) {
				view.onSubmitQuery();
			}
			break;
		case 1:
			activity.optionsMenu.findItem(R.id.action_nfc_reader)
				.setIcon(R.drawable.ic_nfc_reader_on);
			break;
		case 2:
			activity.restoreNfcConfig(true);
			break;
		default:
			activity.cardAdapter.notifyDataSetChanged();
			break;
		}
	}
}
