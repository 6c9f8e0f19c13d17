/*
 * Feed provider for plain urls that downloads into a file in app storage and has that file removed
 * after the download.
 */
package com.cyvotia.app155496.feed.provider;

import android.content.Context;

import com.cyvotia.app155496.SystemManager;
import com.cyvotia.app155496.feed.FeedReader;
import com.cyvotia.app155496.net.IDownloader;
import com.cyvotia.app155496.provider.SimpleUrlProvidable;
import com.cyvotia.app155496.util.HashUtils;

import java.io.File;

/**
 * Class used to load from url through a temporary file in app storage
 */
public class FeedUrlProvider extends FeedProvider<SimpleUrlProvidable> {

    public FeedUrlProvider(FeedReader r, IDownloader d) {
        super(r, d);
    }

    @Override
    public File getLocalTempFileForDownload(Context context, SimpleUrlProvidable p) {
        String storePath = SystemManager.getInstance().getStorageSystem().getManager().getAppStoragePath(context).getAbsolutePath();
        // Naming the file by the url's MD5 hash gives each url one stable name, so repeated loads
        // of one url use the same path.
        String fileName = HashUtils.getMd5Hash(p.getUrl());
        return new File(storePath + System.getProperty("file.separator") + fileName);
    }

    @Override
    public boolean isRemoveTempFileAfterDownload() {
        // True marks the temp file for removal once the download has been read.
        return true;
    }
}
