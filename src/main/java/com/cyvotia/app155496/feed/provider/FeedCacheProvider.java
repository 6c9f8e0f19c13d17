/*
 * Feed provider for cached feed refs: the download target is the ref's own file, and that file is
 * kept after the download rather than removed.
 */
package com.cyvotia.app155496.feed.provider;

import android.content.Context;

import com.cyvotia.app155496.feed.FeedReader;
import com.cyvotia.app155496.feed.cache.CacheFeedRef;
import com.cyvotia.app155496.net.IDownloader;

import java.io.File;

public class FeedCacheProvider extends FeedProvider<CacheFeedRef> {

    public FeedCacheProvider(FeedReader reader, IDownloader downloader) {
        super(reader, downloader);
    }

    @Override
    public File getLocalTempFileForDownload(Context context, CacheFeedRef ref) {
        return ref.getFile(context);
    }

    @Override
    public boolean isRemoveTempFileAfterDownload() {
        return false;
    }
}
