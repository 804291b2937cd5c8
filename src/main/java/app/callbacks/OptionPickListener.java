package app.callbacks;

import android.content.DialogInterface;
import android.os.Build;

import app.nfc.config.AppPrefs;
import app.util.LocaleHelper;

import com.yuanwofei.cardemulator.BaseActivity;

/**
 * Kind 0 stores the picked theme, and any other kind stores the language.
 */
public final class OptionPickListener implements DialogInterface.OnClickListener {

    public final int kind;
    public final BaseActivity activity;
    public final int selected;

    public OptionPickListener(BaseActivity activity, int selected, int kind) {
        this.kind = kind;
        this.activity = activity;
        this.selected = selected;
    }

    @Override
    public final void onClick(DialogInterface it, int which) {
        switch (kind) {
            case 0:
                // Picking the current option again only dismisses, which avoids a needless
                // recreate.
                if (selected == which) {
                    it.dismiss();
                } else {
                    // apply() updates the in-memory preferences at once, so the recreated activity
                    // reads the new value.
                    AppPrefs.getPrefs(activity).edit().putInt("theme", which).apply();
                    it.dismiss();
                    activity.recreate();
                }
                break;
            default:
                if (selected == which) {
                    it.dismiss();
                } else {
                    AppPrefs.getPrefs(activity).edit().putInt("language", which).apply();
                    it.dismiss();
                    // From API 33 the locale is applied through LocaleHelper. Older versions
                    // recreate the activity instead.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        LocaleHelper.applyAppLocale(activity, true);
                    } else {
                        activity.recreate();
                    }
                }
                break;
        }
    }
}
