package app.nfc.config;

import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.Window;

import com.yuanwofei.cardemulator.CardService;

import java.io.File;

import app.util.AppHelper;

public abstract class AppPrefs {
    // The pro edition is a separate app; its presence unlocks the pro features.
    public static final String PRO_PACKAGE = "com.yuanwofei.cardemulator.pro";

    public static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences("config", Context.MODE_PRIVATE);
    }

    public static int getColor(Context context, int resId) {
        return context.getColor(resId);
    }

    public static boolean isPro(Context context) {
        try {
            context.getPackageManager().getPackageInfo(PRO_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Drops the config backups and the per-card configs made from the old system image. The cards
     * themselves stay.
     */
    public static void clearSavedCards(Context context) {
        AppHelper.deleteFiles(new File[]{new File(NfcConfigManager.getBackupDir(context)),
                new File(NfcConfigManager.getCardsDir(context))});
        setCurrentCardId(context, "");
        setCurrentCardName(context, "");
    }

    /**
     * The id of the card now simulated, "" for none.
     */
    public static String getCurrentCardId(Context context) {
        return getPrefs(context).getString("current_card_id", "");
    }

    public static String getCurrentCardName(Context context) {
        return getPrefs(context).getString("current_card_name", "");
    }

    public static void setCurrentCardId(Context context, String cardId) {
        getPrefs(context).edit().putString("current_card_id", cardId).apply();
    }

    public static void setCurrentCardName(Context context, String cardName) {
        getPrefs(context).edit().putString("current_card_name", cardName).apply();
    }

    /**
     * Whether the host card emulation service is running, which answers for the phone in place of
     * the simulated card.
     */
    public static boolean isCardEmulatorRunning(Context context) {
        ActivityManager manager = context.getSystemService(ActivityManager.class);
        for (ActivityManager.RunningServiceInfo info : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (CardService.class.getName().equals(info.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    public static void setTint(Drawable drawable, int color) {
        drawable.setTint(color);
    }

    public static void setTintList(Drawable drawable, ColorStateList tint) {
        drawable.setTintList(tint);
    }

    public static void setDecorFitsSystemWindows(Window window, boolean decorFitsSystemWindows) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            window.setDecorFitsSystemWindows(decorFitsSystemWindows);
        }
    }
}
