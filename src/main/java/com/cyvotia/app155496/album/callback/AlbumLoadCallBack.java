/*
 * Reacts to a finished album image load by posting message code 10005 to the activity's message
 * handler. It does so only when the given Context is a BaseActivity; any other Context is ignored.
 * UI completion does nothing, and errors go to ErrorHandler.
 */
package com.cyvotia.app155496.album.callback;

import android.content.Context;

import com.cyvotia.app155496.activity.BaseActivity;
import com.cyvotia.app155496.error.ErrorHandler;
import com.cyvotia.app155496.event.ICallback;
import com.cyvotia.app155496.image.cache.ImageCacheRef;

public class AlbumLoadCallBack implements ICallback<ImageCacheRef> {

    private Context source;

    public AlbumLoadCallBack(Context source) {
        this.source = source;
    }

    @Override
    public void onCompleteImmediate(ImageCacheRef object, Integer result) {
        // AsyncCacheableLoadTask calls this on its background thread, and AsyncTTLCache calls it
        // on the caller's thread for a cache hit. Posting through the handler moves the work to
        // the handler's own thread.
        if (source instanceof BaseActivity)
            ((BaseActivity) source).getMessageHandler().sendEmptyMessage(10005);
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
