/*
 * Runs a shell command through RootShellManager's shell, using the host's sh, to check that large
 * stdout and stderr are both collected in full.
 */
package net.dx.screencap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The shell that captures run through, on the host's sh. */
public class ShellTest {
	@Test(timeout = 10000)
	public void outputLargerThanAPipeIsReadWhileTheCommandRuns() {
		// Each stream gets 30000 lines, far more than a pipe buffer holds, so the command finishes
		// within the timeout only if both are drained while it runs.
		CommandResult result = new RootShellManager().shell.execute("sh -c 'seq 1 30000; seq 1 30000 >&2'");
		assertEquals(0, (int) result.exitValue);
		assertTrue(result.stdout.startsWith("1\n2\n") && result.stdout.endsWith("\n30000"));
		assertTrue(result.stderr.endsWith("\n30000"));
	}
}
