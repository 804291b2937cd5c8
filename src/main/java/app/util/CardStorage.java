/*
 * Builds the image file names and folder path for stored card styles, and exposes one shared
 * static map.
 */
package app.util;

import android.content.Context;

import java.io.File;
import java.util.HashMap;

public abstract class CardStorage {
    public static final HashMap styleCache = new HashMap(8);

    public static String getImageFileName(int imageIndex) {
        // Turns a zero-based index into a one-based name: 0 gives 1.jpg.
        return (imageIndex + 1) + ".jpg";
    }

    public static String getStylesDir(Context context) {
        // Ends with a slash so a file name can be appended directly.
        return new File(context.getFilesDir(), "styles").getAbsolutePath() + "/";
    }
}
