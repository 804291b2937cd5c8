/*
 * Keeps one process-wide su shell and runs root commands on it, turning failures into log lines or
 * status codes. getShell hands out the cached shell under lock and replaces it once it is closed,
 * so a failed launch is retried on the next call; closeShell drops it. isRootAvailable probes with
 * id -u, while runCommand and runCommandForOutput send work with a two-minute limit, serialized on
 * the shell.
 */
package app.root;

import android.os.Looper;
import android.util.Log;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;

public abstract class RootUtils {
    public static final Object lock = new Object();
    public static SuShell shell;

    /**
     * Flattens text to one line for logs and messages. Null gives an empty string, and a
     * 500-character line is cut to its first 300 characters plus "...".
     */
    public static String sanitize(String str) {
        if (str == null) {
            return "";
        }
        String line = str.replace('\n', ' ').replace('\r', ' ').trim();
        return line.length() > 300 ? line.substring(0, 300) + "..." : line;
    }

    public static SuShell getShell() {
        SuShell suShell;
        synchronized (lock) {
            if (shell == null || shell.closed) {
                if (shell != null) {
                    shell.close();
                }
                shell = new SuShell();
            }
            suShell = shell;
        }
        return suShell;
    }

    public static void closeShell() {
        synchronized (lock) {
            if (shell != null) {
                shell.close();
            }
            shell = null;
        }
    }

    /**
     * Only a line reading 0 from id -u yields code 1 and true. In that case the shell is kept open
     * for reuse; in every other case it is closed.
     */
    public static boolean isRootAvailable() {
        RootStatus rootStatusCheckRootAccess;
        warnIfMainThread("checkRootAccess");
        try {
            String uidOutput = getShell().queryUid();
            String[] lines = uidOutput.split("\\r?\\n");
            int length = lines.length;
            int i = 0;
            while (true) {
                if (i >= length) {
                    rootStatusCheckRootAccess = new RootStatus(2);
                    closeShell();
                    break;
                }
                String uidLine = lines[i];
                if ("0".equals(uidLine.trim())) {
                    rootStatusCheckRootAccess = new RootStatus(1);
                    break;
                }
                i++;
            }
        } catch (RootTimeoutException e) {
            closeShell();
            rootStatusCheckRootAccess = new RootStatus(4);
        } catch (ShellExitException e) {
            closeShell();
            rootStatusCheckRootAccess = new RootStatus(2);
        } catch (IOException e) {
            closeShell();
            String errMsg = String.valueOf(e.getMessage());
            // The message picks the code: a failed launch gives 3, a shell that ended or lost its
            // pipe gives 2, and anything else gives 5. valueOf turns a null message into "null" so
            // these checks cannot throw.
            rootStatusCheckRootAccess = new RootStatus(errMsg.startsWith("Cannot launch su") ? 3 : !errMsg.contains("su shell exited") && !errMsg.contains("Stream closed") && !errMsg.contains("Broken pipe") && !errMsg.contains("Pipe closed") ? 5 : 2);
        } catch (Exception e) {
            closeShell();
            rootStatusCheckRootAccess = new RootStatus(5);
        }
        return rootStatusCheckRootAccess.code == 1;
    }

    /**
     * Writes each string as a shell line, all under one end marker. Failures, including a nonzero
     * exit status, are only logged, so the caller cannot learn the outcome.
     */
    public static void runCommand(ArrayList<String> command) {
        try {
            warnIfMainThread("runCommandWithException");
            SuShell shell = getShell();
            synchronized (shell) {
                shell.execute(command, 120000L);
            }
        } catch (Exception e) {
            Log.e("SuperSu", "Root commands failed (an empty return value is NOT success)", e);
        }
    }

    public static String runCommandForOutput(String command) {
        try {
            warnIfMainThread("runCommandWithException");
            SuShell shell = getShell();
            synchronized (shell) {
                return shell.execute(Collections.singletonList(command), 120000L);
            }
        } catch (Exception e) {
            Log.e("SuperSu", "Root command failed (an empty return value is NOT success)", e);
            // An empty result may mean failure or a command that printed nothing.
            return "";
        }
    }

    public static void warnIfMainThread(String caller) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Log.w("SuperSu", caller + " called on main thread. Use rootAccessAsync() or a worker thread to avoid ANR/authorization issues.");
        }
    }
}
