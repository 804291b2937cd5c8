/*
 * Builds the per-card action menu when a card in a list is tapped. Mode 0 works on MainActivity
 * and uses the full card_menu array. Any other mode works on WatchActivity and uses a five-entry
 * subset. Each dialog labels entry 2 as show or hide ID from cardVisible, and puts the card name
 * into its formatted entry. Item clicks go to CardDialogClickListener, in mode 0 for the main
 * screen and mode 2 for the watch.
 */
package app.callbacks;

import android.view.View;
import android.widget.AdapterView;

import app.alert.BaseDialogBuilder;
import app.alert.DialogParams;
import app.dialog.ThemedAlertDialogBuilder;
import app.model.CardInfo;

import com.yuanwofei.cardemulator.BaseActivity;
import com.yuanwofei.cardemulator.MainActivity;
import com.yuanwofei.cardemulator.R;
import com.yuanwofei.cardemulator.WatchActivity;

public final class CardMenuItemClickListener implements AdapterView.OnItemClickListener {

	public final int mode;
	public final BaseActivity activity;
	
	public CardMenuItemClickListener(BaseActivity activity,
									 int mode) {
		this.mode = mode;
		this.activity = activity;
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		switch (this.mode) {
		case 0:
			MainActivity activity = (MainActivity)this.activity;
			// A position equal to the size of cards is past the last card, so no menu opens. The
			// card itself is then read from displayCards.
			if (activity.cards.size() == position) {
				return;
			}
			final CardInfo card = activity.displayCards.get(position);
			String[] items = activity.getResources().getStringArray(R.array.card_menu);
			// When cardVisible is 0 the entry offers to show the ID, and for any other value it
			// offers to hide it.
			items[2] = card.cardVisible == 0
				? activity.getString(R.string.msg_show_cardId)
				: activity.getString(R.string.msg_hide_cardId);
			// Entry 5 is a format string that receives the card name.
			items[5] = String.format(items[5], card.cardName);
			BaseDialogBuilder builder = new ThemedAlertDialogBuilder(activity);
			DialogParams params = builder.params;
			params.title = card.cardName;
			CardDialogClickListener listener = new CardDialogClickListener(activity, card, position, 0);
			params.items = items;
			params.itemClickListener = listener;
			builder.show();
			break;
		default:
			final WatchActivity mactivity = (WatchActivity)this.activity;
			CardInfo mcard = mactivity.adapter.owner.cards.get(position);
			String[] menuItems = mactivity.getResources().getStringArray(R.array.card_menu);
			// The watch menu leaves out entries 3 and 4 of the full card menu
			String[] watchItems = new String[5];
			for (int i = 0; i < 5; i++) {
				if (i < 3) {
					watchItems[i] = menuItems[i];
				} else {
					watchItems[i] = menuItems[i+2];
				}
			}
			watchItems[2] = mcard.cardVisible == 0
				? mactivity.getString(R.string.msg_show_cardId)
				: mactivity.getString(R.string.msg_hide_cardId);
			watchItems[3] = String.format(watchItems[3], mcard.cardName);
			ThemedAlertDialogBuilder mbuilder = new ThemedAlertDialogBuilder(mactivity);
			DialogParams mparams = mbuilder.params;
			mparams.title = mcard.cardName;
			CardDialogClickListener mlistener = new CardDialogClickListener(mactivity, mcard, position, 2);
			mparams.items = watchItems;
			mparams.itemClickListener = mlistener;
			mbuilder.setSecondButton(R.string.btn_action_cancel, null);
			mbuilder.show();
			break;
		}
	}
}
