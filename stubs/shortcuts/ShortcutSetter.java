package shortcuts;

import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;

import java.util.List;

/**
 * Stand-in for AndroidX ShortcutManagerCompat: hands on to ShortcutManager.
 */
public final class ShortcutSetter {
    public static void setDynamicShortcuts(ShortcutManager manager, List<ShortcutInfo> shortcuts) {
        manager.setDynamicShortcuts(shortcuts);
    }

    public static void updateShortcuts(ShortcutManager manager, List<ShortcutInfo> shortcuts) {
        manager.updateShortcuts(shortcuts);
    }
}
