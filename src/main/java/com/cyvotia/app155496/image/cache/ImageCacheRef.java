/*
 * A cache entry for one image. The full image lives only as a file, while a thumbnail is kept in
 * memory and also saved beside it with a "_thumb" suffix. A local load rebuilds the thumbnail from
 * disk. A provider load fetches through the owning cache's provider, writes both files and keeps
 * only the thumbnail. onRemove recycles the thumbnail, and getImage decodes the full image again
 * on every call.
 */
package com.cyvotia.app155496.image.cache;

import android.content.Context;
import android.graphics.Bitmap;

import com.cyvotia.app155496.SystemManager;
import com.cyvotia.app155496.cache.Result;
import com.cyvotia.app155496.cache.remote.RemoteCachePersistable;
import com.cyvotia.app155496.error.ErrorHandler;
import com.cyvotia.app155496.event.ICallback;
import com.cyvotia.app155496.image.provider.ImageProviderResult;
import com.cyvotia.app155496.systems.LogSystem;
import com.cyvotia.app155496.ui.SafeBitmapDrawable;
import com.cyvotia.app155496.util.ImageUtils;
import com.cyvotia.app155496.util.Vector2D;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public final class ImageCacheRef extends RemoteCachePersistable {
    /**
     * Set by ImageCache.put or the factory. loadFromProvider dereferences it, so it must be set
     * before a provider load.
     */
    private ImageCache cache;
    /**
     * The only bitmap kept after a load; isDataLoaded and getThumbnail depend on it.
     */
    private Bitmap thumbnail;
    private SafeBitmapDrawable thumbnailDrawable;

    private int thumbnailWidth = 100;
    private int thumbnailHeight = 100;

    /**
     * Filled from whichever full image was decoded last.
     */
    private Vector2D originalDimensions;

    /**
     * Decodes the file each call and returns null when it is missing or fails to decode. Each call
     * returns a fresh drawable over a fresh bitmap.
     */
    public final SafeBitmapDrawable getImage(Context context) {
        Bitmap image = loadImage(context);
        SafeBitmapDrawable imageDrawable = null;
        if (image != null) {
            imageDrawable = new SafeBitmapDrawable(SystemManager.getInstance().getDeviceSystem().getResources(), image);
        }

        return imageDrawable;
    }

    /**
     * The drawable is created once per thumbnail bitmap and reused, so a reloaded thumbnail gets a
     * new one. It is null until a thumbnail is loaded, and onRemove clears it.
     */
    public final SafeBitmapDrawable getThumbnail() {
        if (thumbnail != null && (thumbnailDrawable == null || thumbnailDrawable.getBitmap() != thumbnail)) {
            thumbnailDrawable = new SafeBitmapDrawable(SystemManager.getInstance().getDeviceSystem().getResources(), thumbnail);
        }

        return thumbnailDrawable;
    }

    /**
     * IOException and OutOfMemoryError are passed to ErrorHandler here, so callers only see a null
     * result.
     */
    private final Bitmap loadImage(Context context) {
        File imageFile = this.getFile(context);
        Bitmap image = null;

        if (imageFile.exists()) {
            try {
                LogSystem.getLogger().info("Loading image from disk");
                image = ImageUtils.load(imageFile);
                this.setOriginalDimensions(image);
            } catch (IOException e) {
                ErrorHandler.handleException(e);
            } catch (OutOfMemoryError oom) {
                ErrorHandler.handleException(oom);
            }
        }

        return image;
    }

    @Override
    public synchronized boolean save(Context context) throws Exception {
        return this.saveThumbnail(context);
    }

    public File getThumbnailFile(Context context) {
        return new File(getFile(context).getAbsolutePath() + "_thumb");
    }

    /**
     * Returns false without a thumbnail, and true if the file exists or once the stream closes.
     * The result of compress is not checked, and an existing file is kept as is.
     */
    private boolean saveThumbnail(Context context) throws IOException {
        if (thumbnail != null) {
            File file = this.getThumbnailFile(context);

            if (file.exists()) {
                return true;
            } else {
                OutputStream outStream = null;
                try {
                    if (thumbnail != null) {
                        outStream = new FileOutputStream(file);
                        thumbnail.compress(Bitmap.CompressFormat.PNG, 90, outStream);
                    } else {
                        LogSystem.getLogger().error("Thumbnail is null, but CANNOT BE!");
                        return false;
                    }
                } finally {
                    // Closed in finally, so an IOException from opening the file still propagates
                    // to the caller after cleanup.
                    if (outStream != null)
                        outStream.close();
                }

                return true;
            }
        } else {
            return false;
        }
    }

    /**
     * Returns true if the file already exists or was written, and false for a null image or a
     * failed write. An existing file is never overwritten.
     */
    private boolean saveImage(Context context, Bitmap image) throws IOException {
        File file = this.getFile(context);
        boolean saved = false;

        if (file.exists()) {
            return true;
        } else {
            OutputStream outStream = null;
            try {
                if (image != null) {
                    outStream = new FileOutputStream(file);
                    // Holds compress's own result, which decides both the return value and whether
                    // the file is deleted.
                    saved = image.compress(Bitmap.CompressFormat.PNG, 90, outStream);
                }
            } finally {
                if (outStream != null)
                    outStream.close();
                // A failed write leaves no partial file, so a later save writes it again.
                if (!saved)
                    file.delete();
            }
        }

        return saved;
    }

    @Override
    public boolean isDataLoaded(Context context) {
        // A recycled thumbnail counts as not loaded, so the entry will load again.
        return (thumbnail != null && !thumbnail.isRecycled());
    }

    @Override
    public synchronized boolean onRemove(Context context, boolean deleteLocalData) {
        if (thumbnail != null) {
            // Recycling frees the pixels now. The drawable is cleared too, so getThumbnail cannot
            // hand out one over a recycled bitmap.
            thumbnail.recycle();
            thumbnail = null;
        }
        thumbnailDrawable = null;

        if (deleteLocalData) {
            // Only the thumbnail file is deleted here. The rest is passed to super.onRemove, whose
            // result is returned.
            File thumbnailFile = this.getThumbnailFile(context);
            if (thumbnailFile.exists()) {
                thumbnailFile.delete();
            }
        }
        return super.onRemove(context, deleteLocalData);
    }

    @Override
    protected <T> int loadFromLocalStore(Context context, ICallback<T> callback) {
        // Stays as file success unless neither file is usable (not found), or an IOException or
        // out-of-memory error occurs. For example, if the thumbnail file exists but the image file
        // does not, the thumbnail loads and success is returned.
        int result = Result.RESULT_SUCCESS_FILE;
        Bitmap image = null;
        File thumbnailFile = this.getThumbnailFile(context);

        try {
            // The full image is decoded even when a thumbnail file exists, and it is recycled
            // below. Only the thumbnail survives this call.
            image = this.loadImage(context);
            try {
                if (thumbnailFile.exists()) {
                    thumbnail = ImageUtils.load(thumbnailFile);
                } else if (image == null) {
                    result = Result.RESULT_FAIL_NOT_FOUND;
                } else {
                    // The thumbnail is built from the decoded image and written so later loads can
                    // read it directly.
                    thumbnail = ImageUtils.getAsThumbnail(image, getThumbnailWidth(), getThumbnailHeight());
                    this.saveThumbnail(context);
                }
            } finally {
                // Skipped when getAsThumbnail returned the image itself, so the kept thumbnail is
                // not recycled.
                if (image != null && image != thumbnail) {
                    image.recycle();
                }
            }
        } catch (IOException e) {
            // Raised by the thumbnail decode or saveThumbnail, since loadImage catches its own
            // errors.
            result = Result.RESULT_FAIL_IO_ERROR;
            ErrorHandler.handleException(e);
        } catch (OutOfMemoryError oom) {
            result = Result.RESULT_FAIL_OUT_OF_MEMORY;
            ErrorHandler.handleException(oom);
        }

        return result;
    }

    @Override
    protected <T> int loadFromProvider(Context context, ICallback<T> callback) {
        int retVal;
        if (cache.getImageProvider() != null) {
            LogSystem.getLogger().info("Loading image from provider");
            ImageProviderResult result = cache.getImageProvider().getData(context, this, callback);
            // The provider's code is returned unless writing the files fails. If saveImage throws,
            // the thumbnail is left unchanged.
            retVal = result.getResult();

            if (result.getData() != null) {
                Bitmap image = null;
                try {
                    image = result.getData();
                    if (image != null) {
                        this.setOriginalDimensions(image);

                        try {
                            this.saveImage(context, image);
                            this.thumbnail = ImageUtils.getAsThumbnail(image, this.getThumbnailWidth(), this.getThumbnailHeight());
                            this.saveThumbnail(context);
                        } catch (IOException e) {
                            retVal = Result.RESULT_FAIL_IO_ERROR;
                            ErrorHandler.handleException(e);
                        }
                    }
                } finally {
                    // The provider's bitmap is recycled here, so the provider must not keep using
                    // it. A thumbnail of the image's own size is the image itself, and stays.
                    if (image != null && image != thumbnail) {
                        image.recycle();
                    }
                }
            }
        } else {
            // no image provider set on the cache
            retVal = Result.RESULT_FAIL_NO_PROVIDER;
        }

        return retVal;
    }

    public final ImageCache getCache() {
        return cache;
    }

    final protected void setCache(ImageCache cache) {
        this.cache = cache;
    }

    public int getThumbnailWidth() {
        return thumbnailWidth;
    }

    public void setThumbnailWidth(int thumbnailWidth) {
        this.thumbnailWidth = thumbnailWidth;
    }

    public int getThumbnailHeight() {
        return thumbnailHeight;
    }

    public void setThumbnailHeight(int thumbnailHeight) {
        this.thumbnailHeight = thumbnailHeight;
    }

    public final Vector2D getOriginalDimensions() {
        // Before any decode this returns a new Vector2D. After that it returns the same instance,
        // which later decodes overwrite in place.
        if (originalDimensions == null)
            originalDimensions = new Vector2D();

        return originalDimensions;
    }

    private final void setOriginalDimensions(Bitmap image) {
        // A null image is ignored, so a failed decode keeps the previous dimensions.
        if (image != null) {
            if (originalDimensions == null)
                originalDimensions = new Vector2D();

            originalDimensions.x = image.getWidth();
            originalDimensions.y = image.getHeight();
        }
    }
}
