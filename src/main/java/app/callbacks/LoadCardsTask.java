/*
 * Loads the saved cards off the main thread and then binds them to the list of a MainActivity
 * (mode 0) or a WatchActivity (any other mode). doInBackground gives the activity a new CardStore
 * and its cards. Before loading, it clears the saved cards whenever the stored system id differs
 * from the current system build time. onPostExecute then shows the empty-list tip, attaches the
 * adapter and replays the activity's launch intent through onNewIntent, so intent handling sees
 * the loaded cards.
 */
package app.callbacks;

import android.os.AsyncTask;
import android.os.Build;
import android.view.View;

import app.cards.CardStore;
import app.nfc.config.AppPrefs;
import app.util.ShortcutHelper;

import com.yuanwofei.cardemulator.BaseActivity;
import com.yuanwofei.cardemulator.MainActivity;
import com.yuanwofei.cardemulator.R;
import com.yuanwofei.cardemulator.WatchActivity;

public final class LoadCardsTask extends AsyncTask<Void, Void, Void>
{
    public final int mode;
    public final BaseActivity activity;

    public LoadCardsTask(BaseActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final Void doInBackground(Void... params) {
        switch (mode) {
            case 0: {
                BaseActivity activity = (MainActivity) this.activity;
                activity.cardStore = new CardStore(3);
                String lastSystemId = AppPrefs.getPrefs(activity).getString("system_id", "");
                // Build.TIME is the time the system image was built, so it changes after a system
                // update; a missing or different stored value clears the saved cards once and
                // records the new value.
                String currentSystemId = "" + Build.TIME;
                if (!currentSystemId.equalsIgnoreCase(lastSystemId)) {
                    AppPrefs.getPrefs(activity).edit().putString("system_id", currentSystemId).apply();
                    AppPrefs.clearSavedCards(activity);
                }
                activity.cards = CardStore.getCards(activity);
                break;
            }

            default: {
                BaseActivity activity = (WatchActivity) this.activity;
                String lastSystemId = AppPrefs.getPrefs(activity).getString("system_id", "");
                String currentSystemId = "" + Build.TIME;
                if (!currentSystemId.equalsIgnoreCase(lastSystemId)) {
                    AppPrefs.getPrefs(activity).edit().putString("system_id", currentSystemId).apply();
                    AppPrefs.clearSavedCards(activity);
                }
                // This branch creates the CardStore after the check, where mode 0 creates it
                // before; both end with the cards loaded through CardStore.getCards.
                activity.cardStore = new CardStore(3);
                activity.cards = CardStore.getCards(activity);
                break;
            }
        }
        return null;
    }
    @Override
    public final void onPostExecute(Void result) {
        switch (mode) {
            case 0: {
                MainActivity activity = (MainActivity) this.activity;
                // Runs on the main thread; a finishing activity is skipped so the views of a
                // closing screen are not touched.
                if (!activity.isFinishing()) {
                    if (activity.cards.size() == 0) {
                        activity.findViewById(R.id.add_card_tip).setVisibility(View.VISIBLE);
                    }

                    activity.listView.setAdapter(activity.cardAdapter);
                    // For MainCardAdapter this call reruns the search filter through
                    // activity.filterCards.
                    activity.cardAdapter.notifyDataSetChanged();
                    // Launcher shortcuts are rebuilt from the freshly loaded cards.
                    ShortcutHelper.updateShortcuts(activity, activity.cards);
                    activity.onNewIntent(activity.getIntent());
                }
                break;
            }

            default: {
                WatchActivity activity = (WatchActivity) this.activity;
                if (!activity.isFinishing()) {
                    // The watch screen swaps between two tips: add_card_tip when the list is
                    // empty, add_card_tip2 otherwise.
                    if (activity.cards.size() == 0) {
                        activity.findViewById(R.id.add_card_tip).setVisibility(View.VISIBLE);
                        activity.findViewById(R.id.add_card_tip2).setVisibility(View.GONE);
                    } else {
                        activity.findViewById(R.id.add_card_tip).setVisibility(View.GONE);
                        activity.findViewById(R.id.add_card_tip2).setVisibility(View.VISIBLE);
                    }

                    activity.listView.setAdapter(activity.adapter);
                    activity.onNewIntent(activity.getIntent());
                }
                break;
            }
        }
    }
}
