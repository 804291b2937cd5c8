/*
 * Handles taps for two screens, picked by mode, with the four Object fields cast to a different
 * type in each branch. Mode 0 serves a card row in MainCardAdapter. There, a non-pro user tapping
 * the current card starts ActionRunnable 11 on a new thread, and any other tap is replayed as a
 * long click. Any other mode serves the add-card dialog of WatchActivity: it checks the hex byte
 * fields and the name, then saves the card on a background thread and closes the dialog.
 */
package app.callbacks;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import app.alert.PromptDialog;
import app.model.CardInfo;
import app.nfc.config.AppPrefs;
import app.tasks.ActionRunnable;

import com.yuanwofei.cardemulator.BaseActivity;
import com.yuanwofei.cardemulator.R;
import com.yuanwofei.cardemulator.WatchActivity;

public 
final class CardActionClickListener implements View.OnClickListener
{
    /**
     * Selects the branch in onClick; the untyped fields below mean different things per mode, so
     * the caller must pass objects of the types that branch casts to.
     */
    public final int mode;
    public final Object target;
    public final Object text;
    public final Object dialog;
    public final Object owner;

    public CardActionClickListener(Object owner, Object target, Object text, Object dialog
            , int mode) {
    this.mode = mode;
    this.owner = owner;
    this.target = target;
    this.text = text;
    this.dialog = dialog;
  }

  @Override
  public final void onClick(View view)
  {
      switch (mode) {
          case 0: {
              MainCardAdapter adapter = (MainCardAdapter) this.owner;
              CardInfo card = (CardInfo) this.target;
              String cardId = (String) this.text;
              CardViewHolder holder = (CardViewHolder) this.dialog;

              boolean isPro = AppPrefs.isPro(adapter.context);
              if (!isPro && card.cardId.equals(cardId)) {
                  new Thread(new ActionRunnable(11, adapter)).start();
              } else {
                  // Hands the tap to the long-click listener set on the same view, which chooses
                  // between simulating and a pro prompt.
                  holder.simulateWrap.performLongClick();
              }
              break;
          }

          default: {
              BaseActivity activity = (WatchActivity) this.owner;

              LinearLayout idLayout = (LinearLayout) this.target;
              EditText name = (EditText) this.text;
              PromptDialog dialog = (PromptDialog) this.dialog;
              // Visible fields are counted first and then the first that many children are read,
              // so the visible fields must come first in the layout.
              int count = idLayout.getChildCount();
              int visible = 0;
              for (int i = 0; i < count; i++) {
                  View field = idLayout.getChildAt(i);
                  if (field.getVisibility() == View.VISIBLE) {
                      ++visible;
                  }
              }

              StringBuilder builder = new StringBuilder();
              for (int i = 0; i < visible; i++) {
                  EditText field = (EditText) idLayout.getChildAt(i);
                  String id = field.getText().toString();
                  // Each field must hold exactly two hex digits; the first bad one gets focus and
                  // the save stops before the dialog is dismissed.
                  if (TextUtils.isEmpty(id) || !id.matches("[0-9a-fA-F]{2}")) {
                      activity.showToast(R.string.msg_card_id_invalid);
                      field.requestFocus();
                      return;
                  }

                  builder.append(id);
                  builder.append(":");
              }
              // Drops the trailing colon: fields 04, A1 and FF build "04:A1:FF:" and end as
              // "04:A1:FF".
              builder.delete(builder.length() - 1, builder.length());
              String cardName = name.getText().toString();
              if (TextUtils.isEmpty(cardName)) {
                  activity.showToast(R.string.msg_card_name_must_no_empty);
                  name.requestFocus();
              } else {
                  // The dialog closes only after both checks pass; on an empty name it stays open
                  // with focus on the name field.
                  new Thread(new SaveCardRunnable(activity, cardName, builder, 4)).start();
                  dialog.dismiss();
              }
              break;
          }
      }
      return;
    }
}
