/*
 * Builds empty cache entries keyed by feed URL and already linked to one FeedCache, so they can
 * load through its provider.
 */
package com.cyvotia.app155496.feed.cache;

import com.cyvotia.app155496.cache.ICacheableFactory;

public class FeedCacheRefFactory implements ICacheableFactory<String, CacheFeedRef> {
	
	private FeedCache feedCache;
	
	public FeedCacheRefFactory(FeedCache fc) {
		feedCache = fc;
	}

	@Override
	public CacheFeedRef create(String key) {
		CacheFeedRef ref = new CacheFeedRef();
		ref.setUrl(key);
		ref.setCache(feedCache);
		return ref;
	}

}
