/*
 * Result holder for a parsed Feed; getData returns null until setData is called, as
 * FeedProvider.loadFromStream does.
 */
package com.cyvotia.app155496.feed.provider;

import com.cyvotia.app155496.feed.components.Feed;
import com.cyvotia.app155496.provider.ProviderResult;

public class FeedProviderResult extends ProviderResult<Feed> {
    private Feed feed;

    @Override
    public Feed getData() {
        return feed;
    }

    public void setData(Feed feed) {
        this.feed = feed;
    }
}
