/*
 * Picks between a plain sh shell and a su shell. getShell probes for root by running id through
 * su: any stdout marks root as available, and su is returned from then on. Otherwise sh is
 * returned and the flag stays null, so the probe runs again on the next call. isEmpty treats null
 * or whitespace-only text as empty.
 */
package net.dx.screencap;

public class RootShellManager {
	public static boolean isEmpty(String string) {
		return string == null || string.trim().length() == 0;
	}

	public Shell shell = new Shell(this, "sh");
	public Shell suShell = new Shell(this, "su");

	private Boolean rootAvailable;
	public static final String TAG = RootShellManager.class.getSimpleName();
	
	public final Shell getShell() {
		if(rootAvailable==null){
			CommandResult commandResult = suShell.execute("id");

			StringBuilder stringBuilder = new StringBuilder();
			if (commandResult.stdout != null) {
				stringBuilder.append(commandResult.stdout).append(" ; ");
				rootAvailable = true;
			}
			if (commandResult.stderr != null) {
				stringBuilder.append(commandResult.stderr);
			}
		}

		return (rootAvailable == null ? false : rootAvailable) ? suShell : shell;
	}

}
