/*
 * Decodes a downloaded image stream into a Bitmap and records either success or the kind of
 * failure in an ImageProviderResult. The cache reference supplies two things: the URL, whose
 * suffix picks the decode path, and the file the download is written to.
 */
package com.cyvotia.app155496.image.provider;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.cyvotia.app155496.cache.Result;
import com.cyvotia.app155496.error.ErrorHandler;
import com.cyvotia.app155496.image.cache.ImageCacheRef;
import com.cyvotia.app155496.io.PatchInputStream;
import com.cyvotia.app155496.net.IDownloader;
import com.cyvotia.app155496.provider.UrlDataProvider;

import java.io.File;
import java.io.InputStream;

public class ImageProvider extends UrlDataProvider<Bitmap, ImageCacheRef, ImageProviderResult> {
	
	public ImageProvider(IDownloader downloader) {
		super(downloader);
	}

	@Override
	public ImageProviderResult createResult() {
		return new ImageProviderResult();
	}

	@Override
	public void loadFromStream(Context context, ImageProviderResult result,
			ImageCacheRef cacheRef, InputStream in) throws Exception {
		
		// The URL is lowercased so the suffix test ignores case. "A.JPG" becomes "a.jpg" and is
		// wrapped in PatchInputStream. "a.jpeg" and "a.jpg?x=1" do not end in "jpg", so they are
		// decoded directly.
		String url = cacheRef.getUrl().toLowerCase();		
		
		try {
			Bitmap bmp = url.endsWith("jpg") ? 
					BitmapFactory.decodeStream(new PatchInputStream(in)) : 
					BitmapFactory.decodeStream(in);				
			
			// result codes: success, invalid image file, out of memory
			if (bmp != null) {
				result.setData(bmp);
				result.setResult(Result.RESULT_SUCCESS);
			}
			else {
				result.setResult(Result.RESULT_FAIL_NOT_FOUND);
			}
		}
		catch (OutOfMemoryError e) {
			// Catching the error turns an image too large to decode into a failed result, rather
			// than an error thrown out of the load.
			ErrorHandler.handleException(e);
    		result.setResult(Result.RESULT_FAIL_OUT_OF_MEMORY);				
		}				

	}	
	
	@Override
	public File getLocalTempFileForDownload(Context context,
			ImageCacheRef cacheRef) {
		return cacheRef.getFile(context);
	}

	@Override
	public boolean isRemoveTempFileAfterDownload() {
		// The download target is the cache file itself, so the file is kept after the download.
		return false;
	}
}
