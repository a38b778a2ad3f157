/*
 * Runs one download task from start to end. If the size is not yet known, it sends HEAD requests,
 * with up to segmentCount attempts, to read it. It then opens or creates a temporary file at the
 * task path plus ".dm!" and splits the task into segments if there are none. A RangeDownloadThread
 * is started for each unfinished segment, and the run blocks on the task's ThreadWaiter until they
 * finish. Afterwards it closes its file and, on success, renames the temporary file to the final
 * path. Last, it sets the task status and calls the listener's onTaskError with an error code.
 */
package net.dx.utils.lib;

import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

final class SizeFetchThread extends Thread {
	final DownloadTask task;
	HttpURLConnection connection;
	InputStream inputStream;
	/**
	 * Set by requestStop; the run then exits at its next check without changing the task status or
	 * calling the listener.
	 */
	boolean stopRequested;

	SizeFetchThread(final DownloadTask task) {
		super();
		this.connection = null;
		this.inputStream = null;
		this.stopRequested = false;
		this.task = task;
	}

	public final void requestStop() {
		this.stopRequested = true;
	}

	/** Closes the file this run opened, and clears the task's file unless a new run has set its own. */
	private void closeOwnFile(RandomAccessFile ownFile) {
		try {
			ownFile.close();
			synchronized (this.task) {
				if (this.task.outputFile == ownFile) {
					this.task.outputFile = null;
				}
			}
		}
		catch (IOException ex) {
			ex.printStackTrace();
		}
	}

