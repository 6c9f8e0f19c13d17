package com.cyvotia.app155496.util;

import android.view.View;
import android.webkit.WebView;

public class Api11WebViewFix implements IWebViewFix {

	/**
	 * Software layers need API 11 or higher.
	 */
	@Override
	public void fix(WebView view) {
		//Render the web view in software
		view.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
	}

}
