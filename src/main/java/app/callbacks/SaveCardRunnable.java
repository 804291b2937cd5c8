package app.callbacks;

import com.yuanwofei.cardemulator.BaseActivity;
import com.yuanwofei.cardemulator.R;

import app.cards.CardStore;
import app.model.CardInfo;

/**
 * Mode 4: saves a card from the watch's add dialog off the UI thread, then shows it in the list.
 */
public final class SaveCardRunnable implements Runnable {
    public final BaseActivity activity;
    public final String cardName;
    public final StringBuilder cardId;
    public final int mode;

    public SaveCardRunnable(BaseActivity activity, String cardName, StringBuilder cardId, int mode) {
        this.activity = activity;
        this.cardName = cardName;
        this.cardId = cardId;
        this.mode = mode;
    }

    @Override
    public void run() {
        CardInfo card = new CardInfo();
        card.cardId = cardId.toString();
        card.cardName = cardName;
        card.cardVisible = 1;
        card.cardOrder = activity.cards.size();
        card.cardStyle = "1.jpg";
        if (CardStore.insert(activity, card)) {
            activity.runOnUiThread(() -> {
                activity.cards.add(card);
                activity.refreshCards();
            });
        } else {
            activity.runOnUiThread(() -> activity.showToast(R.string.msg_fail));
        }
    }
}
