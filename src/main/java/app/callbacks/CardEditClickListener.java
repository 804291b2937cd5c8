package app.callbacks;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import app.alert.PromptDialog;
import app.cards.CardStore;
import app.model.CardInfo;
import app.nfc.config.AppPrefs;

import com.yuanwofei.cardemulator.BaseActivity;
import com.yuanwofei.cardemulator.R;

/**
 * Saves the edit dialog: mode 0 on the phone, 1 on the watch. The visible ID fields are checked
 * like the add dialog's and the name must not be empty; the dialog stays open otherwise.
 */
public final class CardEditClickListener implements View.OnClickListener {
    public final BaseActivity activity;
    public final String[] oldIds;
    public final LinearLayout idLayout;
    public final EditText nameText;
    public final CardInfo card;
    public final PromptDialog dialog;
    public final int mode;

    public CardEditClickListener(BaseActivity activity, String[] oldIds, LinearLayout idLayout, EditText nameText,
                                 CardInfo card, PromptDialog dialog, int mode) {
        this.activity = activity;
        this.oldIds = oldIds;
        this.idLayout = idLayout;
        this.nameText = nameText;
        this.card = card;
        this.dialog = dialog;
        this.mode = mode;
    }

    @Override
    public void onClick(View view) {
        StringBuilder cardId = new StringBuilder();
        for (int i = 0; i < idLayout.getChildCount(); i++) {
            EditText field = (EditText) idLayout.getChildAt(i);
            if (field.getVisibility() != View.VISIBLE) {
                continue;
            }
            String hex = field.getText().toString();
            if (TextUtils.isEmpty(hex) || !hex.matches("[0-9a-fA-F]{2}")) {
                activity.showToast(R.string.msg_card_id_invalid);
                field.requestFocus();
                return;
            }
            cardId.append(hex).append(":");
        }
        String name = nameText.getText().toString();
        if (TextUtils.isEmpty(name)) {
            activity.showToast(R.string.msg_card_name_must_no_empty);
            nameText.requestFocus();
            return;
        }
        CardInfo newCard = card.copy();
        newCard.cardId = cardId.length() > 0 ? cardId.substring(0, cardId.length() - 1) : card.cardId;
        newCard.cardName = name;
        if (CardStore.update(activity, card, newCard) > 0) {
            // The current card follows its new id and name.
            if (card.cardId.equals(AppPrefs.getCurrentCardId(activity))) {
                AppPrefs.setCurrentCardId(activity, newCard.cardId);
                AppPrefs.setCurrentCardName(activity, name);
            }
            card.cardId = newCard.cardId;
            card.cardName = name;
            activity.refreshCards();
            dialog.dismiss();
        } else {
            activity.showToast(R.string.msg_fail);
        }
    }
}
