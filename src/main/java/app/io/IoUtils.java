package app.io;

import java.io.Closeable;

public abstract class IoUtils {
    public static String concat(String first, String second) {
        return first + second;
    }

    /**
     * Close errors are ignored.
     */
    public static void closeQuietly(Closeable closeable) {
        try {
            closeable.close();
        } catch (Exception ignored) {
        }
    }
}
