/*
 * Creates and updates launcher shortcuts that open ShortcutHandlerActivity for a card, plus a
 * restore entry whose card id is "00000000". Pinned shortcuts use ShortcutManager on Android 8+,
 * falling back to the legacy install broadcast, and dynamic shortcuts are rebuilt on Android 7.1+.
 * Icons follow one rule, read from AppPrefs at call time: the restore id gets the restore icon,
 * the current card while the emulator is not running gets the simulated icon, and other cards get
 * the simulate icon. Shortcut ids and intent extras both come from card id and name, which lets
 * refreshDynamicShortcuts rebuild existing shortcuts from their own intents.
 */
package app.util;

import app.model.CardInfo;
import app.nfc.config.AppPrefs;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.drawable.Icon;
import android.os.Build;
import android.text.TextUtils;
import android.widget.Toast;

import com.yuanwofei.cardemulator.R;
import com.yuanwofei.cardemulator.ShortcutHandlerActivity;

import java.util.ArrayList;
import java.util.List;

public abstract class ShortcutHelper {

    public static void addShortcut(Context context, CardInfo cardInfo) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ShortcutManager shortcutManager = context.getSystemService(ShortcutManager.class);
            // If the launcher cannot pin shortcuts, control falls through to the legacy broadcast
            // below instead of returning.
            if (shortcutManager != null && shortcutManager.isRequestPinShortcutSupported()) {
                // "00000000" marks the restore-NFC-configuration shortcut
                if (cardInfo.cardId.equals("00000000")) {
                    ShortcutInfo shortcutInfo = createShortcutInfo(context, cardInfo, R.drawable.ic_restore);
                    // No callback is passed, so this method never learns whether the user accepted
                    // the pin request.
                    shortcutManager.requestPinShortcut(shortcutInfo, null);
                } else {
                    String currentProtocolId = AppPrefs.getCurrentCardId(context);
                    boolean isCardEmulatorRunning = AppPrefs.isCardEmulatorRunning(context);
                    if (cardInfo.cardId.equals(currentProtocolId) && !isCardEmulatorRunning) {
                        ShortcutInfo shortcutInfo = createShortcutInfo(context, cardInfo, R.drawable.ic_simulated);
                        shortcutManager.requestPinShortcut(shortcutInfo, null);
                    } else {
                        ShortcutInfo shortcutInfo = createShortcutInfo(context, cardInfo, R.drawable.ic_simulate);
                        shortcutManager.requestPinShortcut(shortcutInfo, null);
                    }
                }
                return;
            }
        }
        // Reached before Android 8, or when pinning is unsupported or the service is unavailable.
        addLegacyShortcut(context, cardInfo);
    }

    public static void addLegacyShortcut(Context context, CardInfo cardInfo) {
        Intent.ShortcutIconResource iconResource;
        // KitKat and older get the legacy drawable variants; later versions use the same icons as
        // the ShortcutManager path.
        boolean roundIcon = Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT;
        if (cardInfo.cardId.equals("00000000")) {
            iconResource = Intent.ShortcutIconResource.fromContext(context,
                    roundIcon ? R.drawable.ic_restore : R.drawable.ic_legacy_restore);
        } else {
            String currentProtocolId = AppPrefs.getCurrentCardId(context);
            boolean isCardEmulatorRunning = AppPrefs.isCardEmulatorRunning(context);
            if (cardInfo.cardId.equals(currentProtocolId) && !isCardEmulatorRunning) {
                iconResource = Intent.ShortcutIconResource.fromContext(context,
                        roundIcon ? R.drawable.ic_simulated : R.drawable.ic_legacy_simulated);
            } else {
                iconResource = Intent.ShortcutIconResource.fromContext(context,
                        roundIcon ? R.drawable.ic_simulate : R.drawable.ic_legacy_simulate);
            }
        }

        Intent addShortcutIntent = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
        addShortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, cardInfo.cardName);
        addShortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, createShortcutIntent(context, cardInfo));
        addShortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, iconResource);
        context.sendBroadcast(addShortcutIntent);
        // The toast follows the sending of the broadcast; nothing here checks that a launcher
        // actually installed the shortcut.
        Toast.makeText(context, R.string.msg_send_shortcut_success, Toast.LENGTH_SHORT).show();
    }

    public static ShortcutInfo createShortcutInfo(Context context, CardInfo cardInfo, int iconResId) {
        // The id concatenates card id and name, so "1A2B" and "Bus" give "1A2BBus". The same card
        // always yields the same id, so later updates replace its shortcut rather than duplicate
        // it, while renaming a card yields a new id.
        return new ShortcutInfo.Builder(context, cardInfo.cardId + cardInfo.cardName)
                .setShortLabel(cardInfo.cardName)
                .setIcon(Icon.createWithResource(context, iconResId))
                .setIntent(createShortcutIntent(context, cardInfo))
                .build();
    }

    public static Intent createShortcutIntent(Context context, CardInfo cardInfo) {
        Intent shortcutIntent = new Intent(context, ShortcutHandlerActivity.class);
        shortcutIntent.setAction(Intent.ACTION_VIEW);
        // refreshDynamicShortcuts reads card_id and card_name back to rebuild this shortcut, so
        // these keys must stay in sync with it.
        shortcutIntent.putExtra("card_id", cardInfo.cardId);
        shortcutIntent.putExtra("card_name", cardInfo.cardName);
        shortcutIntent.putExtra("from", "com.yuanwofei.cardemulator");
        return shortcutIntent;
    }

    public static void refreshDynamicShortcuts(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
            ShortcutManager shortcutManager = context.getSystemService(ShortcutManager.class);
            if (shortcutManager != null) {
                List<ShortcutInfo> preShortcuts = new ArrayList<>();
                // Both lists are fetched before either is added, so if either query throws,
                // nothing is collected and no shortcut is updated.
                try {
                    List<ShortcutInfo> dynamicShortcuts = shortcutManager.getDynamicShortcuts();
                    List<ShortcutInfo> pinShortcuts = shortcutManager.getPinnedShortcuts();
                    preShortcuts.addAll(dynamicShortcuts);
                    preShortcuts.addAll(pinShortcuts);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
                if (preShortcuts.size() > 0) {
                    List<ShortcutInfo> shortcuts = new ArrayList<>();
                    String currentProtocolId = AppPrefs.getCurrentCardId(context);
                    boolean isCardEmulatorRunning = AppPrefs.isCardEmulatorRunning(context);
                    for (ShortcutInfo shortcutInfo : preShortcuts) {
                        Intent intent = shortcutInfo.getIntent();
                        if (intent != null) {
                            CardInfo cardInfo = new CardInfo();
                            cardInfo.cardId = intent.getStringExtra("card_id");
                            cardInfo.cardName = intent.getStringExtra("card_name");
                            // Shortcuts whose intent lacks a card_id extra are skipped.
                            if (TextUtils.isEmpty(cardInfo.cardId)) continue;
                            if (cardInfo.cardId.equals(currentProtocolId) && !isCardEmulatorRunning) {
                                shortcuts.add(createShortcutInfo(context, cardInfo, R.drawable.ic_simulated));
                            } else if (!cardInfo.cardId.equals("00000000") && !cardInfo.cardId.equals("")) {
                                shortcuts.add(createShortcutInfo(context, cardInfo, R.drawable.ic_simulate));
                            }
                        }
                    }
                    if (shortcuts.size() > 0) {
                        try {
                            shortcutManager.updateShortcuts(shortcuts);
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
    }

    /**
     * Replaces the whole dynamic shortcut set with up to three cards, in list order, followed by
     * the restore entry; an empty list leaves just the restore shortcut.
     */
    public static void updateShortcuts(Context context, List<CardInfo> cards) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
            ShortcutManager shortcutManager = context.getSystemService(ShortcutManager.class);
            if (shortcutManager != null) {
                String currentProtocolId = AppPrefs.getCurrentCardId(context);
                boolean isCardEmulatorRunning = AppPrefs.isCardEmulatorRunning(context);
                List<ShortcutInfo> shortcuts = new ArrayList<>();
                for (CardInfo cardInfo : cards) {
                    if (cardInfo.cardId.equals(currentProtocolId) && !isCardEmulatorRunning) {
                        shortcuts.add(createShortcutInfo(context, cardInfo, R.drawable.ic_simulated));
                    } else {
                        shortcuts.add(createShortcutInfo(context, cardInfo, R.drawable.ic_simulate));
                    }
                    // The check runs after adding, so with five cards only the first three are
                    // kept, giving at most four dynamic shortcuts in total.
                    if (shortcuts.size() == 3) {
                        break;
                    }
                }
                CardInfo cardInfo = new CardInfo();
                cardInfo.cardId = "00000000";
                cardInfo.cardName = context.getString(R.string.menu_restore_nfc_conf);
                shortcuts.add(createShortcutInfo(context, cardInfo, R.drawable.ic_restore));
                // Failures from the shortcut service are printed and ignored, so callers never see
                // them.
                try {
                    shortcutManager.setDynamicShortcuts(shortcuts);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }
    }

}
