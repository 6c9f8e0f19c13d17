/*
 * Fallback that leaves the web view as it is.
 */
package com.cyvotia.app155496.util;

import android.webkit.WebView;

public class Api7WebViewFix implements IWebViewFix {

	@Override
	public void fix(WebView view) {
		//Does nothing
	}

}
