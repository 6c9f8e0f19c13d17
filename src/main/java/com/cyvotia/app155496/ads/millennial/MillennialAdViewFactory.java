/*
 * Wraps MMAdView creation and refresh. getExtras gathers the ad tag, ad type and a width/height
 * metadata table from config. createAdView passes these to the MMAdView constructor and assigns a
 * view id, and triggerAdUpdate asks for a new ad. isSupported limits this source to API levels
 * below Jelly Bean.
 */
package com.cyvotia.app155496.ads.millennial;

import android.app.Activity;
import android.os.Build;
import android.view.View;

import com.cyvotia.app155496.SystemManager;
import com.cyvotia.app155496.ads.IAdUpdateCallback;
import com.cyvotia.app155496.ads.IAdViewFactory;
import com.cyvotia.app155496.config.SystemConfig;
import com.cyvotia.app155496.util.DisplayUtils;
import com.cyvotia.app155496.util.UIUtils;
import com.millennialmedia.android.MMAdView;

import java.util.Hashtable;

public class MillennialAdViewFactory implements IAdViewFactory<MillennialExtras, MMAdView> {

    @Override
    public MMAdView createAdView(Activity parentActivity, View parentView) {

        MillennialExtras extras = getExtras();
        // The refresh interval stays at the MillennialExtras default of -1 because getExtras never
        // sets it.
        MMAdView adview = new MMAdView(
                parentActivity, extras.getAppId(), extras.getAdType(),
                extras.getRefreshInterval(), extras.getMetaData());

        adview.setId(UIUtils.getNextViewId(parentView));

        return adview;
    }

    private MillennialExtras getExtras() {
        MillennialExtras extras = new MillennialExtras();
        SystemConfig sysConfig = SystemManager.getInstance().getConfigSystem().getSysConfig();
        // Type and raw height fall back to "MMBannerAdBottom" and 53 when config lacks them; the
        // width comes from the screen's pixel width, and both sizes pass through
        // DisplayUtils.getDIP before being stored as strings.
        String type = sysConfig.getStringProperty("ads.millennial.type", "MMBannerAdBottom");
        int height = sysConfig.getIntProperty("ads.raw.height", 53);
        String adTag = SystemManager.getInstance().getConfigSystem().getAppConfig().getAdTag();
        extras.setAppId(adTag);
        extras.setAdType(type);
        extras.setTestMode(true);

        Hashtable<String, String> hashtable = new Hashtable<String, String>();
        hashtable.put("width", String.valueOf(DisplayUtils.getDIP(SystemManager.getInstance().getDeviceSystem().getDisplayMetrics().widthPixels)));
        hashtable.put("height", String.valueOf(DisplayUtils.getDIP(height)));

        extras.setMetaData(hashtable);

        return extras;
    }

    @Override
    public void triggerAdUpdate(MMAdView adView, IAdUpdateCallback callback) {
        adView.callForAd();
        // Success is reported right after callForAd returns, not when an ad arrives, so the
        // callback never sees a failure.
        if (callback != null) {
            callback.onAdUpdateSucceeded();
        }
    }

    @Override
    public boolean isSupported() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN;
    }
}
