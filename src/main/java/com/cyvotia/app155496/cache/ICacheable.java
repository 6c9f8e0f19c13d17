package com.cyvotia.app155496.cache;

import android.content.Context;

/**
 * Cache item stored under a comparable key, with hooks for get, put and remove.
 */
public interface ICacheable<K extends Comparable<K>> {
    public K getKey();

    public boolean onGet(Context context);

    public boolean onPut(Context context, K key);

    public boolean onRemove(Context context, boolean cacheFull);

    /**
     * The size of this cache item in bytes.
     *
     * @return size in bytes
     */
    public long getSizeInBytes(Context context);
}
