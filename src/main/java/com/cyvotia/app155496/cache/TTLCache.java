/*
 * Bounded in-memory cache that keeps items in an access-ordered map, so each get or put moves an
 * entry to the end and eviction always takes from the front. put stores the item with an expiry
 * time, calls its onPut, then evicts until both the count limit and, if set, the byte limit hold.
 * A daemon Reaper thread, started by init or resume and stopped by pause, wakes every reapCycle
 * milliseconds to drop expired entries. All map access is synchronized on the cache, which the
 * reaper also locks through reap.
 */
package com.cyvotia.app155496.cache;

import android.content.Context;

import com.cyvotia.app155496.error.ErrorHandler;
import com.cyvotia.app155496.systems.LogSystem;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Cache of items by key, each with a time to live (-1 never expires), limited by count and by
 * bytes. When full the least recently used items are evicted with onRemove(context, true); a
 * reaper thread removes expired items every reap cycle (none when the cycle is 0 or less).
 */
public class TTLCache<K extends Comparable<K>, E extends ICacheable<K>> {

	protected Context context;

	private final LinkedHashMap<K, Entry> entries;
	private final int maxCapacity;
	/**
	 * -1 turns the byte limit off; evict sums sizes only when this is 0 or more.
	 */
	private long maxCapacityBytes = -1;
	/**
	 * Milliseconds; the default -1 makes items from the two-argument put never expire.
	 */
	private long defaultTTL = -1;
	private long reapCycle = 0;
	/**
	 * Starts true so that setReapCycle before init does not start a thread.
	 */
	private boolean paused = true;
	private Reaper reaper;
	private ICacheableFactory<K, E> objectFactory;

	public TTLCache(Context context, int initialCapacity, int maxCapacity) {
		this.context = context;
		this.maxCapacity = maxCapacity;
		// access order, so the first key is always the least recently used
		this.entries = new LinkedHashMap<K, Entry>(Math.max(initialCapacity, 1), 0.75f, true);
	}

	public TTLCache(Context context, int initialCapacity) {
		this(context, initialCapacity, Integer.MAX_VALUE);
	}

	public TTLCache(Context context) {
		this(context, 16);
	}

	/**
	 * Starts the reaper.
	 */
	public void init(Context context) {
		paused = false;
		startReaper();
	}

	/**
	 * Stops the reaper and removes every item, keeping their local data.
	 */
	public synchronized void destroy(Context context) {
		pause();
		for (Entry entry : entries.values()) {
			entry.object.onRemove(context, false);
		}
		entries.clear();
	}

	/**
	 * Returns the item for the key; a new key gets an item from the object factory, if one is set.
	 */
	public synchronized E get(K key) {
		Entry entry = entries.get(key);
		if (entry == null) {
			if (objectFactory == null)
				return null;
			// The new item goes through put, so it may evict others, and null is returned if it
			// was itself evicted.
			E object = objectFactory.create(key);
			if (!put(key, object))
				return null;
			return object;
		}
		// entries.get has already moved this key to the most recently used end.
		entry.object.onGet(context);
		return entry.object;
	}

	public boolean put(K key, E object) {
		return put(key, object, defaultTTL);
	}

	public synchronized boolean put(K key, E object, long ttl) {
		Entry old = entries.put(key, new Entry(object, ttl));
		// Only a different replaced object is told onRemove; putting the same object again just
		// renews its expiry.
		if (old != null && old.object != object)
			old.object.onRemove(context, false);
		object.onPut(context, key);
		evict();
		// False when the new item was evicted at once, e.g. with maxCapacity 0, or when its own
		// size exceeds maxCapacityBytes after everything older is gone.
		return entries.containsKey(key);
	}

	/**
	 * Keys from the least to the most recently used.
	 */
	public synchronized List<K> getKeys() {
		return new ArrayList<K>(entries.keySet());
	}

	/**
	 * Removes expired items, then evicts while the cache is over its limits.
	 */
	protected synchronized void reap() {
		long now = System.currentTimeMillis();
		Iterator<Map.Entry<K, Entry>> it = entries.entrySet().iterator();
		while (it.hasNext()) {
			Map.Entry<K, Entry> entry = it.next();
			// An expires of -1 means never; otherwise an item expires once now reaches its time,
			// so a ttl of 0 goes at the next reap.
			if (entry.getValue().expires >= 0 && entry.getValue().expires <= now) {
				LogSystem.getLogger().debug("Reaping expired [" + entry.getKey() + "]");
				it.remove();
				entry.getValue().object.onRemove(context, false);
			}
		}
		evict();
	}

	private void evict() {
		long bytes = 0;
		// With a limit of 100 and items of 60 then 50, the sum is 110, so the front 60-byte item
		// is evicted and 50 remains.
		if (maxCapacityBytes >= 0)
			for (Entry entry : entries.values())
				bytes += entry.object.getSizeInBytes(context);
		Iterator<Entry> it = entries.values().iterator();
		while (it.hasNext() && (entries.size() > maxCapacity || (maxCapacityBytes >= 0 && bytes > maxCapacityBytes))) {
			E object = it.next().object;
			bytes -= object.getSizeInBytes(context);
			it.remove();
			LogSystem.getLogger().debug("Cache full, evicting [" + object.getKey() + "]");
			object.onRemove(context, true);
		}
	}

	public final void setDefaultTTL(long defaultTTL) {
		this.defaultTTL = defaultTTL;
	}

	public final void setMaxCapacityBytes(long maxCapacityBytes) {
		this.maxCapacityBytes = maxCapacityBytes;
	}

	/**
	 * A running reaper is replaced by one using the new cycle; a cycle of 0 or less leaves none
	 * running.
	 */
	public final synchronized void setReapCycle(long reapCycle) {
		this.reapCycle = reapCycle;
		if (!paused)
			startReaper();
	}

	public final void setObjectFactory(ICacheableFactory<K, E> objectFactory) {
		this.objectFactory = objectFactory;
	}

	/**
	 * Stops the reaper until resume.
	 */
	public synchronized void pause() {
		paused = true;
		if (reaper != null) {
			reaper.running = false;
			reaper.interrupt();
			reaper = null;
		}
	}

	public synchronized void resume() {
		paused = false;
		startReaper();
	}

	private synchronized void startReaper() {
		// Stopping any current reaper first keeps at most one reaper thread alive.
		pause();
		paused = false;
		if (reapCycle > 0) {
			reaper = new Reaper();
			reaper.setDaemon(true);
			reaper.start();
		}
	}

	private final class Entry {
		private final E object;
		private final long expires;

		private Entry(E object, long ttl) {
			this.object = object;
			// Any negative ttl gives -1; otherwise an absolute time, so ttl 5000 set at time T
			// expires at T+5000.
			this.expires = ttl < 0 ? -1 : System.currentTimeMillis() + ttl;
		}
	}

	private final class Reaper extends Thread {
		private volatile boolean running = true;

		private Reaper() {
			super("TTLCache reaper");
		}

		@Override
		public void run() {
			// running is volatile because pause clears it from another thread; after the interrupt
			// the loop sees false and exits without reaping.
			while (running) {
				try {
					Thread.sleep(reapCycle);
				} catch (InterruptedException e) {
					// pause() wakes us to stop
				}
				if (running) {
					try {
						reap();
					} catch (Exception e) {
						ErrorHandler.handleException(e);
					}
				}
			}
		}
	}
}
