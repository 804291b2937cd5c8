package compat;

import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;

/**
 * Stand-in for AndroidX ShortcutManagerCompat.requestPinShortcut: hands on to ShortcutManager.
 */
public final class ShortcutPinner {
    public static void requestPinShortcut(ShortcutManager manager, ShortcutInfo shortcut) {
        manager.requestPinShortcut(shortcut, null);
    }
}
