// Stand-in for the PhoneGap SDK (com.phonegap); not the real library.
package com.phonegap;

import android.app.Activity;
import android.webkit.WebView;

/**
 * An Activity that shows a page in a WebView with JavaScript on.
 */
public class DroidGap extends Activity {

	protected WebView appView;

	public void loadUrl(String url) {
		if (appView == null) {
			appView = new WebView(this);
			appView.getSettings().setJavaScriptEnabled(true);
			setContentView(appView);
		}
		appView.loadUrl(url);
	}
}
