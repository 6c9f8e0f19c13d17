/*
 * Shows one album image once its load message arrives. It looks up the image for its url in the
 * shared image cache and puts it into the image view, along with the caption if there is a caption
 * view. It then flips to the image child, or to the error child when no unrecycled bitmap is
 * available. dispose recycles the bitmap this handler last obtained, so call it only once that
 * image is no longer shown.
 */
package com.cyvotia.app155496.album.handler;

import android.os.Message;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.cyvotia.app155496.SystemManager;
import com.cyvotia.app155496.activity.BaseActivity;
import com.cyvotia.app155496.image.cache.ImageCacheRef;
import com.cyvotia.app155496.message.IMessageHandler;
import com.cyvotia.app155496.systems.LogSystem;
import com.cyvotia.app155496.ui.SafeBitmapDrawable;

public class AlbumLoadMessageHandler implements IMessageHandler {
    /**
     * These are child indexes for setDisplayedChild, so the flipper's layout must hold the image
     * view at index 1 and the error view at index 2.
     */
    private static final int VIEW_IMAGE = 1;
    private static final int VIEW_ERROR = 2;

    /**
     * Each handler keeps its own image, so dispose recycles only the bitmap this handler loaded.
     */
    private SafeBitmapDrawable image;

    private ViewFlipper flipper;
    private ImageView imageView;
    private TextView captionView;
    private String url, caption;

    public AlbumLoadMessageHandler(ViewFlipper flipper, ImageView imageView, TextView captionView, String url, String caption) {
        this.flipper = flipper;
        this.imageView = imageView;
        this.captionView = captionView;
        this.url = url;
        this.caption = caption;
    }

    @Override
    public void handleMessage(BaseActivity activity, Message msg) {
        int viewId = VIEW_IMAGE;
        LogSystem.getLogger().info("Image [" + url + "] loaded");
        ImageCacheRef ref = SystemManager.getInstance().getCacheSystem().getImageCache().get(url);
        if (ref != null) {
            image = ref.getImage(activity);
        }
        // A recycled bitmap cannot be drawn, so it is treated the same as having no image at all.
        if (image != null && !image.isRecycled()) {
            imageView.setImageDrawable(image);
            if (captionView != null)
                captionView.setText(caption);
        } else {
            LogSystem.getLogger().error("No valid reference for image [" + url + "]");
            viewId = VIEW_ERROR;
        }
        flipper.setDisplayedChild(viewId);
    }

    public void dispose() {
        if (image != null) {
            // Recycling releases the bitmap's pixel memory at once. System.gc only asks for a
            // collection.
            image.getBitmap().recycle();
            System.gc();
        }
    }
}
