/*
 * Holds a feed and the section title reported through IFeedRef; the section setter is public,
 * while the feed setter is protected and final, so only subclasses or package code can attach the
 * feed.
 */
package com.cyvotia.app155496.orm;

import com.cyvotia.app155496.feed.IFeedRef;
import com.cyvotia.app155496.feed.components.Feed;

public class DBFeedRef implements IFeedRef {

	private Feed feed;
	private String title;
	
	@Override
	public Feed getFeed() {
		return feed;
	}

	@Override
	public String getSection() {
		return title;
	}
	
	@Override
	public final void setSection(String title) {
		this.title = title;
	}
	
	protected final void setFeed(Feed feed) {
		this.feed = feed;
	}
}
