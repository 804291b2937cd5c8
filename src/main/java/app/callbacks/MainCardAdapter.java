/*
 * Feeds the phone card list from activity.displayCards, building each row from a recycled view and
 * a CardViewHolder. The row layout and divider height come from the view_mode preference, read
 * once in the constructor, while getView reads it again to size each card. Each row gets a rounded
 * background from the card's style image, cached by file name through soft references in
 * CardStorage.styleCache, plus click and long-click listeners in mode 0. notifyDataSetChanged is
 * redirected to activity.filterCards with the current search text, while refresh calls the base
 * notification directly.
 */
package app.callbacks;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import androidx.appcompat.widget.SearchView;

import app.drawable.RoundedDrawable;
import app.model.CardInfo;
import app.nfc.config.AppPrefs;
import app.nfc.config.NfcConfigManager;
import app.util.AppHelper;
import app.util.CardStorage;

import com.yuanwofei.cardemulator.MainActivity;
import com.yuanwofei.cardemulator.R;

import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.util.HashMap;

public final class MainCardAdapter extends BaseAdapter implements Refreshable
{
    public final MainActivity activity;
   public final Context context;
   public final int layoutId;

  public MainCardAdapter(MainActivity activity, Context context)
  {
      this.activity = activity;
      this.context = context;
      SharedPreferences prefs = AppPrefs.getPrefs(context);
      int layoutRes;
      // view_mode 0 uses the full card layout with 4 dp dividers; any other value uses the small
      // list with 8 dp dividers.
      if (prefs.getInt("view_mode", 0) == 0) {
          layoutRes = R.layout.item_card_list;
          activity.listView.setDividerHeight(AppHelper.dpToPx(context, 4));
      } else {
          layoutRes = R.layout.item_card_small_list;
          activity.listView.setDividerHeight(AppHelper.dpToPx(context, 8));
      }
      this.layoutId = layoutRes;
      // The flag is static, so building an adapter changes it for every user of NfcConfigManager;
      // it is true unless finishRequested is 1.
      NfcConfigManager.dryRun = activity.finishRequested != 1;
  }

  public final void refresh()
  {
      super.notifyDataSetChanged();
  }

  @Override
  public final int getCount()
  {
    return this.activity.displayCards.size();
  }

  @Override
  public final Object getItem(int position)
  {
    return this.activity.displayCards.get(position);
  }

  @Override
  public final long getItemId(int position)
  {
    return position;
  }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        CardViewHolder holder;
        // A new row inflates the layout and stores the looked-up views in its tag; a recycled row
        // takes them back from the tag.
        if (convertView == null) {
            holder = new CardViewHolder();
            convertView = View.inflate(context, layoutId, null);
            holder.cardContent = convertView.findViewById(R.id.card_content);
            holder.cardStyle = convertView.findViewById(R.id.card_style);
            holder.cardName = convertView.findViewById(R.id.card_name);
            holder.cardId = convertView.findViewById(R.id.card_id);
            holder.simulateButton = convertView.findViewById(R.id.simulate);
            holder.simulateWrap = convertView.findViewById(R.id.simulate_wrap);
            holder.dragDrop = convertView.findViewById(R.id.drag_drop);
            convertView.setTag(holder);
        } else {
            holder = (CardViewHolder) convertView.getTag();
        }

        CardInfo card = activity.displayCards.get(position);
        holder.cardName.setText(card.cardName);
        holder.cardId.setText(card.cardId);
        holder.cardId.setVisibility(card.cardVisible != 0 ? View.VISIBLE : View.GONE);
        String activeCardId = AppPrefs.getCurrentCardId(context);
        // Pro users always see the gray button; otherwise the card whose id matches the current
        // card id is green.
        if (!AppPrefs.isPro(context) && card.cardId.equals(activeCardId)) {
            holder.simulateButton.setBackgroundResource(R.drawable.ic_circle_green);
        } else {
            holder.simulateButton.setBackgroundResource(R.drawable.ic_circle_gray);
        }
        // The holder goes with the click so the listener can replay a long click on simulateWrap,
        // and the position lets the long-click listener single out position 0.
        holder.simulateWrap.setOnClickListener(new CardActionClickListener(this, card, activeCardId, holder, 0));
        holder.simulateWrap.setOnLongClickListener(new CardLongClickListener(this, card, position, 0));
        holder.simulateWrap.setVisibility(View.VISIBLE);
        holder.dragDrop.setVisibility(View.GONE);
        ViewGroup.LayoutParams layoutParams = holder.cardContent
                .getLayoutParams();
        if (AppPrefs.getPrefs(context).getInt("view_mode", 0) == 0) {
            // Full mode makes each card 0.63 times the list width tall: a 1000 px wide list gives
            // 630 px cards.
            layoutParams.height = (int) (activity.listView.getWidth() *
                    0.63f);
        } else {
            layoutParams.height = AppHelper.dpToPx(context, 85);
        }

