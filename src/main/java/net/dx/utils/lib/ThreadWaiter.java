package net.dx.utils.lib;

import java.util.ArrayList;
import java.util.List;

/**
 * Lets a caller block until every registered thread has removed itself, or until releaseAll is
 * called.
 */
final class ThreadWaiter {
    private List<Thread> threads = new ArrayList<Thread>();
    private Object lock = new Object();

    public ThreadWaiter() {
    }

    public final void awaitAll() {
        // The size is checked under the lock that the last removal notifies on, so that notify
        // cannot come between the check and the wait; a notify while threads remain just waits again.
        synchronized (lock) {
            while (threads.size() > 0) {
                try {
                    lock.wait();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    final void addThread(Thread thread) {
        synchronized (threads) {
            threads.add(thread);
        }
    }

    public final void releaseAll() {
        synchronized (threads) {
            threads.clear();
            synchronized (lock) {
                lock.notify();
            }
        }
    }

    final void removeThread(Thread thread) {
        synchronized (threads) {
            threads.remove(thread);
            // Only the removal that empties the list notifies. notify wakes a single waiter.
            if (threads.size() == 0) {
                synchronized (lock) {
                    lock.notify();
                }
            }
        }
    }

    public final List<Thread> getThreads() {
        List<Thread> results = new ArrayList<Thread>();
        synchronized (threads) {
            results.addAll(threads);
        }
        return results;
    }
}
