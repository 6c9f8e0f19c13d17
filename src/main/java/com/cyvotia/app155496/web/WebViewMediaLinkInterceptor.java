/*
 * Routes every URL the page tries to load to one of four callbacks supplied at construction,
 * picked by a case-insensitive scheme prefix; URLs matching none of the three media prefixes go to
 * the link handler.
 */
package com.cyvotia.app155496.web;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Intercepts urls that point to audio/video files or maps and calls back to the {@link MediaLinkInterceptorHandler}s;
 * all other urls go to the link handler
 */
public class WebViewMediaLinkInterceptor extends WebViewClient {

	public static interface MediaLinkInterceptorHandler {
		public void handleUrl(String url);
	}

	private MediaLinkInterceptorHandler audioHandler;
	private MediaLinkInterceptorHandler videoHandler;
	private MediaLinkInterceptorHandler mapHandler;
	private MediaLinkInterceptorHandler linkHandler;

	public WebViewMediaLinkInterceptor(MediaLinkInterceptorHandler audioHandler,
			MediaLinkInterceptorHandler videoHandler,
			MediaLinkInterceptorHandler mapHandler,
			MediaLinkInterceptorHandler linkHandler) {
		this.audioHandler = audioHandler;
		this.videoHandler = videoHandler;
		this.mapHandler = mapHandler;
		this.linkHandler = linkHandler;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		String testUrl = url.toLowerCase().trim();
		
		if (testUrl.startsWith("playaudio://")) {
			audioHandler.handleUrl(url);
		} else if(testUrl.startsWith("playvideo://")) {
			videoHandler.handleUrl(url);
		} else if(testUrl.startsWith("showmap://")) {
			mapHandler.handleUrl(url);
		} else {
			linkHandler.handleUrl(url);
		}

		// Returning true keeps the WebView from loading any url itself, ordinary links included.
		return true;
	}

}
