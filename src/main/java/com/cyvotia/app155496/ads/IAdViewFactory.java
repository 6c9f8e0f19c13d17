/*
 * Contract for ad sources: create a view, load it with callback reporting, report availability.
 */
package com.cyvotia.app155496.ads;

import android.app.Activity;
import android.view.View;

public interface IAdViewFactory<T, V extends View> {

    public V createAdView(Activity parentActivity, View parentView);

    public void triggerAdUpdate(V currentAdView, IAdUpdateCallback callback);

    public boolean isSupported();
}
