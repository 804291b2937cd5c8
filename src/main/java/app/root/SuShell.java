/*
 * Drives a long-lived su process by writing commands to its stdin and reading results from
 * outputQueue. The constructor tries each path in SU_PATHS until one starts, merges stderr into
 * stdout and starts a daemon thread with a ProgressUpdate built from this shell. A launch failure
 * is stored and rethrown by every later execute. execute appends a marker line carrying $? and
 * consumes OutputChunk items until that marker and its newline appear, so calls must not overlap,
 * which the synchronized methods enforce.
 */
package app.root;

import app.tasks.ProgressUpdate;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

public final class SuShell {
    public static final AtomicLong requestCounter = new AtomicLong(0);
    /**
     * Tried in order; the bare name relies on the process PATH lookup.
     */
    public static final String[] SU_PATHS = {"su", "/system/bin/su", "/system/xbin/su", "/sbin/su", "/su/bin/su", "/debug_ramdisk/su"};

    public final boolean isSu;
    public Process process;
    public BufferedWriter stdin;
    public IOException startError;
    /**
     * Bounded to 256 chunks; execute polls it with the time left before its deadline.
     */
    public final LinkedBlockingQueue outputQueue = new LinkedBlockingQueue(256);
    /**
     * Set by close or a failed launch. It is volatile so other threads, such as
     * RootUtils.getShell, see it without locking the shell.
     */
    public volatile boolean closed;

    public SuShell() {
        this.isSu = true;
        try {
            Process p = null;
            IOException lastError = null;
            int length = SU_PATHS.length;
            for (int i = 0; i < length; i++) {
                String suPath = SU_PATHS[i];
                try {
                    // Only an IOException from start moves on to the next path; the first process
                    // that starts is kept.
                    p = new ProcessBuilder(suPath).redirectErrorStream(true).start();
                    break;
                } catch (IOException e) {
                    lastError = e;
                }
            }
            if (p == null) {
                throw new IOException("Cannot launch su for this app: " + lastError, lastError);
            }
            this.process = p;
            this.stdin = new BufferedWriter(new OutputStreamWriter(p.getOutputStream(), StandardCharsets.UTF_8));
            Thread t = new Thread(new ProgressUpdate(14, this), this.isSu ? "SuperSu-stdout" : "SuperSu-sh-stdout");
            t.setDaemon(true);
            t.start();
        } catch (IOException e) {
            this.startError = e;
            this.closed = true;
        }
    }

    /**
     * Marks the shell closed first so getShell replaces it, then destroys the process and closes
     * stdin, ignoring close errors.
     */
    public final void close() {
        this.closed = true;
        if (this.process != null) {
            this.process.destroy();
        }
        if (this.stdin != null) {
            try {
                this.stdin.close();
            } catch (IOException e) {
            }
        }
    }

    public final synchronized String queryUid() throws IOException, ShellExitException, InterruptedException {
        return execute(Collections.singletonList("id -u"), 90000L);
    }

    public final synchronized String execute(List list, long timeoutMs) throws IOException, ShellExitException, InterruptedException {
        // The stored launch error is rethrown as is, so RootUtils sees its Cannot launch su
        // message. These early checks run outside the try and never close the shell.
        if (this.startError != null) {
            throw this.startError;
        }
        if (this.closed || this.stdin == null) {
            throw new IOException("su shell is closed");
        }
        if (timeoutMs <= 0) {
            throw new IllegalArgumentException("timeoutMs must be positive");
        }
        if (list == null || list.isEmpty()) {
            return "";
        }
        // The counter plus nanoTime makes each marker distinct, so output from an earlier command
        // is not taken for this one's end.
        String marker = "__SUPERSU_END_" + requestCounter.incrementAndGet() + "_" + Long.toHexString(System.nanoTime()) + "__";
        String markerPrefix = '\n' + marker + ':';
        long deadline = System.nanoTime() + TimeUnit.MILLISECONDS.toNanos(timeoutMs);
        try {
            for (Object command : list) {
                String cmd = (String) command;
                if (cmd == null) {
                    throw new IllegalArgumentException("Null command");
                }
                this.stdin.write(cmd);
                this.stdin.write('\n');
            }
            // Print a unique end marker followed by the exit status so the end of the output can be detected
            this.stdin.write("printf '\\n%s:%s\\n' '");
            this.stdin.write(marker);
            this.stdin.write("' \"$?\"\n");
            this.stdin.flush();
            StringBuilder output = new StringBuilder();
            while (true) {
                // With marker M, the output "hi\n\nM:0\n" finds the prefix at index 2, reads 0
                // between the colon and the next newline, and returns "hi". A prefix seen before
                // its newline arrives keeps polling.
                int markerIndex = output.indexOf(markerPrefix);
                if (markerIndex >= 0) {
                    int nl = output.indexOf("\n", markerPrefix.length() + markerIndex);
                    if (nl >= 0) {
                        String codeText = output.substring(markerPrefix.length() + markerIndex, nl).trim();
                        int exitCode;
                        try {
                            exitCode = Integer.parseInt(codeText);
                            String cleanOutput = output.substring(0, markerIndex).trim();
                            // A nonzero status leaves the shell open, because the catch below
                            // rethrows ShellExitException without closing.
                            if (exitCode != 0) {
                                throw new ShellExitException(exitCode, "Shell command exited with " + exitCode + ": " + RootUtils.sanitize(cleanOutput), cleanOutput);
                            }
                            return cleanOutput;
                        } catch (NumberFormatException e) {
                            throw new IOException("Malformed shell exit code: " + codeText, e);
                        }
                    }
                }
                // Time left is recomputed each round, so timeoutMs bounds the whole call, not each
                // poll.
                long remaining = deadline - System.nanoTime();
                if (remaining <= 0) {
                    throw new RootTimeoutException("su request/command timed out after " + timeoutMs + "ms; permission may still be pending");
                }
                OutputChunk take = (OutputChunk) this.outputQueue.poll(remaining, TimeUnit.NANOSECONDS);
                if (take == null) {
                    throw new RootTimeoutException("su request/command timed out after " + timeoutMs + "ms; permission may still be pending");
                }
                // A carried error wins over end of stream, and only a plain chunk adds text.
                if (take.error != null) {
                    throw take.error;
                }
                if (take.eof) {
                    throw new IOException("su shell exited before command completed: " + RootUtils.sanitize(output.toString()));
                }
                output.append(take.output);
                if (output.length() > 8388608) {
                    throw new IOException("Shell output too large (> 8388608 characters)");
                }
            }
        } catch (ShellExitException e) {
            throw e;
        } catch (Exception e) {
            close();
            throw e;
        }
    }
}
