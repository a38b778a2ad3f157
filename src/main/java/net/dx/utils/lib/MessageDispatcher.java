/*
 * Turns each TaskManager message into the matching DownloadListener call on every registered
 * listener. It runs on the thread whose Looper the handler is bound to. TaskManager's callbacks,
 * which can arrive on download threads, post ProgressMessage objects here, so listener code runs
 * on one thread. The listener list is iterated under its own monitor, the same one that
 * addListener and removeListener take.
 */
package net.dx.utils.lib;

import android.os.Handler;
import android.os.Message;

final class MessageDispatcher extends Handler {
    final TaskManager owner;

    MessageDispatcher(TaskManager owner) {
        // The no-argument Handler constructor binds to the calling thread's Looper. Since
        // TaskManager creates the dispatcher in a field initializer, that is the thread
        // constructing the manager.
        super();
        this.owner = owner;
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
            case TaskManager.MSG_STATUS: {
                ProgressMessage args = (ProgressMessage) msg.obj;
                synchronized (owner.listeners) {
                    for (DownloadListener listener : owner.listeners) {
                        listener.onTaskStatus(args.task, args.status);
                    }
                }
                break;
            }
            case TaskManager.MSG_PROGRESS_BYTES: {
                ProgressMessage args = (ProgressMessage) msg.obj;
                synchronized (owner.listeners) {
                    for (DownloadListener listener : owner.listeners) {
                        listener.onTaskProgress(args.task, args.bytesDone, args.bytesTotal);
                    }
                }
                break;
            }
            case TaskManager.MSG_SPEED: {
                ProgressMessage args = (ProgressMessage) msg.obj;
                synchronized (owner.listeners) {
                    for (DownloadListener listener : owner.listeners) {
                        listener.onTaskSpeed(args.task, args.speed);
                    }
                }
                break;
            }
            case TaskManager.MSG_ERROR: {
                ProgressMessage args = (ProgressMessage) msg.obj;
                synchronized (owner.listeners) {
                    for (DownloadListener listener : owner.listeners) {
                        listener.onTaskError(args.task, args.errorStatus);
                    }
                }
                // After listeners hear of the error, onTaskStart(null) adds no task but rescans
                // the list and starts pending tasks in any free slots.
                owner.onTaskStart(null);
                break;
            }
            // Posted by TaskManager.onTaskFinish, which onTaskStart calls when a task is added;
            // listeners receive it as onTaskFinish.
            case TaskManager.MSG_TASK_ADDED: {
                ProgressMessage args = (ProgressMessage) msg.obj;
                synchronized (owner.listeners) {
                    for (DownloadListener listener : owner.listeners) {
                        listener.onTaskFinish(args.task);
                    }
                }
                break;
            }
            case TaskManager.MSG_ALL_DONE: {
                ProgressMessage args = (ProgressMessage) msg.obj;
                synchronized (owner.listeners) {
                    for (DownloadListener listener : owner.listeners) {
                        // no listener callback is made for this message
                        DownloadTask task = args.task;
                    }
                }
                break;
            }
            case TaskManager.MSG_FLUSH:{
            	owner.onFlush();
            	break;
            }
        }
    }
}
