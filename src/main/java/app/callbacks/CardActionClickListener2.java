package app.callbacks;

import android.content.DialogInterface;
import android.view.View;

import app.cards.CardStore;
import app.model.CardInfo;
import app.nfc.config.AppPrefs;

import com.yuanwofei.cardemulator.MainActivity;
import com.yuanwofei.cardemulator.R;

/**
 * Mode 1 confirms deleting a card from the main list.
 */
public final class CardActionClickListener2 implements DialogInterface.OnClickListener {
    public final MainActivity activity;
    public final CardInfo card;
    public final int mode;

    public CardActionClickListener2(MainActivity activity, CardInfo card, int mode) {
        this.activity = activity;
        this.card = card;
        this.mode = mode;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (CardStore.delete(activity, card)) {
            activity.cards.remove(card);
            activity.cardAdapter.notifyDataSetChanged();
            if (activity.cards.isEmpty()) {
                activity.findViewById(R.id.add_card_tip).setVisibility(View.VISIBLE);
            }
            if (card.cardId.equals(AppPrefs.getCurrentCardId(activity))) {
                AppPrefs.setCurrentCardId(activity, "");
                AppPrefs.setCurrentCardName(activity, "");
            }
            activity.showToast(R.string.msg_successfully_deleted);
        } else {
            activity.showToast(R.string.msg_delete_failed);
        }
    }
}
