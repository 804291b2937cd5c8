/*
 * Carries one item from the shell's output to execute, which checks error first, then eof, then
 * appends output.
 */
package app.root;

import java.io.IOException;

public final class OutputChunk {
    public final String output;
    public final IOException error;
    public final boolean eof;

    public OutputChunk(String output, IOException error, boolean eof) {
        this.output = output;
        this.error = error;
        this.eof = eof;
    }
}
