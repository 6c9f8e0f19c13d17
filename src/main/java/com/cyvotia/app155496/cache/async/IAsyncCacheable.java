/*
 * Adds asynchronous loading to a cacheable. loadData returns a Result code, which is stored with
 * setLastResult, and an attempt counter lets AsyncTTLCache limit reloads.
 */
package com.cyvotia.app155496.cache.async;

import android.content.Context;

import com.cyvotia.app155496.cache.ICacheable;
import com.cyvotia.app155496.event.ICallback;

public interface IAsyncCacheable<K extends Comparable<K>> extends ICacheable<K> {

	public boolean isDataLoaded(Context context);

	public <T> int loadData(Context context, ICallback<T> callback);

	public int getAttempts();

	public int getLastResult();

	public void setLastResult(int lastResult);

	public void incrementAttempts();

}
