/*
 * Looks up feeds and single entries by URL, either directly or through a callback, and can cancel
 * the last request.
 */
package com.cyvotia.app155496.feed;

import com.cyvotia.app155496.event.ICallback;
import com.cyvotia.app155496.feed.components.Entity;
import com.cyvotia.app155496.feed.components.Feed;

public interface IFeedStore {
	
	public Feed getFeed(String url);
	public Feed getFeedShallow(String url);
	
	public Entity getFeedEntry(String feedUrl, String entityUrl);		

	public void getFeed(String url, ICallback<Feed> callback);
	public void cancelLast();

}
