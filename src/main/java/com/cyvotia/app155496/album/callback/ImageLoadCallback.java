/*
 * Posts message code 10002 to the given activity's message handler when an image load finishes. UI
 * completion and messages do nothing, and errors are passed to ErrorHandler. The source must be a
 * non-null BaseActivity, because it is used without a check.
 */
package com.cyvotia.app155496.album.callback;

import com.cyvotia.app155496.activity.BaseActivity;
import com.cyvotia.app155496.error.ErrorHandler;
import com.cyvotia.app155496.event.ICallback;
import com.cyvotia.app155496.image.cache.ImageCacheRef;

public class ImageLoadCallback implements ICallback<ImageCacheRef> {
    private BaseActivity source;

    public ImageLoadCallback(BaseActivity source) {
        this.source = source;
    }

    @Override
    public void onCompleteImmediate(ImageCacheRef object, Integer result) {
        source.getMessageHandler().sendEmptyMessage(10002);
    }

    @Override
    public void onCompleteUI(ImageCacheRef object, Integer result) {

    }

    @Override
    public final void onMessage(String message) {

    }

    @Override
    public void onError(Exception t, Integer errorCode) {
        onMessage("Error");
        ErrorHandler.handleException(t);
    }

}
