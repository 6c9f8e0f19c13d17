/*
 * Creates JavaScript-enabled WebViews and fills them from a fixed HTML file bundled in the app's
 * assets rather than from the network. When a callback is given, a CustomAdViewClient is installed
 * per update so the first load result is reported.
 */
package com.cyvotia.app155496.ads.custom;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.cyvotia.app155496.ads.IAdUpdateCallback;
import com.cyvotia.app155496.ads.IAdViewFactory;
import com.cyvotia.app155496.util.WebViewFixer;

import java.security.InvalidParameterException;

public class CustomAdViewFactory implements IAdViewFactory<Object, WebView> {

    public static final String CUSTOM_AD_URL = "file:///android_asset/custom_ad_tag.html";

    public CustomAdViewFactory() {
    }

    @Override
    public WebView createAdView(Activity parentActivity, View parentView) {
        if (parentActivity == null) {
            throw new InvalidParameterException();
        }
        WebView adView = new WebView(parentActivity);
        WebViewFixer.fix(adView);
        adView.getSettings().setJavaScriptEnabled(true);

        return adView;
    }

    @Override
    public void triggerAdUpdate(WebView adView, IAdUpdateCallback callback) {
        // Unlike the proxied factory, a null view here is an error, not a silent no-op.
        if (adView == null) {
            throw new InvalidParameterException();
        }
        if (callback != null) {
            WebViewClient client = new CustomAdViewClient(callback, adView.getContext());
            adView.setWebViewClient(client);
        }
       adView.loadUrl(CUSTOM_AD_URL);
    }

    @Override
    public boolean isSupported() {
        return true;
    }
}
