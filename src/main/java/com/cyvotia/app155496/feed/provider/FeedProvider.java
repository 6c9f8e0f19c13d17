/*
 * Base for feed providers: subclasses choose the local download file and whether it is removed,
 * while loadFromStream parses the stream with the injected FeedReader and fills a
 * FeedProviderResult made by createResult.
 */
package com.cyvotia.app155496.feed.provider;

import android.content.Context;

import com.cyvotia.app155496.cache.Result;
import com.cyvotia.app155496.feed.FeedReader;
import com.cyvotia.app155496.feed.components.Feed;
import com.cyvotia.app155496.net.IDownloader;
import com.cyvotia.app155496.provider.IProvidable;
import com.cyvotia.app155496.provider.UrlDataProvider;

import java.io.InputStream;

/**
 * Provides a Feed object loaded from a network url or a local file
 *
 */
public abstract class FeedProvider<P extends IProvidable> extends UrlDataProvider<Feed, P, FeedProviderResult> {

    private FeedReader reader;

    public FeedProvider(FeedReader reader, IDownloader downloader) {
        super(downloader);
        this.reader = reader;
    }

    @Override
    public void loadFromStream(Context context, FeedProviderResult result, P provider, InputStream is) throws Exception {

        // The provider's url is passed alongside the stream; if read throws, the exception
        // propagates and the result is never marked successful.
        Feed feed = reader.read(provider.getUrl(), is);
        result.setData(feed);
        result.setResult(Result.RESULT_SUCCESS);
    }

    @Override
    public FeedProviderResult createResult() {
        return new FeedProviderResult();
    }

    public FeedReader getReader() {
        return reader;
    }
}
