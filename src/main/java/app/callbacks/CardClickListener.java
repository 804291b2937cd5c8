/*
 * Handles a tap on a card in WatchCardAdapter's list. For pro users, or when the card's ID differs
 * from the given cardId, it shows a toast for any position after the first, or starts simulation
 * when the card is the list's first entry. Any other case starts TaskRunnable mode 14 on a new
 * thread.
 */
package app.callbacks;

import android.view.View;

import app.model.CardInfo;
import app.nfc.config.AppPrefs;
import app.task.TaskRunnable;

import com.yuanwofei.cardemulator.R;

public final class CardClickListener implements View.OnClickListener {

	public final WatchCardAdapter owner;
	public final CardInfo card;
	public final String cardId;
	public final int position;

	public CardClickListener(WatchCardAdapter owner, CardInfo card,
							 String cardId, int position) {
		this.owner = owner;
		this.card = card;
		this.cardId = cardId;
		this.position = position;
	}

	@Override
	public void onClick(View view) {
		boolean isPro = AppPrefs.isPro(owner.activity);
		if (isPro || !card.cardId.equals(cardId)) {
			if (position > 0) {
				owner.owner.cardSession.showToast(owner.activity,
										R.string.msg_pro_simulate_more_cards);
			} else if (owner.owner.cards.get(0) == card) {
				owner.owner.startSimulation(card);
			}
			return;
		}
		// Runs the task off the UI thread, handing it the adapter.
		new Thread(new TaskRunnable(14, owner)).start();
	}
}
