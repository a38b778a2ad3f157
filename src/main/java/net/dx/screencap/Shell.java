package net.dx.screencap;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

public final class Shell{
	private String shellPath = "sh";
	final RootShellManager manager;
	
	public Shell(RootShellManager manager,String shellPath) {
		this.manager=manager;
		this.shellPath = shellPath;
	}
	
	private static String readStream(InputStream in) {
		DataInputStream input = new DataInputStream(in);
		StringBuffer buffer = null;
		try {
			// Reads to the end of the stream. With no output it returns null, not an empty
			// string, and read errors keep whatever was read.
			String line = input.readLine();
			if (line != null) {
				buffer = new StringBuffer(line);
				while ((line = input.readLine()) != null) {
					buffer.append("\n").append(line);
				}
			}
			input.close();
		} catch (Exception e) {}

		return buffer == null ? null : buffer.toString();
	}

	private Process startProcess(String cmd) {
		Process process = null;
		DataOutputStream stdin = null;
		try {
			// The shell path itself is executed, so "su" makes every command run as root.
			process = Runtime.getRuntime().exec(shellPath);
			stdin = new DataOutputStream(process.getOutputStream());
			// exec replaces the shell with the command, so waitFor yields the command's own exit
			// value.
			stdin.writeBytes("exec " + cmd + "\n");
			stdin.flush();
			stdin.close();
		} catch (Exception e) {
			process = null;
		}
		return process;
	}

	public final CommandResult execute(String cmd) {
		String outputString = null;
		String errorString = null;
		Integer exitValue = null;
		final Process process = startProcess(cmd);

		if (process != null) {
			try {
				// Both streams are read while the command runs, stderr on its own thread, so a
				// full pipe cannot block the command before waitFor. An interrupt leaves the exit
				// value and output null, which isSuccess reports as failure.
				FutureTask<String> error = new FutureTask<String>(new Callable<String>() {
					@Override
					public String call() {
						return readStream(process.getErrorStream());
					}
				});
				new Thread(error).start();
				outputString = readStream(process.getInputStream());
				exitValue = process.waitFor();
				errorString = error.get();
			} catch (InterruptedException | ExecutionException | NullPointerException e) {
			}
			process.destroy();
		}
		return new CommandResult(manager, exitValue, outputString, errorString);
	}
	
	public final boolean isSu(){
		return "su".equals(shellPath);
	}
}
