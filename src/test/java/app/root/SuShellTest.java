package app.root;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.Arrays;
import java.util.Collections;

import org.junit.After;
import org.junit.Test;

/**
 * SuShell against the rooted-device stand-in (stubs/bin/su first on PATH).
 */
public class SuShellTest {
    final SuShell shell = new SuShell();

    @After
    public void close() {
        shell.close();
    }

    @Test
    public void outputExitCodeAndTimeout() throws Exception {
        assertEquals("0", shell.queryUid());
        assertEquals("a\nb", shell.execute(Arrays.asList("echo a", "echo b"), 10000L));
        try {
            shell.execute(Collections.singletonList("echo broken; false"), 10000L);
            fail();
        } catch (ShellExitException e) {
            assertEquals("broken", e.stderr);
        }
        // A non-zero exit keeps the shell usable.
        assertEquals("still", shell.execute(Collections.singletonList("echo still"), 10000L));
        try {
            shell.execute(Collections.singletonList("sleep 5"), 300L);
            fail();
        } catch (RootTimeoutException e) {
            assertTrue(shell.closed);
        }
    }
}