	@Override
	public final void run() {
		Log.i(DownloadTask.TAG, "thread start...");
		boolean createFileSuccess = false;
		boolean downloadSucceed = false;
		// The file this run opened. A run stopped by a new one closes only this, not the new run's.
		RandomAccessFile ownFile = null;
		// A size already above zero skips the HEAD loop entirely.
		boolean isSizeFetched = this.task.size > 0L;
		int retryCount = this.task.segmentCount;
		// The shared static log tag is set to this task's path, so later log lines from any task
		// show the most recent path.
		DownloadTask.TAG = this.task.path;
		// For example, path "/d/a.apk" gives the temporary file "/d/a.apk.dm!".
		String tmpPath = String.valueOf(this.task.path) + ".dm!";
		while (!this.task.stopRequested && !isSizeFetched && retryCount-- > 0 && !this.stopRequested) {
			try {
				this.task.url = FormatUtils.urlEncode(this.task.url, "UTF-8");
				this.connection = (HttpURLConnection) new URL(this.task.url).openConnection();
				this.connection.setConnectTimeout(10000);
				this.connection.setReadTimeout(10000);
				if (this.task.enabled) {
					this.connection.setRequestProperty("NetClient_Id", this.task.clientId);
					
					this.task.taskName = FormatUtils.urlEncode(this.task.taskName, "UTF-8");
					
					this.connection.setRequestProperty("NetTask_Name", this.task.taskName);
					this.connection.setRequestProperty("NetTask_Id", this.task.uuid);
					this.connection.setRequestProperty("NetObj_Id", this.task.objId);
					this.connection.setRequestProperty("NetServer_Tag", this.task.serverTag);
				}
				// Identity encoding asks for an uncompressed response, so content-length gives the
				// raw byte count of the file.
				this.connection.setRequestProperty("Accept-Encoding", "identity");
				this.connection.setRequestMethod("HEAD");
				this.connection.connect();
				final String sizeStr = this.connection.getHeaderField("content-length");
				Log.i(DownloadTask.TAG, "content-length = " + sizeStr);
				this.inputStream = this.connection.getInputStream();
				this.inputStream.close();
				this.connection.disconnect();
				if (!this.stopRequested) {
					// A missing or non-numeric header makes parseLong throw; the exception is
					// caught and the attempt counts as failed.
					this.task.size = Long.parseLong(sizeStr);
					Log.i(DownloadTask.TAG, "size_fetched:" + this.task.size);
					isSizeFetched = true;
				}
			}
			catch (Exception e) {
				e.printStackTrace();
			}
			finally {
				this.connection = null;
				this.inputStream = null;
			}
		}
		
		
		
		// Download only when the size is known and the task was not stopped.
		if (! (this.task.stopRequested || (!isSizeFetched))) {
			if (this.stopRequested) {
				Log.i(DownloadTask.TAG, "isStop: " + this.stopRequested);
				return;
			}
		
		
			// The previous waiter gets releaseAll and is replaced, so the range threads register
			// with a fresh waiter for this run.
			if (this.task.waiter != null) {
				this.task.waiter.releaseAll();
				this.task.waiter = null;
			}
			if (this.task.waiter == null) {
				this.task.waiter = new ThreadWaiter();
			}
			try {
				boolean needCreateFile = true;
				final File tmpFile = new File(tmpPath);
				// An existing temporary file is reused, keeping its bytes for resuming, only if
				// its length equals the expected size; otherwise createFile makes a new one.
				if (tmpFile.exists() && tmpFile.isFile() && tmpFile.canWrite() && tmpFile.length() == this.task.size) {
					Log.i(DownloadTask.TAG, "open exist file");
					this.task.outputFile = new RandomAccessFile(tmpPath, "rw");
					needCreateFile = false;
					createFileSuccess = true;
				}
				if (needCreateFile) {
					createFileSuccess = this.task.createFile(tmpPath);
				}
				// Remembers the file this run opened, so cleanup closes only it.
				ownFile = this.task.outputFile;
			}
			catch (Exception e) {
				this.task.outputFile = null;
				e.printStackTrace();
			}
			if (! (this.task.stopRequested || (!createFileSuccess))) {
				if (this.stopRequested) {
					Log.i(DownloadTask.TAG, "isStop: " + this.stopRequested);
					closeOwnFile(ownFile);
					return;
				}
		
		
				// Segments are split only when none exist, so a resumed task keeps the saved
				// progress of its segments.
				if (this.task.segments.isEmpty()) {
					this.task.splitSegments();
				}
				if (this.stopRequested) {
					Log.i(DownloadTask.TAG, "isStop: " + this.stopRequested);
					closeOwnFile(ownFile);
					return;
				}
				retryCount = 1;
				while (!this.task.stopRequested && retryCount-- > 0) {
					boolean isExecuted = false;
					for (final DownloadSegment range : this.task.segments) {
						// A segment is unfinished while progress is at most end; e.g. range 0..999
						// is done once progress reaches 1000.
						if (range.progress < range.end + 1L) {
							isExecuted = true;
							final Thread thread = new RangeDownloadThread(this.task, range);
							thread.start();
						}
					}
					if (isExecuted) {
						// Blocks until the started range threads have all finished.
						this.task.waiter.awaitAll();
					}
					if (this.task.progress >= this.task.size) {
						downloadSucceed = true;
						break;
					}
					// No segment needed work, so all bytes are taken as present and the download
					// counts as done.
					if (!isExecuted) {
						this.task.progress = this.task.size;
						downloadSucceed = true;
						break;
					}
				}
			}
		}
		
		
		Log.i(DownloadTask.TAG, "threadpool ends, progress = " + this.task.progress + " / " + this.task.size);
		Log.i(DownloadTask.TAG, "needsStop = " + this.task.stopRequested + ", needsCancel = " + this.task.cancelRequested);
		// createTime defaults to now; on success it is replaced by the final file's modification
		// time, and on a plain stop by the temporary file's.
		this.task.createTime = DateUtil.currentTimeMillis();
		if (ownFile != null) {
			closeOwnFile(ownFile);
			final File tmpFile = new File(tmpPath);
			if (downloadSucceed) {
				// A failed rename leaves no APK at the path, so the download counts as failed.
				downloadSucceed = tmpFile.renameTo(new File(this.task.path));
				this.task.createTime = new File(this.task.path).lastModified();
			}
			else {
				if (this.task.stopRequested && !this.task.cancelRequested) {
					this.task.createTime = tmpFile.lastModified();
				}
				else if (!isSizeFetched) {
					tmpFile.delete();
				}
			}
		}
		// A run stopped through requestStop reports nothing, so that any newer run owns the task's
		// status.
		if (this.stopRequested) {
			Log.i(DownloadTask.TAG, "isStop: " + this.stopRequested);
		} else {
	
	
	
			// Cancel takes precedence over stop, stop over finished, and finished over failed.
			if (this.task.stopRequested) {
				if (this.task.cancelRequested) {
					this.task.changeStatus(DownloadTask.STAT_CANCELED);
				}
				else {
					this.task.changeStatus(DownloadTask.STAT_STOPPED);
				}
			}
			else if (downloadSucceed) {
				this.task.changeStatus(DownloadTask.STAT_FINISHED);
			}
			else {
				this.task.changeStatus(DownloadTask.STAT_FAILED);
			}
			if (!this.task.stopRequested) {
				// Code 1 means no size was fetched, 2 means the file could not be created, 4 means
				// the transfer or the rename failed; after a successful download the listener
				// still gets onTaskError with 0.
				int errorCode = 0;
				if (!isSizeFetched) {
					errorCode = 1;
				}
				else if (!createFileSuccess) {
					errorCode = 2;
				}
				else if (!downloadSucceed) {
					errorCode = 4;
				}
				this.task.listener.onTaskError(this.task, errorCode);
			}
			Log.i(DownloadTask.TAG, "thread finished.");
		}
	}
}
