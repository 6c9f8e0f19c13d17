/*
 * Holder for the values MillennialAdViewFactory passes to the MMAdView constructor: app id, ad
 * type, refresh interval and a string metadata table. All accessors are final, so subclasses
 * cannot change how values are stored or read.
 */
package com.cyvotia.app155496.ads.millennial;

import java.util.Hashtable;

public class MillennialExtras {

    private String appId;
    private String adType;
    /**
     * Starts at -1 and keeps that value unless setRefreshInterval is called.
     */
    private int refreshInterval = -1;
    /**
     * Null until setMetaData is called; the same table instance is stored and returned, so a
     * caller's later changes show through.
     */
    private Hashtable<String, String> metaData;
    /**
     * False by default; getExtras sets it to true.
     */
    private boolean testMode = false;

    /**
     * @return appId
     */
    public final String getAppId() {
        return appId;
    }

    /**
     * @param pApid the appId to set
     */
    public final void setAppId(String pApid) {
        this.appId = pApid;
    }

    /**
     * Gets the type of ad to be displayed.
     *
     * @return adType
     */
    public final String getAdType() {
        return adType;
    }

    /**
     * Set the type of ad to display.
     *
     * @param pType the adType to set
     */
    public final void setAdType(String pType) {
        this.adType = pType;
    }

    /**
     * Gets the refresh interval
     *
     * @return refreshInterval
     */
    public final int getRefreshInterval() {
        return refreshInterval;
    }

    /**
     * Sets the refresh interval.
     *
     * @param pRefreshInterval the refresh interval to set
     */
    public final void setRefreshInterval(int pRefreshInterval) {
        this.refreshInterval = pRefreshInterval;
    }

    /**
     * Gets the metadata table
     *
     * @return the adMetaData
     */
    public final Hashtable<String, String> getMetaData() {
        return metaData;
    }

    /**
     * Sets the metadata table
     *
     * @param pAdMeta the adMeta to set
     */
    public final void setMetaData(Hashtable<String, String> pAdMeta) {
        this.metaData = pAdMeta;
    }

    public final boolean isTestMode() {
        return testMode;
    }

    public final void setTestMode(boolean testMode) {
        this.testMode = testMode;
    }

}
