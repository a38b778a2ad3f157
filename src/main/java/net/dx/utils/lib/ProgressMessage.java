/*
 * Carries one callback's arguments to MessageDispatcher; each message type fills only the fields
 * it uses.
 */
package net.dx.utils.lib;

final class ProgressMessage {
    int          errorStatus;
    long         bytesDone;
    long         bytesTotal;
    float        speed;
    DownloadTask task;
    int          status;
    final TaskManager manager;

    ProgressMessage(TaskManager manager) {
    	this.manager = manager;
    }
}
