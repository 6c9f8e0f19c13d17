/*
 * Builds the feed download chain on create: an HttpClient downloader that falls back to URL
 * connections, both capped by feed.provider.maxDataSizeBytes (5 * 1024 * 1024 = 5,242,880 bytes by
 * default). It also builds a FeedUrlProvider that reads feeds through that chain with
 * CyvoTiaFeedReader, and a database-backed feed store. Destroying the system releases only the
 * downloader.
 */
package com.cyvotia.app155496.systems;

import android.content.Context;

import com.cyvotia.app155496.config.SystemConfig;
import com.cyvotia.app155496.feed.IFeedStore;
import com.cyvotia.app155496.feed.provider.FeedUrlProvider;
import com.cyvotia.app155496.feed.reader.CyvoTiaFeedReader;
import com.cyvotia.app155496.net.FallbackDownloader;
import com.cyvotia.app155496.net.HttpClientDownloader;
import com.cyvotia.app155496.net.IDownloader;
import com.cyvotia.app155496.net.URLDownloader;
import com.cyvotia.app155496.orm.DBFeedStore;

public class FeedSystem extends BaseSystem {

	private IDownloader feedDownloader;
	private IFeedStore feedStore;
	private FeedUrlProvider provider;
	
	@Override
	protected boolean doOnCreate(Context context) throws Exception {
		HttpClientDownloader feedHttpDownloader = new HttpClientDownloader(context);
		URLDownloader feedUrlDownloader = new URLDownloader(context);
		feedHttpDownloader.setMaxDataSizeBytes(SystemConfig.getInstance().getLongProperty("feed.provider.maxDataSizeBytes", 5 * 1024 * 1024));
		feedUrlDownloader.setMaxDataSizeBytes(feedHttpDownloader.getMaxDataSizeBytes());
		feedDownloader = new FallbackDownloader(feedHttpDownloader, feedUrlDownloader);
		feedDownloader.init(context);
		provider = new FeedUrlProvider(new CyvoTiaFeedReader(), feedDownloader);
		feedStore = new DBFeedStore(context);
		
		return true;
	}

	/**
	 * The unchecked cast returns the store as the caller's expected type. A mismatch fails with
	 * ClassCastException where the caller assigns the result.
	 */
	@SuppressWarnings("unchecked")
	public <S extends IFeedStore> S getFeedStore() {
		return (S)feedStore;
	}
	
	/**
	 * A store set before creation is overwritten, because doOnCreate always installs a new
	 * DBFeedStore.
	 */
	public void setFeedStore(IFeedStore feedStore) {
		this.feedStore = feedStore;
	}
	
	public final IDownloader getFeedDownloader() {
		return feedDownloader;
	}
	
	public final FeedUrlProvider getProvider() {
		return provider;
	}
	
	@Override
	protected void doOnDestroy(Context context) throws Exception {
		// The feed store and provider are left as they are; only the downloader is destroyed here.
		if (feedDownloader != null) feedDownloader.destroy(context);
		super.doOnDestroy(context);
	}
}
