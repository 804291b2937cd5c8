/*
 * Keeps the app's language choice, stored as the "language" preference index, in step with the
 * platform locale. Index 0 means follow the system, and 1 to 22 each select a fixed locale. When
 * restoring, or before Android 13, the stored index is applied. On Android 13 and later without a
 * restore request, the per-app locale chosen in system settings is read back and stored as an
 * index, so the preference tracks changes made outside the app.
 */
package app.util;

import android.app.LocaleManager;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.LocaleList;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import app.nfc.config.AppPrefs;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public abstract class LocaleHelper {

    /**
     * restoreLocale only matters on Android 13 and later, where it picks the direction of the
     * sync: preference to system when true, system to preference when false.
     */
    public static void applyAppLocale(final Context context, boolean restoreLocale) {
        if (restoreLocale || Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            Locale locale;
            boolean useSystem = false;
            switch (AppPrefs.getPrefs(context).getInt("language", 0)) {
                case 1:
                    locale = Locale.SIMPLIFIED_CHINESE;
                    break;
                case 2:
                    locale = Locale.TRADITIONAL_CHINESE;
                    break;
                case 3:
                    locale = Locale.ENGLISH;
                    break;
                case 4:
                    locale = new Locale("ru");
                    break;
                case 5:
                    locale = new Locale("it");
                    break;
                case 6:
                    locale = new Locale("pt");
                    break;
                case 7:
                    locale = new Locale("pt", "BR");
                    break;
                case 8:
                    locale = new Locale("nl");
                    break;
                case 9:
                    locale = new Locale("hu");
                    break;
                case 10:
                    locale = new Locale("tr");
                    break;
                case 11:
                    locale = new Locale("es");
                    break;
                case 12:
                    locale = new Locale("pl");
                    break;
                case 13:
                    locale = new Locale("de");
                    break;
                case 14:
                    locale = new Locale("fr");
                    break;
                case 15:
                    locale = new Locale("ko");
                    break;
                case 16:
                    locale = new Locale("sk");
                    break;
                case 17:
                    locale = new Locale("cs");
                    break;
                case 18:
                    locale = new Locale("sl");
                    break;
                case 19:
                    locale = new Locale("hr");
                    break;
                case 20:
                    locale = new Locale("lv");
                    break;
                case 21:
                    locale = new Locale("ar");
                    break;
                case 22:
                    locale = new Locale("ja");
                    break;
                // Index 0, and any value outside 1 to 22, falls back to the default locale and is
                // flagged so that Android 13+ receives an empty list, which removes the per-app
                // override instead of pinning a locale.
                default:
                    locale = Locale.getDefault();
                    useSystem = true;
                    break;
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                final LocaleList finalList = useSystem ? LocaleList.getEmptyLocaleList() : new LocaleList(locale);
                context.getSystemService(LocaleManager.class).setApplicationLocales(finalList);
            } else {
                Resources resources = context.getResources();
                DisplayMetrics dm = resources.getDisplayMetrics();
                Configuration conf = resources.getConfiguration();
                // Before Android 13 there is no per-app locale service, so the locale is written
                // into the resources' configuration and applied with updateConfiguration.
                conf.locale = locale;
                resources.updateConfiguration(conf, dm);
            }
        } else {
            LocaleList appList = context.getSystemService(LocaleManager.class).getApplicationLocales();
            if (appList.size() > 0) {
                Locale locale = appList.get(0);
                String lang = locale.getLanguage();
                String region = locale.getCountry();
                // The order mirrors the switch above, offset by one: list position p maps to
                // stored index p + 1, so a new language must be added to both in the same place.
                List<String> list = Arrays.asList("zh-CN", "zh-TW", "en", "ru", "it", "pt", "pt-BR", "nl", "hu", "tr",
                        "es", "pl", "de", "fr", "ko", "sk", "cs", "sl", "hr", "lv", "ar", "ja");
                int pos = list.indexOf(lang);
                // A region-qualified match wins over a language-only one. For example, pt-BR gives
                // "pt" at position 5, then "pt-BR" at position 6, so 7 is stored. Chinese only
                // matches with a region, because "zh" alone is not in the list.
                if (!TextUtils.isEmpty(region)) {
                    String langRegion = lang + "-" + region;
                    int newPos = list.indexOf(langRegion);
                    if (newPos != -1) {
                        pos = newPos;
                    }
                }
                // A language that is not in the list, such as Chinese without CN or TW, is stored
                // as 1, simplified Chinese.
                AppPrefs.getPrefs(context).edit().putInt("language", pos == -1 ? 1 : pos + 1).apply();
            } else {
                // An empty per-app list means the app follows the system, which is stored as 0.
                AppPrefs.getPrefs(context).edit().putInt("language", 0).apply();
            }
        }
    }

}
