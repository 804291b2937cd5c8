/*
 * Decides what a long press on a card row's simulate area does, and always consumes the press.
 * Simulation starts only for a card at position 0 that is the very same object as the first entry
 * of activity.cards. Mode 0 serves MainCardAdapter and otherwise shows the buy-pro dialog; any
 * other mode serves WatchCardAdapter and shows the card session's pro limit instead.
 */
package app.callbacks;

import android.view.View;
import android.widget.BaseAdapter;

import app.model.CardInfo;
import app.util.AppHelper;

import com.yuanwofei.cardemulator.BaseActivity;
import com.yuanwofei.cardemulator.R;

public final class CardLongClickListener implements View.OnLongClickListener {
    public final int mode;
    public final BaseAdapter adapter;
    public final CardInfo card;
    public final int position;
    public CardLongClickListener(BaseAdapter adapter, CardInfo card, int
    position, int mode) {
        this.mode = mode;
        this.adapter = adapter;
        this.card = card;
        this.position = position;
    }

    @Override
    public final boolean onLongClick(View view)
    {
        switch (mode) {
            case 0: {
                BaseActivity activity = ((MainCardAdapter) adapter).activity;
                if (position > 0 || !activity.cards.get(0).equals(card))
                {
                    AppHelper.showBuyProDialog(activity, R.string.msg_pro_simulate_more_cards);
                }
                else if (activity.cards.get(0) == card)
                {
                    activity.startSimulation(card);
                }

                return true;
            }

            default: {
                // The watch adapter reads cards from its owner field and passes its activity field
                // to showProLimit.
                BaseActivity activity = ((WatchCardAdapter) adapter).owner;
                if (position > 0) {
                    activity.cardSession.showProLimit(((WatchCardAdapter) adapter).activity, R.string.msg_pro_simulate_more_cards);
                } else if (activity.cards.get(0) == card) {
                    activity.startSimulation(card);
                }
                return true;
            }
        }
    }
}
