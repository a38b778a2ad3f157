/*
 * Callback contract through which a download task reports its start, stop, errors, byte progress,
 * speed and status changes.
 */
package net.dx.utils.lib;

public interface DownloadListener {
	void onTaskStart(DownloadTask task);
	void onTaskStop(DownloadTask task);
	void onTaskError(DownloadTask task, int error);
	void onTaskFinish(DownloadTask task);
	void onTaskProgress(DownloadTask task, long progress, long size);
	void onTaskSpeed(DownloadTask task, float speed);
	void onTaskStatus(DownloadTask task, int status);
}
