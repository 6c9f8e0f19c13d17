/*
 * Strategy for adjusting a web view per platform version.
 */
package com.cyvotia.app155496.util;

import android.webkit.WebView;

public interface IWebViewFix {

	void fix(WebView view);
}
