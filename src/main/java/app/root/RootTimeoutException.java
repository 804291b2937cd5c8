/*
 * Raised when a su command misses its deadline; as an IOException, broad handlers also catch it.
 */
package app.root;

import java.io.IOException;

public final class RootTimeoutException extends IOException {
    public RootTimeoutException(String message) {
        super(message);
    }
}
