package net.dx.screencap;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.InputStream;

public final class Shell{
	private String shellPath = "sh";
	final RootShellManager manager;
	
	public Shell(RootShellManager manager,String shellPath) {
		this.manager=manager;
		this.shellPath = shellPath;
	}
	
	private static String readStream(InputStream in) {
		DataInputStream stdin = new DataInputStream(in);
		StringBuffer buffer = null;
		try {
			// Reads only bytes that available() reports. With nothing pending it returns null, not
			// an empty string, and read errors keep whatever was read.
			if (stdin.available() > 0) {
				buffer = new StringBuffer(stdin.readLine());
				while (stdin.available() > 0) {
					buffer.append("\n").append(stdin.readLine());
				}
			}
			stdin.close();
		} catch (Exception e) {}

		return buffer == null ? null : buffer.toString();
	}

	private Process startProcess(String cmd) {
		Process process = null;
		DataOutputStream stdout = null;
		try {
			// The shell path itself is executed, so "su" makes every command run as root.
			process = Runtime.getRuntime().exec(shellPath);
			stdout = new DataOutputStream(process.getOutputStream());
			// exec replaces the shell with the command, so waitFor yields the command's own exit
			// value.
			stdout.writeBytes("exec " + cmd + "\n");
			stdout.flush();
		} catch (Exception e) {
			process = null;
		}
		return process;
	}

	public final CommandResult execute(String cmd) {
		String outputString = null;
		String errorString = null;
		Integer exit_value = null;
		Process process = startProcess(cmd);

		if (process != null) {
			try {
				// An interrupt leaves the exit value and output null, which isSuccess reports as
				// failure.
				exit_value = process.waitFor();
				outputString = readStream(process.getInputStream());
				errorString = readStream(process.getErrorStream());
			} catch (InterruptedException | NullPointerException e) {
			}
		}
		return new CommandResult(manager, exit_value, outputString, errorString);
	}
	
	public final boolean isSu(){
		return "su".equals(shellPath);
	}
}
