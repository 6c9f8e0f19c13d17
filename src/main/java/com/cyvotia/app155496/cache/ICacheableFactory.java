/*
 * Builds the cacheable item of type E for a given comparable key.
 */
package com.cyvotia.app155496.cache;

public interface ICacheableFactory<K extends Comparable<K>, E extends ICacheable<K>> {
	public E create(K key);
}
