/*
 * Declares the callback DownloadObserver fires when a task finishes or errors.
 */
package net.dx.utils.lib;

public interface RefreshListener {

	public void onRefresh();
	
}
