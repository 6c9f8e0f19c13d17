/*
 * Runs queued loads one at a time on a daemon thread. enqueue adds a task and wakes the thread,
 * which starts an AsyncCacheableLoadTask for each task and blocks on get() until that load
 * finishes before taking the next. start replaces any earlier thread. stop clears the queue,
 * cancels the current load and wakes the thread so its loop ends and the queue is marked dead. The
 * Runner object is the lock for both waking and waiting.
 */
package com.cyvotia.app155496.cache.async;

import com.cyvotia.app155496.error.ErrorHandler;
import com.cyvotia.app155496.event.ICallback;

import java.util.concurrent.CancellationException;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ExecutionException;

public final class CacheableLoadDataTaskQueue<T extends IAsyncCacheable<K>, C extends ICallback<T>, K extends Comparable<K>> {

    private Runner runner;
    private boolean running = false;
    private boolean dead = false;
    private AsyncCacheableLoadTask<T, K, C> asyncTask;
    private ConcurrentLinkedQueue<CacheableLoadDataTask<T, C, K>> queue = new ConcurrentLinkedQueue<CacheableLoadDataTask<T, C, K>>();

    public final boolean enqueue(CacheableLoadDataTask<T, C, K> ctk) {
        // runner is null until start runs, so enqueue must come after start.
        synchronized (runner) {
            boolean toReturn = queue.add(ctk);
            runner.notifyAll();
            return toReturn;
        }
    }

    public final void start() {
        // Stopping first ends any old runner, so two threads never poll the same queue.
        stop();
        runner = new Runner();
        // Set before the thread begins, so a stop() that comes before run() still ends it.
        running = true;
        // As a daemon, the thread does not keep the process alive.
        runner.setDaemon(true);
        runner.start();
    }

    public boolean isDead() {
        return dead;
    }

    public final void stop() {
        if (running) {
            // This is the same monitor the runner waits on, so notifyAll here wakes it.
            synchronized (runner) {
                running = false;
                cancelAll();
                runner.notifyAll();
            }
        }
    }

    public final void cancelLast() {
        // cancel(true) may interrupt the load. The runner's blocked get() then throws
        // CancellationException, which it ignores.
        if (asyncTask != null)
            asyncTask.cancel(true);
    }

    public final void cancelAll() {
        // The queue is cleared before cancelling, so the unblocked runner finds nothing left to
        // start.
        queue.clear();
        cancelLast();
    }

    private final class Runner extends Thread {

        public Runner() {
            super("CacheableLoadDataTaskQueue");
        }

        @Override
        public void run() {

            CacheableLoadDataTask<T, C, K> task;
            dead = false;
            while (running) {
                while (!queue.isEmpty()) {
                    task = queue.poll();
                    asyncTask = new AsyncCacheableLoadTask<T, K, C>();
                    asyncTask.execute(task);
                    try {
                        // Waiting for each result here is what keeps loads to one at a time.
                        asyncTask.get();
                    } catch (InterruptedException e) {
						/* no-op */
                    } catch (CancellationException e) {
						/* no-op */
                    } catch (ExecutionException e) {
                        ErrorHandler.handleException(e);
                    } catch (Exception e) {
                        ErrorHandler.handleException(e);
                    }
                }
                if (running)
                    synchronized (this) {
                        // running and the queue are rechecked under the lock stop() and enqueue()
                        // take, so neither a stop nor a load queued before wait is slept through.
                        if (running && queue.isEmpty())
                            try {
                                wait();
                            } catch (InterruptedException e) {
								/* no-op */
                            }
                    }
            }
            // Read by AsyncTTLCache, which restarts the queue on its next load.
            dead = true;
        }
    }
}
