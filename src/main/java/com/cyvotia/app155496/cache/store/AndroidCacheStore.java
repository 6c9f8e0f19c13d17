/*
 * Saves a cache's keys, least recently used first, to a private file named after the store, and
 * restores them by calling get on each key in that order, which rebuilds the recency order. Only a
 * cache with an object factory gets items back; without one every get returns null and nothing is
 * restored.
 */
package com.cyvotia.app155496.cache.store;

import android.content.Context;

import com.cyvotia.app155496.cache.ICacheable;
import com.cyvotia.app155496.cache.TTLCache;

import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Keeps a cache's keys in a file of the store's name in internal storage. Restoring puts each key
 * back through the cache's object factory, so items with local data serve again after a restart.
 */
public class AndroidCacheStore<K extends Comparable<K>, E extends ICacheable<K>, C extends TTLCache<K, E>> {
	private String name;

	public AndroidCacheStore(String name) {
		this.name = name;
	}

	public void save(Context context, C cache) throws Exception {
		ObjectOutputStream out = new ObjectOutputStream(context.openFileOutput(name, Context.MODE_PRIVATE));
		try {
			// Copied into an ArrayList so a serializable list is written; the keys themselves must
			// be serializable as well.
			out.writeObject(new ArrayList<K>(cache.getKeys()));
		} finally {
			out.close();
		}
	}

	@SuppressWarnings("unchecked")
	public void restore(Context context, C cache) throws Exception {
		// No file yet means nothing to restore, and returns without error.
		if (!context.getFileStreamPath(name).exists())
			return;
		ObjectInputStream in = new ObjectInputStream(context.openFileInput(name));
		try {
			for (K key : (List<K>) in.readObject()) {
				cache.get(key);
			}
		} finally {
			in.close();
		}
	}
}
