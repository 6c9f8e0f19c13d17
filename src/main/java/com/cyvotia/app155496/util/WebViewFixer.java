/*
 * Selects the web view adjustment once at class load: software rendering from API 11, else
 * nothing.
 */
package com.cyvotia.app155496.util;

import android.os.Build;
import android.webkit.WebView;

public class WebViewFixer {

	static IWebViewFix fixer;
	
	static {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			fixer = new Api11WebViewFix();
		} else {
			fixer = new Api7WebViewFix();
		}
	}
	
	public static void fix(WebView webView) {
		fixer.fix(webView);
	}
	
}
