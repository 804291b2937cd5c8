package app.common;

import java.util.ArrayList;

/**
 * The NFC config files found on the device (ConfigInfo each).
 */
public final class ResponseCallback {
    public final ArrayList list = new ArrayList();
}
