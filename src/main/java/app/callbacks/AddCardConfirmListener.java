/*
 * Checks the card ID typed into a row of hex-byte fields. If every visible field holds exactly two
 * hex digits, it closes the add-card dialog and passes a new CardInfo carrying the joined ID to
 * the write-card dialog. Otherwise it shows a toast and focuses the first bad field.
 */
package app.callbacks;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import app.model.CardInfo;

import com.yuanwofei.cardemulator.MainActivity;
import com.yuanwofei.cardemulator.R;

public final class AddCardConfirmListener implements View.OnClickListener {

	public final MainActivity activity;
	public final LinearLayout cardLayout;

	public AddCardConfirmListener(MainActivity activity,
	LinearLayout cardLayout) {
		this.activity = activity;
		this.cardLayout = cardLayout;
	}
	
	@Override
	public void onClick(View view) {
		// The second loop reads children 0 to childCount-1, so this count assumes the visible
		// fields come first in cardLayout.
		int childCount = 0;
		int visibility = View.VISIBLE;
		for(int i = 0; i < cardLayout.getChildCount(); i++) {
			if (cardLayout.getChildAt(i).getVisibility()
					== visibility) {
				childCount++;
			}
		}
		// Join the hex bytes of the visible fields as "AA:BB:..."
		StringBuilder cardId = new StringBuilder();
		for(int i = 0; i < childCount; i++) {
			EditText text = (EditText)cardLayout.getChildAt(i);
			String hex = text.getText().toString();
			if (TextUtils.isEmpty(hex)
					|| !hex.matches("[0-9a-fA-F]{2}")) {
				activity.showToast(R.string.msg_card_id_invalid);
				text.requestFocus();
				return;
			}
			cardId.append(hex).append(":");
		}
		// Drops the trailing colon, so three fields "AA", "BB", "0C" give "AA:BB:" and then
		// "AA:BB:0C".
		cardId.delete(cardId.length()-1, cardId.length());
		
		activity.addCardDialog.dismiss();
		
		CardInfo card = new CardInfo();
		card.cardId = cardId.toString();
		activity.showWriteCardDialog(card);
	}
}
