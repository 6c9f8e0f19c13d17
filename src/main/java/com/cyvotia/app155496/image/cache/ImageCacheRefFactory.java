/*
 * Builds cache refs for URL keys, giving each the configured thumbnail size and the cache it
 * belongs to.
 */
package com.cyvotia.app155496.image.cache;

import com.cyvotia.app155496.cache.ICacheableFactory;
import com.cyvotia.app155496.config.SystemConfig;

public class ImageCacheRefFactory implements ICacheableFactory<String, ImageCacheRef> {
    private ImageCache imageCache;

    public ImageCacheRefFactory(ImageCache imageCache) {
        this.imageCache = imageCache;
    }

    @Override
    public ImageCacheRef create(String key) {
        ImageCacheRef ref = new ImageCacheRef();
        ref.setUrl(key);

        // Config is read on every create call, so a changed size applies only to refs created
        // afterward. Both dimensions default to 100.
        ref.setThumbnailWidth(SystemConfig.getInstance().getIntProperty("image.thumbnail.width", 100));
        ref.setThumbnailHeight(SystemConfig.getInstance().getIntProperty("image.thumbnail.height", 100));
        ref.setCache(imageCache);

        return ref;
    }


}
