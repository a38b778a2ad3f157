/*
 * Holds the outcome of one shell command: stdout, stderr and exit code, each null when not
 * captured. isSuccess needs exit code 0 and a stderr that is null or blank, so a command that
 * exits 0 but writes to stderr counts as failed.
 */
package net.dx.screencap;

public final class CommandResult {
	public final String stdout;
	public final String stderr;
	public final Integer exitValue;
	final RootShellManager manager;
	
	CommandResult(RootShellManager manager, Integer exitValue, String stdout,
			String stderr) {
		this.manager = manager;
		this.exitValue = exitValue;
		this.stdout = stdout;
		this.stderr = stderr;
	}

	public final boolean isSuccess() {
		return exitValue != null && exitValue == 0 && RootShellManager.isEmpty(stderr);
	}

	@Override
	public final String toString() {
		return "CommandResult [stdout=" + stdout + ", stderr=" + stderr + ", exit_value="
				+ exitValue + "]";
	}
}
