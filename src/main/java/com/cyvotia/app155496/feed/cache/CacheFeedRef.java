/*
 * A cache entry that holds one parsed feed for its URL. It fills the feed either by parsing a
 * local file with the owning cache's provider reader or by asking that provider for data. Both
 * load paths accept a feed only when it has at least one entry, and they report the outcome as a
 * Result code. The entry reaches the provider through its FeedCache, which FeedCache.put and
 * FeedCacheRefFactory set.
 */
package com.cyvotia.app155496.feed.cache;

import android.content.Context;

import com.cyvotia.app155496.SystemManager;
import com.cyvotia.app155496.cache.Result;
import com.cyvotia.app155496.cache.remote.RemoteCachePersistable;
import com.cyvotia.app155496.error.ErrorHandler;
import com.cyvotia.app155496.event.ICallback;
import com.cyvotia.app155496.feed.IFeedRef;
import com.cyvotia.app155496.feed.components.Feed;
import com.cyvotia.app155496.feed.provider.FeedProviderResult;
import com.cyvotia.app155496.systems.LogSystem;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.DOMException;
import org.xml.sax.SAXException;

public class CacheFeedRef extends RemoteCachePersistable implements IFeedRef {
	/**
	 * Set by either load path and cleared by onRemove; isDataLoaded tests only this field.
	 */
	private Feed feed;
	private FeedCache cache;
	/**
	 * Holds the section label exposed through getSection and setSection.
	 */
	private String title;
	
	@Override
	public Feed getFeed() {
		return feed;
	}

	
	@Override
	public boolean isDataLoaded(Context context) {
		return feed != null;
	}

	@Override
	public boolean onRemove(Context context, boolean force) {
		feed = null;
		
		return super.onRemove(context, force);
	}

	@Override
	public boolean save(Context context) throws Exception {
		// Writes nothing and reports success, so saving never fails for this entry.
		return true;
	}

	@Override
	protected <T> int loadFromLocalStore(Context context, ICallback<T> callback) {
		int retVal;
		
		final File localPath = getFile(context);
    	LogSystem.getLogger().debug("Loading feed from [" + localPath.getAbsolutePath() + "]");
    	
    	if(localPath.exists()) {
        	InputStream is = null;
    	    try {
    	    	is = new FileInputStream(localPath);

    	    	feed = cache.getFeedProvider().getReader().read(url, is);

    	    	// A feed with no entries counts as not found rather than as a success.
    	    	if(feed != null && feed.getEntries() != null && feed.getEntries().size() > 0) {
    	    		retVal = Result.RESULT_SUCCESS_FILE;
    	    		
    	    		// feed.max.life is compared with the file's age in milliseconds since its
    	    		// last-modified time; zero or negative, including the default -1, turns the
    	    		// check off. For example, a limit of 3600000 and a file written two hours
    	    		// earlier gives an age of 7200000, so the result becomes
    	    		// RESULT_SUCCESS_EXPIRED while the parsed feed stays loaded.
    	    		long maxTimeout = SystemManager.getInstance().getConfigSystem().getSysConfig().getLongProperty("feed.max.life", -1);
    	    		if(maxTimeout > 0) {
    	    			long feedCreateTime = localPath.lastModified();
    	    			
    	    			long objectAge = System.currentTimeMillis() - feedCreateTime;
    	    			// is this object too old, regardless of if its cached or not
    	    			if(objectAge > maxTimeout) {
    	    				retVal = Result.RESULT_SUCCESS_EXPIRED;	    				
    	    			}
    	    		}
    	    		
    	    	} else {
    	    		retVal = Result.RESULT_FAIL_NOT_FOUND;
    	    	}
    	    	
    	    } catch (FileNotFoundException ex) {
    	    	// A file removed between the exists check and opening still maps to not-found.
    	    	// Each catch below maps one failure kind to its own Result code instead of
    	    	// throwing.
    	    	retVal = Result.RESULT_FAIL_NOT_FOUND;
    	    	ErrorHandler.handleException(ex);
    	    } catch (SAXException ex) {
    	    	retVal = Result.RESULT_FAIL_BAD_FEED;
    	    	ErrorHandler.handleException(ex);
    	    } catch (DOMException ex) {
    	    	retVal = Result.RESULT_FAIL_BAD_FEED;
    	    	ErrorHandler.handleException(ex);
    	    }catch (ParserConfigurationException ex) {
    	    	retVal = Result.RESULT_FAIL_INTERNAL_ERROR;
    	    	ErrorHandler.handleException(ex);
    	    } catch (IOException ex) {
    	    	retVal = Result.RESULT_FAIL_IO_ERROR;
    	    	ErrorHandler.handleException(ex);
			} catch (Exception ex) {
				retVal = Result.RESULT_FAIL_UNKNOWN;
				ErrorHandler.handleException(ex);
			} finally {
    	    	// The stream is closed on every path; a failure to close is reported but leaves
    	    	// the result unchanged.
    	    	if(is != null) {
    	    		try {
	    				is.close();
	    			} catch (IOException ex) {
	    				ErrorHandler.handleException(ex);
	    			}
    	    	}
    	    }
    	} else {
    		LogSystem.getLogger().debug("File [" + localPath.getAbsolutePath() + "] does not exist");
    		retVal = Result.RESULT_FAIL_NOT_FOUND;
    	}
    	
    	return retVal;
	}

	@Override
	protected <T> int loadFromProvider(Context context, 
			ICallback<T> callback) {
		int retVal;
		
		if(cache.getFeedProvider() != null) {
			FeedProviderResult result = cache.getFeedProvider().getData(context, this, callback);
			// The provider's own code stands when it returns no data.
			retVal = result.getResult();
			
			if(result.getData() != null) {
	    		this.feed = result.getData();
	    		
	    		// Returned data overrides that code: success only if the data has entries,
	    		// otherwise a bad-feed result.
	    		if(feed != null && feed.getEntries() != null && feed.getEntries().size() > 0) {
	    			retVal = Result.RESULT_SUCCESS;
		    	} else {
		    		retVal = Result.RESULT_FAIL_BAD_FEED;
		    	}
	    	} 
		} else {
			retVal = Result.RESULT_FAIL_NO_PROVIDER;
		}
		
    	return retVal;
	}

	public final FeedCache getCache() {
		return cache;
	}

	/**
	 * Called by FeedCache.put and FeedCacheRefFactory to link the entry to the cache whose
	 * provider it loads through.
	 */
	protected final void setCache(FeedCache cache) {
		this.cache = cache;
	}

	@Override
	public final String getSection() {
		return title;
	}

	@Override
	public final void setSection(String title) {
		this.title = title;
	}
}
