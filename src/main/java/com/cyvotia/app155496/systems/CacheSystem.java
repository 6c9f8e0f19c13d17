/*
 * Builds the image pipeline on create. A downloader tries HttpClient first and falls back to URL
 * connections, with both capped to the same size. An ImageProvider sits on that downloader, and an
 * ImageCache is fed by the provider. Saved cache contents are then restored from an
 * AndroidCacheStore named "image.cache". Pause and resume are passed on to the cache, onDestroy
 * saves the cache, and destroy() tears down the cache and provider separately.
 */
package com.cyvotia.app155496.systems;

import android.content.Context;

import com.cyvotia.app155496.cache.store.AndroidCacheStore;
import com.cyvotia.app155496.config.SystemConfig;
import com.cyvotia.app155496.image.cache.ImageCache;
import com.cyvotia.app155496.image.cache.ImageCacheRef;
import com.cyvotia.app155496.image.cache.ImageCacheRefFactory;
import com.cyvotia.app155496.image.provider.ImageProvider;
import com.cyvotia.app155496.net.FallbackDownloader;
import com.cyvotia.app155496.net.HttpClientDownloader;
import com.cyvotia.app155496.net.IDownloader;
import com.cyvotia.app155496.net.URLDownloader;

/**
 * Application-wide system for caching content
 */
public class CacheSystem extends BaseSystem {

	private IDownloader imageDownloader;
	private ImageProvider imageProvider;
	private ImageCache imageCache;
	
	private AndroidCacheStore<String, ImageCacheRef, ImageCache> imageStore;
	
	@Override
	protected synchronized boolean doOnCreate(Context context) throws Exception {
		
		HttpClientDownloader imageHttpDownloader = new HttpClientDownloader(context);
		URLDownloader imageUrlDownloader = new URLDownloader(context);
		// Defaults to 5 * 1024 * 1024 = 5,242,880 bytes when the property is missing.
		imageHttpDownloader.setMaxDataSizeBytes(SystemConfig.getInstance().getLongProperty("image.provider.maxDataSizeBytes", 5 * 1024 * 1024));
		// Copied so the fallback path enforces the same cap as the primary one.
		imageUrlDownloader.setMaxDataSizeBytes(imageHttpDownloader.getMaxDataSizeBytes());
		imageDownloader = new FallbackDownloader(imageHttpDownloader, imageUrlDownloader);
		imageDownloader.init(context);

		imageProvider = new ImageProvider(imageDownloader);
				
		// the cache stuff for images
		imageCache = new ImageCache(context);
		imageCache.setImageProvider(imageProvider);
		imageCache.setObjectFactory(new ImageCacheRefFactory(imageCache));
		// The cache is given its provider, factory and attempt limit (default 5) before init is
		// called.
		imageCache.setMaxAttempts(SystemConfig.getInstance().getIntProperty("image.cache.maxAttempts", 5));
		imageCache.init(context);
		
		imageStore = new AndroidCacheStore<String, ImageCacheRef, ImageCache>("image.cache");
		
		// handle last saved cache stuff
		restore(context);
		
		return true;
	}	
	
	/**
	 * Only saves; it does not call destroy(), so the cache and provider are released only when
	 * destroy() is called on its own.
	 */
	@Override
	protected void doOnDestroy(Context context) throws Exception {
		// save cache during destroy
		save(context);
	}
	
	@Override
	public void onPause(Context context) throws Exception {
		// The null checks make pause and resume do nothing before creation.
		if (imageCache != null) {
			imageCache.pause();
		}
		super.onPause(context);		
	}
	
	@Override
	public void onResume(Context context) throws Exception {
		if (imageCache != null) {
			imageCache.resume();
		}
		super.onResume(context);
	}	
	
	public ImageCache getImageCache() {
		return imageCache;
	}
	
	/**
	 * Requires doOnCreate to have run, since imageStore and imageCache are set there; the same
	 * holds for restore.
	 */
	public void save(Context context) throws Exception {		
		imageStore.save(context, imageCache);
	}
	
	public void restore(Context context) throws Exception {
		imageStore.restore(context, imageCache);
	}
	
	public void destroy(Context context) throws Exception {
		if (imageCache != null) imageCache.destroy(context);
		if (imageProvider != null) imageProvider.destroy(context);
	}
	
}
