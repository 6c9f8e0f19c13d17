/*
 * Builds JavaScript-enabled WebViews for the proxied ad and fills them on each update.
 * triggerAdUpdate asks AdUponUrlBuilder for a fresh URL and installs a CustomAdViewClient so the
 * callback hears the first load result. It then either loads the URL as a page or wraps it in a
 * script tag inside a centered, zero-margin HTML shell. The display-type check here mirrors the
 * one in AdUponUrlBuilder that picks the f/ or j/ segment, so both must change together.
 */
package com.cyvotia.app155496.ads.adupon;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.cyvotia.app155496.SystemManager;
import com.cyvotia.app155496.ads.IAdUpdateCallback;
import com.cyvotia.app155496.ads.IAdViewFactory;
import com.cyvotia.app155496.ads.custom.CustomAdViewClient;
import com.cyvotia.app155496.systems.LogSystem;
import com.cyvotia.app155496.util.WebViewFixer;
import com.socialize.util.StringUtils;

import java.security.InvalidParameterException;

public class AdUponAdViewFactory implements IAdViewFactory<Void, WebView> {

    private final AdUponUrlBuilder builder = new AdUponUrlBuilder();

    /**
     * Holds the last URL built; it is overwritten on every update and is null after an update
     * given no view.
     */
    String url = null;

    @Override
    public WebView createAdView(Activity parentActivity, View parentView) {
        // A null activity is rejected up front, since the WebView needs it as its context.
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
        // With a null view nothing is loaded and the callback is never called.
        url = adView == null ? null : builder.buildUrl(adView.getContext());
        if (adView != null && url != null) {
            if (LogSystem.getLogger().isDebugEnabled()) {
                LogSystem.getLogger().debug("Loading adupon url [" + url + "]");
            }
            if (callback != null) {
                WebViewClient client = new CustomAdViewClient(callback, adView.getContext());
                adView.setWebViewClient(client);
            }

            String adUponDisplayType = SystemManager.getInstance().getConfigSystem().getAppConfig()
                    .getAdUponDisplayType();
            // Anything other than the JS display type loads the URL directly; JS embeds it in a script tag
            if (!StringUtils.isEmpty(adUponDisplayType) && !adUponDisplayType.equalsIgnoreCase("JS")) {
                adView.loadUrl(url);
            } else {
                adView.loadDataWithBaseURL("", "<html><body style=\"margin:0px;padding:0px\"><div align=\"center\" style=\"margin:0px;padding:0px\"><script src=\"" + url+ "\"></script></div></body></html>", "text/html", "utf-8", null);
            }
        }
    }

    @Override
    public boolean isSupported() {
        return true;
    }
}
