/*
 * Runs on its own thread for waitForIdle. Every 100 ms it counts the tasks in STAT_DOWNLOADING
 * under the task-list lock. Once none remain, or on its 64th check, it sets the owner's idle flag,
 * notifies idleLock and ends.
 */
package net.dx.utils.lib;

final class ProgressPoller implements Runnable {
    final TaskManager owner;

    ProgressPoller(TaskManager owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        int timeout = 0;
        boolean infinite = true;
        do {
            try {
                Thread.sleep(100L);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            int count = 0;
            synchronized (owner.tasks) {
                for (DownloadTask task : owner.tasks) {
                    if (task.status == DownloadTask.STAT_DOWNLOADING) {
                        count++;
                    }
                }
            }
            // timeout is 63 on the 64th pass, after about 6.4 s of sleeping.
            boolean done = count == 0 || timeout == 63;
            if (done) {
                owner.idle = true;
                synchronized (owner.idleLock) {
                    owner.idleLock.notify();
                    infinite = false;
                }
            }
            timeout++;
        } while (infinite);
    }
}
