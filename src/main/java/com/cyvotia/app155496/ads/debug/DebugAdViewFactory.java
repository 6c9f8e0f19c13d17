/*
 * Supplies a static banner image from resources as the ad; nothing is ever fetched.
 */
package com.cyvotia.app155496.ads.debug;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

import com.cyvotia.app155496.R;
import com.cyvotia.app155496.ads.IAdUpdateCallback;
import com.cyvotia.app155496.ads.IAdViewFactory;

public class DebugAdViewFactory implements IAdViewFactory<Object, ImageView> {
    @Override
    public ImageView createAdView(Activity parentActivity, View parentView) {
        ImageView view = new ImageView(parentActivity);
        view.setImageResource(R.drawable.banner);
        return view;
    }

    @Override
    public void triggerAdUpdate(ImageView adView, IAdUpdateCallback callback) {
        // The image is already set at creation, so an update just reports success at once and
        // leaves the view untouched.
        if (callback != null) {
            callback.onAdUpdateSucceeded();
        }
    }

    @Override
    public boolean isSupported() {
        return true;
    }
}
