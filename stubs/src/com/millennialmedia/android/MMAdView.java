// Stand-in for the Millennial Media ad SDK (com.millennialmedia.android); not the real library.
package com.millennialmedia.android;

import android.app.Activity;
import android.widget.TextView;

import java.util.Hashtable;

/**
 * A plain view that shows a text banner each time an ad is called for.
 */
public class MMAdView extends TextView {

	private final String apid;
	private final String adType;
	private int adCalls = 0;

	public MMAdView(Activity context, String apid, String adType, int refreshInterval, Hashtable<String, String> metaData) {
		super(context);
		this.apid = apid;
		this.adType = adType;
	}

	/**
	 * Requests no ad, unlike the real view, and only counts calls and shows text.
	 */
	public void callForAd() {
		adCalls++;
		setText("Millennial Media " + adType + " ad #" + adCalls + " for " + apid);
	}

	public int getAdCalls() {
		return adCalls;
	}
}
