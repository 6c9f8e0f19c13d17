/*
 * Checks TTLCache's three removal paths: the background reaper that drops expired items, the count
 * and byte limits that evict the least recently used item, and the object factory that fills in
 * missing keys. Every test item writes "key:cacheFull" into one shared list each time the cache
 * removes it. The assertions compare that list against the expected order, so they show both which
 * item went and whether a full cache caused it. The sleeps are many times longer than the reap
 * cycle and the TTLs, so at least one reap has run before each check.
 */
package com.cyvotia.app155496.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TTLCacheTest {

	/**
	 * The same Robolectric application context goes to the cache and to every item callback.
	 */
	private final Context context = RuntimeEnvironment.getApplication();
	/** "key:full" for each onRemove call */
	private final List<String> removed = new ArrayList<String>();

	/**
	 * A stub cacheable whose callbacks all return true: it counts gets and puts and reports a
	 * fixed size, so the byte-limit test can choose exact totals.
	 */
	private final class Item implements ICacheable<String> {
		private final String key;
		private final long size;
		private int gets, puts;

		Item(String key, long size) {
			this.key = key;
			this.size = size;
		}

		public String getKey() {
			return key;
		}

		public boolean onGet(Context c) {
			gets++;
			return true;
		}

		public boolean onPut(Context c, String k) {
			puts++;
			return true;
		}

		/**
		 * Records every removal, from any cache in the test, in the shared list, so later
		 * assertions include earlier removals.
		 */
		public boolean onRemove(Context c, boolean cacheFull) {
			removed.add(key + ":" + cacheFull);
			return true;
		}

		public long getSizeInBytes(Context c) {
			return size;
		}
	}

	@Test
	public void reaperRemovesExpiredItemsOnlyWhileRunning() throws Exception {
		TTLCache<String, Item> cache = new TTLCache<String, Item>(context);
		// The reap cycle is set before init; the 300 sleep below then covers many cycles after
		// "short" (TTL 30) expires, while "forever" (TTL -1) is never reaped.
		cache.setReapCycle(20);
		cache.init(context);
		cache.put("short", new Item("short", 1), 30);
		cache.put("forever", new Item("forever", 1), -1);
		Thread.sleep(300);
		assertNull(cache.get("short"));
		// A removal by the reaper reports cacheFull as false.
		assertEquals(Arrays.asList("short:false"), removed);
		assertEquals(Arrays.asList("forever"), cache.getKeys());

		// paused: nothing is reaped; resumed: reaping starts again
		cache.pause();
		// Although TTL 10 is far shorter than the 200 sleep, this item survives because the reaper
		// is paused.
		cache.put("paused", new Item("paused", 1), 10);
		Thread.sleep(200);
		assertEquals(Arrays.asList("forever", "paused"), cache.getKeys());
		cache.resume();
		Thread.sleep(300);
		assertEquals(Arrays.asList("forever"), cache.getKeys());

		// a reap cycle of 0 means no reaper
		cache.setReapCycle(0);
		// With the reap cycle at 0, "stale" outlives its TTL of 10 and stays in the cache.
		cache.put("stale", new Item("stale", 1), 10);
		Thread.sleep(200);
		assertEquals(Arrays.asList("forever", "stale"), cache.getKeys());

		// destroy removes every remaining item with cacheFull false, "forever" before "stale", and
		// adds them after the earlier reaper removals.
		cache.destroy(context);
		assertEquals(0, cache.getKeys().size());
		assertEquals(Arrays.asList("short:false", "paused:false", "forever:false", "stale:false"), removed);
	}

	@Test
	public void countAndByteLimitsEvictTheLeastRecentlyUsed() {
		// The assertions show a limit of two entries: a and b fill the cache, the get on a leaves
		// b least recently used, and putting c evicts b with cacheFull true.
		TTLCache<String, Item> byCount = new TTLCache<String, Item>(context, 1, 2);
		byCount.init(context);
		byCount.put("a", new Item("a", 1));
		byCount.put("b", new Item("b", 1));
		byCount.get("a");
		byCount.put("c", new Item("c", 1));
		assertEquals(Arrays.asList("a", "c"), byCount.getKeys());
		assertEquals(Arrays.asList("b:true"), removed);

		TTLCache<String, Item> byBytes = new TTLCache<String, Item>(context);
		// The limit is 100 bytes. x and y take 80; adding z (50) would make 130, so y, left least
		// recently used by the get on x, is evicted and 90 bytes remain.
		byBytes.setMaxCapacityBytes(100);
		byBytes.init(context);
		byBytes.put("x", new Item("x", 40));
		byBytes.put("y", new Item("y", 40));
		byBytes.get("x");
		byBytes.put("z", new Item("z", 50));
		assertEquals(Arrays.asList("x", "z"), byBytes.getKeys());
		assertEquals(Arrays.asList("b:true", "y:true"), removed);
	}

	@Test
	public void factoryCreatesItemsForNewKeys() {
		TTLCache<String, Item> cache = new TTLCache<String, Item>(context);
		cache.init(context);
		// Without a factory, a missing key yields null and nothing is created.
		assertNull(cache.get("k"));

		cache.setObjectFactory(new ICacheableFactory<String, Item>() {
			public Item create(String key) {
				return new Item(key, 1);
			}
		});
		// The factory builds the item on a miss, and the cache calls onPut once; the creating get
		// does not count as onGet, so the second get brings gets to exactly 1 and returns the same
		// instance.
		Item created = cache.get("k");
		assertEquals("k", created.getKey());
		assertEquals(1, created.puts);
		assertSame(created, cache.get("k"));
		assertEquals(1, created.gets);
	}
}
