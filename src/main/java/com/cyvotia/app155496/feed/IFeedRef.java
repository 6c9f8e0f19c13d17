/*
 * Contract for a holder of one feed that also carries a section label.
 */
package com.cyvotia.app155496.feed;

import com.cyvotia.app155496.feed.components.Feed;

public interface IFeedRef {
	public Feed getFeed();
	
    public String getSection();
    public void setSection(String section);
}