        View styleView = holder.cardStyle;
        String styleFileName = card.cardStyle;
        // Styles are looked up as .jpg, so 3.png and 3.jpg share one cache entry and the asset
        // 3.jpg.
        if (styleFileName.endsWith(".png")) {
            styleFileName = styleFileName.replace(".png", ".jpg");
        }
        HashMap styleCache = CardStorage.styleCache;
        RoundedDrawable roundedBitmapDrawable = null;

        // The garbage collector may clear a soft reference under memory pressure; a null from
        // get() sends the code back to decoding.
        SoftReference ref = (SoftReference) styleCache.get(styleFileName);
        if (ref != null) {
            roundedBitmapDrawable = (RoundedDrawable) ref.get();
        }

        if (roundedBitmapDrawable == null) {
            try {
                Bitmap newImg;
                // Built-in styles 1-6 ship as assets; others are user files with a fallback
                if (styleFileName.matches("[1-6].jpg")) {
                    InputStream is = context.getResources().getAssets().open("styles/" + styleFileName);
                    newImg = BitmapFactory.decodeStream(is);
                    is.close();
                } else {
                    // A user style such as 7.jpg is read from the styles directory; if decodeFile
                    // returns null because the file is missing or unreadable, asset 1.jpg is used.
                    newImg = BitmapFactory.decodeFile(CardStorage.getStylesDir(context) + styleFileName);
                    if (newImg == null) {
                        InputStream is = context.getResources().getAssets().open("styles/1.jpg");
                        newImg = BitmapFactory.decodeStream(is);
                        is.close();
                    }
                }

                Resources res = context.getResources();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    roundedBitmapDrawable = new RoundedDrawable(res, newImg, 0);
                } else {
                    roundedBitmapDrawable = new RoundedDrawable(res, newImg, 1);
                }
                Paint paint = roundedBitmapDrawable.paint;
                // The 15 dp radius is applied only when it differs from the current one; a radius
                // above 0.05 installs the drawable's shader on its paint, and a smaller one
                // removes it.
                float newRadius = AppHelper.dpToPx(context, 15);
                if (roundedBitmapDrawable.cornerRadius != newRadius) {
                    roundedBitmapDrawable.cornerRadius = newRadius;
                    boolean enableAA = newRadius > 0.05f;
                    if (enableAA) {
                        paint.setShader(roundedBitmapDrawable.shader);
                    } else {
                        paint.setShader(null);
                    }

                    roundedBitmapDrawable.invalidateSelf();
                }
                paint.setAntiAlias(true);
                roundedBitmapDrawable.invalidateSelf();
                styleCache.put(styleFileName, new SoftReference<RoundedDrawable>
                        (roundedBitmapDrawable));
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        styleView.setBackground(roundedBitmapDrawable);
        // Setting the params again makes the new height take effect, including on a recycled row.
        holder.cardContent.setLayoutParams(layoutParams);
        return convertView;
    }

    @Override
    public final void notifyDataSetChanged()
    {
        SearchView sv = activity.searchView;
        String query = null;
        // With no search view, or iconified, the filter runs with an empty query.
        if ((sv == null) || sv.mIconified) {
            query = "";
        }
        else {
            query = sv.getQuery().toString();
        }
        // Any caller of notifyDataSetChanged, such as LoadCardsTask, thus runs the filter rather
        // than only the base notification.
        activity.filterCards(query);
    }

}
