/*
 * Raised for a nonzero exit status; stderr holds the command's trimmed output, which includes
 * merged standard error.
 */
package app.root;

public final class ShellExitException extends Exception {
    public final String stderr;

    public ShellExitException(int exitCode, String message, String output) {
        super(message);
        this.stderr = output;
    }
}
