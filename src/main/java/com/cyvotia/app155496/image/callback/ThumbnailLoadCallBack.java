package com.cyvotia.app155496.image.callback;

import android.content.Context;

import com.cyvotia.app155496.activity.BaseActivity;
import com.cyvotia.app155496.error.ErrorHandler;
import com.cyvotia.app155496.event.ICallback;
import com.cyvotia.app155496.image.cache.ImageCacheRef;

/**
 * A callback that notifies a BaseActivity source through its message
 * handler once a thumbnail has loaded
 *
 */
public class ThumbnailLoadCallBack implements ICallback<ImageCacheRef> {
    private Context source;

    public ThumbnailLoadCallBack(Context source) {
        this.source = source;
    }

    /**
     * Runs whatever the result is, so failed loads notify the activity too. Contexts that are not
     * a BaseActivity get no message.
     */
    @Override
    public void onCompleteImmediate(ImageCacheRef object, Integer result)
    {
        if (source instanceof BaseActivity) {
            // message code handled by the activity's message handler
            ((BaseActivity) source).getMessageHandler().sendEmptyMessage(10004);
        }
    }
    @Override
    public void onCompleteUI(ImageCacheRef object, Integer result) {
        //can update any UI here
    }
    /**
     * The exception goes to ErrorHandler, and no message is sent to the activity on this path.
     */
    @Override
    public void onError(Exception e, Integer result) {
        this.onMessage("Error");
        ErrorHandler.handleException(e);
    }
    @Override
    public final void onMessage(String errorMessage) {}

}
