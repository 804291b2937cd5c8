/*
 * Feeds the watch card list directly from owner.cards, with no search filtering. Rows reuse their
 * views through a CardViewHolder2 tag. Each row shows the card name and either the id or a fixed
 * mask, and marks the current card green for non-pro users. Taps go to CardClickListener and long
 * presses to CardLongClickListener in mode 1. That listener reads cards from owner and passes
 * activity to the pro-limit message, so both fields must be set.
 */
package app.callbacks;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import app.model.CardInfo;
import app.nfc.config.AppPrefs;

import com.yuanwofei.cardemulator.R;
import com.yuanwofei.cardemulator.WatchActivity;

public final class WatchCardAdapter extends BaseAdapter
{
  public final WatchActivity owner;
  public final WatchActivity activity;

  public WatchCardAdapter(WatchActivity owner, WatchActivity activity)
  {
    super();
    this.owner = owner;
    this.activity = activity;

  }

  @Override
  public final int getCount()
  {
    return owner.cards.size();
  }

  @Override
  public final Object getItem(int position)
  {
    return this.owner.cards.get(position);
  }

  @Override
  public final long getItemId(int position)
  {
    return position;
  }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        CardViewHolder2 holder;
        if (convertView == null) {
            holder = new CardViewHolder2();
            convertView = View.inflate(activity, R.layout.watch_item_card_list, null);
            holder.title = convertView.findViewById(R.id.card_name);
            holder.summary = convertView.findViewById(R.id.card_id);
            holder.simulateWrap = convertView.findViewById(R.id.simulate_wrap);
            holder.simulateButton = convertView.findViewById(R.id.simulate);
            convertView.setTag(holder);
        } else {
            holder = (CardViewHolder2) convertView.getTag();
        }
        CardInfo card = this.owner.cards.get(position);
        holder.title.setText(card.cardName);
        // A hidden id shows the fixed mask "xx:xx:xx:xx" whatever the id's length.
        if (card.cardVisible == 0) {
            holder.summary.setText("xx:xx:xx:xx");
        } else {
            holder.summary.setText(card.cardId);
        }

        String activeCardId = AppPrefs.getCurrentCardId(activity);
        // Pro users always see gray; otherwise only the card matching the current card id is
        // green.
        if (!AppPrefs.isPro(activity) && card.cardId.equals(activeCardId)) {
            holder.simulateButton.setBackgroundResource(R.drawable.ic_circle_green);
        } else {
            holder.simulateButton.setBackgroundResource(R.drawable.ic_circle_gray);
        }

        holder.simulateWrap.setOnClickListener(new CardClickListener(this, card, activeCardId, position));
        // Mode 1 picks the watch branch of the long-click listener, where any position above 0
        // shows the pro limit.
        holder.simulateWrap.setOnLongClickListener(new CardLongClickListener(this, card, position, 1));
        return convertView;
    }
}
