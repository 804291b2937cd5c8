/*
 * Turns a dialog choice into an action on the hosting activity. Export and import open the system
 * document picker with separate request codes, 512 and 768, so their results can be told apart,
 * and they show a tip when no app handles the request. The watch menu maps indexes 0 to 8 to
 * reader mode, NFC settings, backup and restore, language and theme pickers, default payment
 * setup, a notice, feedback and an about dialog; other indexes do nothing.
 */
package app.callbacks;

import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.nfc.NfcAdapter;
import android.nfc.cardemulation.CardEmulation;
import android.os.Build;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.yuanwofei.cardemulator.BaseActivity;
import com.yuanwofei.cardemulator.CardService;
import com.yuanwofei.cardemulator.R;
import com.yuanwofei.cardemulator.WatchActivity;

import app.dialog.ThemedAlertDialogBuilder;
import app.nfc.config.AppPrefs;

/**
 * Mode 0 starts an export, mode 1 starts an import, and any other mode handles the watch menu,
 * where which is the picked item index.
 */
public final class MenuClickListener implements DialogInterface.OnClickListener {
    public final int mode;
    public final BaseActivity activity;
    public MenuClickListener(BaseActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }


    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        // Only the default-payment item uses this.
        boolean defaultAid;
        switch (mode) {
            case 0:
                // Export needs at least one card; otherwise the user is told to add cards first.
                if (!activity.cards.isEmpty()) {
                    Intent intent = new Intent("android.intent.action.CREATE_DOCUMENT");
                    intent.addCategory("android.intent.category.OPENABLE");
                    // Suggests card.json as the name of the new document.
                    intent.setType("application/json");
                    intent.putExtra("android.intent.extra.TITLE", "card.json");
                    // resolveActivity returns null when nothing handles the intent; starting it
                    // anyway would throw ActivityNotFoundException.
                    if (intent.resolveActivity(activity.getPackageManager()) != null) {
                        activity.startActivityForResult(intent, 512);
                    } else {
                        // No app can handle the document intent.
                        Toast.makeText(activity, R.string.msg_install_documentsUI_tip, Toast.LENGTH_LONG).show();
                    }
                } else {
                    activity.showToast(R.string.msg_add_cards_first);
                }
                return;
            case 1:
                Intent intent = new Intent("android.intent.action.OPEN_DOCUMENT");
                intent.addCategory("android.intent.category.OPENABLE");
                // Below Android 10 the picker accepts any application type; from Android 10 on it
                // accepts only application/json.
                intent.setType(Build.VERSION.SDK_INT < Build.VERSION_CODES.Q ? "application/*" : "application/json");
                if (intent.resolveActivity(activity.getPackageManager()) != null) {
                    activity.startActivityForResult(intent, 768);
                } else {
                    Toast.makeText(activity, R.string.msg_install_documentsUI_tip, Toast.LENGTH_LONG).show();
                }
                return;
            default:
                // Watch menu items assume a WatchActivity; any other activity makes this cast
                // throw.
                WatchActivity watchActivity = (WatchActivity) activity;
                switch (which) {
                    case 0:
                        // Toggles reader mode, and the toast names the state just switched to.
                        if (watchActivity.readerModeEnabled) {
                            watchActivity.disableReaderMode();
                            watchActivity.showToast(R.string.msg_reader_mode_turn_off);
                            return;
                        } else {
                            watchActivity.enableReaderMode();
                            watchActivity.showToast(R.string.msg_reader_mode_turn_on);
                            return;
                        }
                    case 1:
                        watchActivity.openNfcSettings();
                        return;
                    case 2:
                        watchActivity.showBackupRestoreDialog();
                        return;
                    case 3:
                        // The stored index, 0 when unset, is preselected and also passed to
                        // OptionPickListener in mode 1; the theme item below does the same with
                        // default 1 and mode 0.
                        int language = AppPrefs.getPrefs(watchActivity).getInt("language", 0);
                        ThemedAlertDialogBuilder themedAlertDialogBuilder = new ThemedAlertDialogBuilder(watchActivity);
                        themedAlertDialogBuilder.setChoiceItems(R.array.language, language, new OptionPickListener(watchActivity, language, 1));
                        themedAlertDialogBuilder.show();
                        return;
                    case 4:
                        int theme = AppPrefs.getPrefs(watchActivity).getInt("theme", 1);
                        ThemedAlertDialogBuilder themedAlertDialogBuilder2 = new ThemedAlertDialogBuilder(watchActivity);
                        themedAlertDialogBuilder2.setChoiceItems(R.array.theme, theme, new OptionPickListener(watchActivity, theme, 0));
                        themedAlertDialogBuilder2.show();
                        return;
                    case 5:
                        // Without an NFC adapter there is nothing to pass to CardEmulation, so the
                        // user is told NFC is unavailable.
                        if (!(NfcAdapter.getDefaultAdapter(watchActivity) != null)) {
                            watchActivity.showToast(R.string.msg_nfc_unavailable);
                            return;
                        }
                        try {
                            // Ask the user to make this app the default payment service
                            CardEmulation instance = CardEmulation.getInstance(NfcAdapter.getDefaultAdapter(watchActivity));
                            // Asks whether CardService is the default handler for the payment
                            // category.
                            defaultAid = instance.isDefaultServiceForCategory(new ComponentName(watchActivity.getApplicationContext(), CardService.class.getCanonicalName()), "payment");
                            if (!defaultAid) {
                                // Otherwise opens the system dialog for changing the default
                                // payment service, naming CardService as the component and using
                                // request code 0.
                                Intent intent2 = new Intent("android.nfc.cardemulation.action.ACTION_CHANGE_DEFAULT");
                                intent2.putExtra("category", "payment");
                                intent2.putExtra("component", new ComponentName(watchActivity.getApplicationContext(), CardService.class.getCanonicalName()));
                                watchActivity.startActivityForResult(intent2, 0);
                                return;
                            }
                            // CardService is already the default, so a toast only confirms it.
                            watchActivity.showToast(R.string.msg_set_default_wallet);
                            return;
                        } catch (Exception e) {
                            watchActivity.showToast(R.string.msg_unsupport_function);
                            return;
                        }
                    case 6:
                        watchActivity.cardSession.showNoticeRes(watchActivity, R.string.msg_pro_version_feature);
                        return;
                    case 7:
                        watchActivity.showFeedbackDialog();
                        return;
                    case 8:
                        View view = View.inflate(watchActivity, R.layout.watch_dialog_about, null);
                        ((TextView) view.findViewById(R.id.about_version)).setText(watchActivity.getString(R.string.about_version, "9.2.0"));
                        ThemedAlertDialogBuilder themedAlertDialogBuilder3 = new ThemedAlertDialogBuilder(watchActivity);
                        themedAlertDialogBuilder3.setView(view);
                        themedAlertDialogBuilder3.setFirstButton(R.string.btn_action_ok, null);
                        themedAlertDialogBuilder3.show();
                        return;
                    // Indexes outside 0 to 8 do nothing.
                    default:
                        return;
                }
        }
    }
}
