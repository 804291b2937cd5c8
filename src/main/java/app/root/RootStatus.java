/*
 * Holds the numeric outcome of a root probe; only code 1 means success.
 */
package app.root;

public final class RootStatus {
    public final int code;

    public RootStatus(int code) {
        this.code = code;
    }
}
