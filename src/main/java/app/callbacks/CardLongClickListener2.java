/*
 * Handles long presses on the card grid. It opens a themed confirm dialog whose OK button passes
 * the items list and the pressed position to CardDialogClickListener in mode 1. Positions 0 to 5
 * and the grid's last position get no dialog.
 */
package app.callbacks;

import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import app.dialog.ThemedAlertDialogBuilder;

import com.yuanwofei.cardemulator.MainActivity;
import com.yuanwofei.cardemulator.R;

import java.util.ArrayList;

public final class CardLongClickListener2 implements AdapterView.OnItemLongClickListener {
	
	public final ArrayList items;
	public final GridView grid;
	public final MainActivity activity;

	public CardLongClickListener2(MainActivity activity, GridView grid, ArrayList items) {
		this.activity = activity;
		this.grid = grid;
		this.items = items;
	}
	
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		// The first six items and the last item cannot be deleted
		if (position < 6 || position == grid.getCount() - 1) {
			// Returning false leaves the press unconsumed, so the grid's normal handling goes on;
			// true at the end consumes it.
			return false;
		} else {
			ThemedAlertDialogBuilder builder = new ThemedAlertDialogBuilder(view.getContext());
			
			String confirmString = activity.getString(R.string.msg_confirm_delete, "");
			
			builder.params.title = confirmString;
			// Cancel gets no listener, so the delete path is reached only through OK.
			builder.setFirstButton(R.string.btn_action_ok,
					new CardDialogClickListener(activity, items, position, 1));
			builder.setSecondButton(R.string.btn_action_cancel, null);
			builder.show();
			return true;
		}
	}
}
