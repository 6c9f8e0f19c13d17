/*
 * Configures an asynchronous TTL cache of image refs from system config properties. It also holds
 * the image provider that refs use to fetch images they lack. Each put binds the ref to this cache
 * first, which is how a ref later reaches the provider.
 */
package com.cyvotia.app155496.image.cache;

import android.content.Context;

import com.cyvotia.app155496.cache.async.AsyncTTLCache;
import com.cyvotia.app155496.config.SystemConfig;
import com.cyvotia.app155496.image.provider.ImageProvider;
import com.cyvotia.app155496.util.StorageUtils;

/**
 * Asynchronous TTL cache of image references, configured from the system
 * configuration.  References put into the cache are bound to it.
 */
public class ImageCache extends AsyncTTLCache<String, ImageCacheRef> {
    private ImageProvider imageProvider;

    public ImageCache(Context context) {
        super(context, SystemConfig.getInstance().getIntProperty("image.cache.initialCapacity", 1),
                SystemConfig.getInstance().getIntProperty("image.cache.maxCapacity", 200));
    }

    @Override
    public final void init(Context context) {
        super.init(context);

        this.setDefaultTTL(SystemConfig.getInstance().getLongProperty("image.cache.defaultTTL", 600000L));
        // The byte cap comes from one of two keys, chosen by whether external storage is
        // available. Both default to 5242880, which is 5 × 1024 × 1024.
        if (StorageUtils.isExternalStorageAvailable())
            this.setMaxCapacityBytes(SystemConfig.getInstance().getLongProperty("image.cache.maxSDCapacityBytes", 5242880L));
        else
            this.setMaxCapacityBytes(SystemConfig.getInstance().getLongProperty("image.cache.maxCapacityBytes", 5242880L));
        this.setReapCycle(SystemConfig.getInstance().getLongProperty("image.cache.reapCycle", 60000L));
    }

    public final ImageProvider getImageProvider() {
        return imageProvider;
    }

    /**
     * Refs read this on each provider load, so a change applies to their next load.
     */
    public final void setImageProvider(ImageProvider imageProvider) {
        this.imageProvider = imageProvider;
    }

    @Override
    public boolean put(String strKey, ImageCacheRef object) {
        // The ref is bound before super.put, so it already points at this cache when the cache
        // holds it.
        object.setCache(this);
        return super.put(strKey, object);
    }

    @Override
    public boolean put(String strKey, ImageCacheRef object, long ttl) {
        object.setCache(this);
        return super.put(strKey, object, ttl);
    }

}
