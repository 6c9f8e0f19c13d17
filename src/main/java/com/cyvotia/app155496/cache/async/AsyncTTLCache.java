/*
 * Adds asynchronous loading to TTLCache. get(key, cb) finds the cached entry and then either
 * answers at once through both callback methods or queues a background load. A single
 * CacheableLoadDataTaskQueue handles those loads; init creates and starts it, and destroy stops
 * it. The entry's last result and its attempt count decide whether a new load is allowed.
 */
package com.cyvotia.app155496.cache.async;

import android.content.Context;

import com.cyvotia.app155496.cache.Result;
import com.cyvotia.app155496.cache.TTLCache;
import com.cyvotia.app155496.event.ICallback;
import com.cyvotia.app155496.systems.LogSystem;

public class AsyncTTLCache<K extends Comparable<K>, E extends IAsyncCacheable<K>> extends TTLCache<K, E> {

    private CacheableLoadDataTaskQueue<E, ICallback<E>, K> queue;
    /**
     * A value of 0 or less turns off the attempt limit, so every unsuccessful entry may load
     * again.
     */
    private int maxAttempts = 5;

    public AsyncTTLCache(Context context, int initialCapacity, int maxCapacity) {
        super(context, initialCapacity, maxCapacity);
    }

    public AsyncTTLCache(Context context, int initialCapacity) {
        super(context, initialCapacity);
    }

    public AsyncTTLCache(Context context) {
        super(context);
    }

    @Override
    public void destroy(Context context) {
        super.destroy(context);
        if (queue != null)
            queue.stop();
    }

    @Override
    public void init(Context context) {
        super.init(context);
        queue = new CacheableLoadDataTaskQueue<E, ICallback<E>, K>();
        queue.start();
    }

    /**
     * Cancels only the load now running. Tasks still waiting in the queue stay there.
     */
    public final void cancelLast() {
        if (queue != null)
            queue.cancelLast();
    }

    /**
     * Call init first: for an entry whose data is not yet loaded, the queue is used without a null
     * check.
     */
    public void get(K key, ICallback<E> cb) {

        E obj = super.get(key);

        if (obj != null) {


            int result = obj.getLastResult();


            boolean init;
            if (!ignoreLastResult()) {
                // For example, a last result of RESULT_SUCCESS_CACHE masks to SUCCESS, so the
                // entry may be served or loaded. RESULT_FAIL_TIMEOUT masks to RESULT_FAIL and
                // falls through to the attempt check.
                init = (obj.getLastResult() & Result.MASK) == Result.SUCCESS;
                if (!init) {
                    if (maxAttempts > 0) {
                        // The comparison is strict. With maxAttempts at 5, an entry whose count is
                        // 5 still gets one more load, which raises the count to 6; only after that
                        // is it refused.
                        if (obj.getAttempts() > maxAttempts) {
                            init = false;
                            LogSystem.getLogger().info("Max attempts for [" + key + "] of [" + maxAttempts + "] exceeded");
                        } else {
                            init = true;
                        }
                    } else {
                        init = true;
                    }
                }
            } else {
                init = true;
            }


            if (init) {
                // Data that is already loaded is answered with RESULT_SUCCESS_CACHE on the
                // caller's thread, and this includes onCompleteUI.
                if (obj.isDataLoaded(context)) {
                    cb.onCompleteImmediate(obj, Result.RESULT_SUCCESS_CACHE);
                    cb.onCompleteUI(obj, Result.RESULT_SUCCESS_CACHE);
                } else {
                    // The count rises for every queued load, whatever that load's outcome.
                    obj.incrementAttempts();
                    // The queue reports dead once its worker loop has ended. Restarting here lets
                    // loads go on after that.
                    if (queue.isDead()) {
                        LogSystem.getLogger().error("CacheableLoadDataTaskQueue is dead!  Restarting");
                        queue.start();
                    }
                    queue.enqueue(new CacheableLoadDataTask<E, ICallback<E>, K>(obj, cb, context));
                }
            } else {
                // A refused entry gets its stored last result back, and no load is started.
                cb.onCompleteImmediate(obj, result);
                cb.onCompleteUI(obj, result);
            }
        } else {
            cb.onCompleteImmediate(null, Result.RESULT_FAIL_NOT_FOUND);
            cb.onCompleteUI(null, Result.RESULT_FAIL_NOT_FOUND);
        }
    }

    /**
     * if true, will defeat all other logic for checking the attempts and last result
     * override to change the logic
     *
     * @return false
     */
    protected boolean ignoreLastResult() {
        return false;
    }

    public final int getMaxAttempts() {
        return maxAttempts;
    }

    public final void setMaxAttempts(int maxAttempts) {
        this.maxAttempts = maxAttempts;
    }

}
