package app.tasks;

import app.root.OutputChunk;
import app.root.SuShell;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;

/**
 * Mode 14 reads su's merged output and queues it for SuShell.execute: text as it arrives, a read
 * error, and last the end of the stream.
 */
public final class ProgressUpdate implements Runnable {
    public final int mode;
    public final SuShell shell;

    public ProgressUpdate(int mode, SuShell shell) {
        this.mode = mode;
        this.shell = shell;
    }

    @Override
    public void run() {
        try {
            Reader reader = new InputStreamReader(shell.process.getInputStream(), StandardCharsets.UTF_8);
            char[] buffer = new char[4096];
            int read;
            while ((read = reader.read(buffer)) != -1) {
                shell.outputQueue.put(new OutputChunk(new String(buffer, 0, read), null, false));
            }
            shell.outputQueue.put(new OutputChunk(null, null, true));
        } catch (IOException e) {
            // A read that fails after close() is the shell going away, which execute no longer waits on.
            if (!shell.closed) {
                shell.outputQueue.offer(new OutputChunk(null, e, false));
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
