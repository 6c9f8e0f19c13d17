/*
 * Bundles one pending load: the cacheable to fill, the callback to notify and the Context to load
 * with. It is the unit passed from AsyncTTLCache through the queue to AsyncCacheableLoadTask.
 */
package com.cyvotia.app155496.cache.async;

import android.content.Context;

import com.cyvotia.app155496.event.ICallback;

public class CacheableLoadDataTask<T extends IAsyncCacheable<K>, C extends ICallback<T>, K extends Comparable<K>> {
	private T cacheable;
	private C callback;
	private Context context;

	public CacheableLoadDataTask(T cacheable, C callback, Context context) {
		this();
		this.callback = callback;
		this.cacheable = cacheable;
		this.context = context;
	}

	/**
	 * Leaves all three fields null. A task run with no cacheable throws inside the load, which
	 * ends as RESULT_FAIL_UNKNOWN.
	 */
	public CacheableLoadDataTask() {
	}

	public C getCallback() {
		return callback;
	}

	public void setCallback(C callback) {
		this.callback = callback;
	}

	public T getCacheable() {
		return cacheable;
	}

	public void setCacheable(T cacheable) {
		this.cacheable = cacheable;
	}

	public Context getContext() {
		return context;
	}

	public void setContext(Context context) {
		this.context = context;
	}
}
