/*
 * Runs one of three dialog-button actions chosen by mode, with data carrying its argument. Mode 0
 * opens help at an anchor, and mode 1 records an update's version code as ignored. Any other mode
 * deletes a card from a WatchActivity and refreshes its list.
 */
package app.callbacks;

import android.content.DialogInterface;
import android.view.View;

import com.yuanwofei.cardemulator.BaseActivity;
import com.yuanwofei.cardemulator.MainActivity;
import com.yuanwofei.cardemulator.R;
import com.yuanwofei.cardemulator.WatchActivity;

import app.cards.CardStore;
import app.model.CardInfo;
import app.nfc.config.AppPrefs;
import app.update.UpdateInfo;
import app.util.AppHelper;

public final class DialogActionListener2 implements DialogInterface.OnClickListener {
    public final int mode;
    public final BaseActivity activity;
    /**
     * Its type must match mode (String, UpdateInfo or CardInfo), and the activity must be a
     * MainActivity for mode 1 and a WatchActivity otherwise, or the casts throw
     * ClassCastException.
     */
    public final Object data;

    public DialogActionListener2(BaseActivity activity, Object data, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.data = data;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        switch (mode) {
            case 0:
                String anchor = (String) data;
                AppHelper.openHelp(activity, anchor);
                return;
            case 1:
                MainActivity mainActivity = (MainActivity) activity;
                UpdateInfo updateInfo = (UpdateInfo) data;
                int versionCode = updateInfo.versionCode;
                // apply() saves the preference asynchronously instead of blocking the click.
                AppPrefs.getPrefs(mainActivity).edit().putInt("pre_ignore_ver", versionCode).apply();
                return;
            default:
                WatchActivity watchActivity = (WatchActivity) activity;
                CardInfo cardInfo = (CardInfo) data;
                // The in-memory list and the adapter change only when CardStore.delete reports
                // success; on failure they stay as they were.
                if (CardStore.delete(watchActivity, cardInfo)) {
                    watchActivity.cards.remove(cardInfo);
                    watchActivity.adapter.notifyDataSetChanged();
                    // Removing the last card shows the first tip and hides the second.
                    if (watchActivity.cards.size() == 0) {
                        watchActivity.findViewById(R.id.add_card_tip).setVisibility(View.VISIBLE);
                        watchActivity.findViewById(R.id.add_card_tip2).setVisibility(View.GONE);
                    }
                    // Clear the current card when it was the one deleted
                    if (cardInfo.cardId.equals(AppPrefs.getCurrentCardId(watchActivity))) {
                        AppPrefs.setCurrentCardId(watchActivity, "");
                        AppPrefs.setCurrentCardName(watchActivity, "");
                    }
                    watchActivity.showToast(R.string.msg_successfully_deleted);
                    return;
                }
                watchActivity.showToast(R.string.msg_delete_failed);
                return;
        }
    }
}
