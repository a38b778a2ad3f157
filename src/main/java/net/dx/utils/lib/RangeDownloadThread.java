package net.dx.utils.lib;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads one segment with an HTTP Range request. Each chunk is written at the segment's own
 * progress offset, so a retry resumes where the last attempt stopped.
 */
final class RangeDownloadThread extends Thread {
	DownloadSegment range;
	final DownloadTask task;
	boolean stopRequested = false;
	HttpURLConnection connection = null;
	InputStream inputStream = null;
	
	public RangeDownloadThread(final DownloadTask task, DownloadSegment range) {
		super();
		this.task = task;
		this.range = range;
		// The thread registers before start(), and removeThread runs at the end of run() even
		// after a Throwable.
		task.waiter.addThread(this);
		
	}

	public final void requestStop() {
		this.stopRequested = true;
	}

	@Override
	public final void run() {
		try {
			final byte[] buffer = new byte[4096];
			// retry only after a failed connection; a finished transfer ends the loop
			for (int retryCount = this.task.segmentCount; 
				!this.task.stopRequested && retryCount-- > 0 && this.range.progress < this.range.end + 1L && !this.stopRequested; ) {
				try {
					// The range end is inclusive: bytes=0-99 asks for 100 bytes. So the segment is
					// done once progress reaches end + 1.
					final long taskBegin = this.range.progress;
					final long taskEnd = this.range.end;
					this.connection = (HttpURLConnection) new URL(this.task.url).openConnection();
					this.connection.setRequestProperty("RANGE", "bytes=" + taskBegin + "-" + taskEnd);
					this.connection.setConnectTimeout(10000);
					this.connection.setReadTimeout(10000);
					// The tracking headers are sent only when the task is enabled.
					if (this.task.enabled) {
						this.connection.setRequestProperty("NetClient_Id", this.task.clientId);
						this.connection.setRequestProperty("NetTask_Name", this.task.taskName);
						this.connection.setRequestProperty("NetTask_Id", this.task.uuid);
						this.connection.setRequestProperty("NetObj_Id", this.task.objId);
						this.connection.setRequestProperty("NetServer_Tag", this.task.serverTag);
					}
					this.connection.setRequestMethod("GET");
					this.connection.connect();
					this.inputStream = this.connection.getInputStream();
					// A server that ignores the range sends the whole file from byte 0: the bytes
					// before the segment are skipped.
					if (this.connection.getResponseCode() != HttpURLConnection.HTTP_PARTIAL) {
						for (long skip = taskBegin, n; skip > 0 && (n = this.inputStream.skip(skip)) > 0; skip -= n);
					}
					while (!this.task.stopRequested && !this.stopRequested) {
						// No more is written than the segment has left, so its end is not overrun.
						final int bufferSize = (int) Math.min(this.inputStream.read(buffer), this.range.end + 1L - this.range.progress);
						if (bufferSize <= 0 || this.range.progress > this.range.end || this.task.stopRequested || this.stopRequested) {
							break;
						}
						// Progress advances only after the write, so a failed write leaves the
						// offset at data already stored.
						this.task.writeAt(this.range.progress, buffer, bufferSize);
						this.range.progress += bufferSize;
						this.task.updateProgress(bufferSize);
					}
					this.inputStream.close();
					this.connection.disconnect();
				}
				catch (Exception e) {
					e.printStackTrace();
					continue;
				}
				finally {
					// A failed attempt's connection is closed too, before its reference is dropped.
					if (this.connection != null) {
						this.connection.disconnect();
					}
					this.connection = null;
					this.inputStream = null;
				}
				break;
			}
		}
		catch (Throwable e) {
			e.printStackTrace();
		}
		this.task.waiter.removeThread(this);
	}
}
