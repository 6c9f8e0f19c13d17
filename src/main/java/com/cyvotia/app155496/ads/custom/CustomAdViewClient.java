/*
 * A WebViewClient that sends every link the ad navigates to out to an external app, and turns the
 * first page result into exactly one callback call. Each factory creates a fresh instance per
 * update, so the one-shot flag starts false for every load.
 */
package com.cyvotia.app155496.ads.custom;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.cyvotia.app155496.ads.IAdUpdateCallback;
import com.cyvotia.app155496.error.ErrorHandler;

public class CustomAdViewClient extends WebViewClient {
    private final IAdUpdateCallback callback;
    private final Context activityContext;

    public CustomAdViewClient(IAdUpdateCallback callback, Context activityContext) {
        this.callback = callback;
        this.activityContext = activityContext;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        Intent intentToPass = new
                Intent(Intent.ACTION_VIEW,
                Uri.parse(url));
        intentToPass.addCategory(Intent.CATEGORY_BROWSABLE);
        // With no component set, the system chooses which installed app handles the browsable VIEW
        // intent.
        intentToPass.setComponent(null);
        // A link that no installed app can open is reported instead of crashing the web view.
        try {
            activityContext.startActivity(intentToPass);
        } catch (ActivityNotFoundException e) {
            ErrorHandler.handleException(e);
        }
        // Returning true keeps the WebView from loading the link itself, so the ad stays in place.
        return true;
    }


    // Ensures the callback is notified only once, for the first load result
    boolean isBasicDataLoaded = false;
    @Override
    public void onPageFinished (WebView view, String url){
        if (!isBasicDataLoaded) {
            isBasicDataLoaded = true;
            callback.onAdUpdateSucceeded();
        }
    }

    @Override
    public void onReceivedError (WebView view, int errorCode, String description, String failingUrl){
        // If an error arrives first, a later onPageFinished is ignored, and the reverse also
        // holds.
        if (!isBasicDataLoaded) {
            isBasicDataLoaded = true;
            callback.onAdUpdateFailed(errorCode, description);
        }
    }

}
