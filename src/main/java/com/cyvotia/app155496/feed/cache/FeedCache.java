/*
 * Caches feed entries by URL with time-to-live expiry, sizing and timing the cache from
 * SystemConfig. It answers IFeedStore lookups by unwrapping each cached CacheFeedRef to its Feed.
 * Every put links the entry back to this cache so that its loads reach the FeedCacheProvider held
 * here.
 */
package com.cyvotia.app155496.feed.cache;

import android.content.Context;

import com.cyvotia.app155496.cache.async.AsyncTTLCache;
import com.cyvotia.app155496.config.SystemConfig;
import com.cyvotia.app155496.event.ICallback;
import com.cyvotia.app155496.feed.IFeedStore;
import com.cyvotia.app155496.feed.components.Entity;
import com.cyvotia.app155496.feed.components.Feed;
import com.cyvotia.app155496.feed.provider.FeedCacheProvider;
import com.cyvotia.app155496.util.StorageUtils;

public class FeedCache extends AsyncTTLCache<String, CacheFeedRef> implements IFeedStore {

	private FeedCacheProvider feedProvider;
		
	public FeedCache(Context context) {
		// Capacities come from feed.cache.initialCapacity (default 1) and feed.cache.maxCapacity
		// (default 200).
		super(context, 
				SystemConfig.getInstance().getIntProperty("feed.cache.initialCapacity", 1),
				SystemConfig.getInstance().getIntProperty("feed.cache.maxCapacity", 200));
	}

	public final FeedCacheProvider getFeedProvider() {
		return feedProvider;
	}

	public final void setFeedProvider(FeedCacheProvider feedProvider) {
		this.feedProvider = feedProvider;
	}

	@Override
	public Feed getFeed(String url) {
		CacheFeedRef ref = super.get(url);
		// A null ref from the base get gives null rather than an error.
		return ref != null ? ref.getFeed() : null;
	}
	
	@Override
	public Feed getFeedShallow(String url) {
		// No lighter lookup exists here, so the shallow form returns the same full feed.
		return getFeed(url);
	}
	
	@Override
	public Entity getFeedEntry(String feedUrl, String entityUrl) {
		Feed f = getFeed(feedUrl);
		return f != null ? f.findByUrl(entityUrl) : null;
	}

	@Override
	public void getFeed(String url, final ICallback<Feed> callback) {
		// Adapts the callback so listeners receive the ref's Feed rather than the CacheFeedRef,
		// with the status passed through unchanged.
		super.get(url, new ICallback<CacheFeedRef>(){
			@Override
			public void onMessage(String message) {
				callback.onMessage(message);
			}

			@Override
			public void onError(Exception ex, Integer errCode) {
				callback.onError(ex, errCode);
			}

			@Override
			public void onCompleteUI(
					CacheFeedRef object, Integer status) {
				callback.onCompleteUI(object.getFeed(), status);
			}

			@Override
			public void onCompleteImmediate(
					CacheFeedRef object, Integer status) {
				callback.onCompleteImmediate(object.getFeed(), status);
				
			}});
	}
	
	@Override
    public void init(final Context context) {
    	super.init(context);

    	setDefaultTTL(SystemConfig.getInstance().getLongProperty("feed.cache.defaultTTL", -1));
    	
    	// The byte-limit key depends on whether external storage is available; both keys default
    	// to 5 * 1024 * 1024 = 5242880 bytes.
    	if(StorageUtils.isExternalStorageAvailable()) {
    		setMaxCapacityBytes(SystemConfig.getInstance().getLongProperty("feed.cache.maxSDCapacityBytes", 5 * 1024 * 1024));
    	} else {
    		setMaxCapacityBytes(SystemConfig.getInstance().getLongProperty("feed.cache.maxCapacityBytes", 5 * 1024 * 1024));
    	}
    	setReapCycle(SystemConfig.getInstance().getLongProperty("feed.cache.reapCycle", -1));
    }
	
	@Override
	public boolean put(String url, CacheFeedRef ref) {
		// Set before storing so the entry can reach this cache's provider when it loads.
		ref.setCache(this);
		return super.put(url,ref);
	}

	@Override
	public boolean put(String url, CacheFeedRef ref, long ttl) {
		ref.setCache(this);
		return super.put(url,ref,ttl);
	}
	
	@Override
	protected boolean ignoreLastResult() {
		return true;
	}
}
