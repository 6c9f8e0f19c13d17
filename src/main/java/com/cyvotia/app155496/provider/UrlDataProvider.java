/*
 * Downloads a providable's URL fully into memory through an IDownloader, then hands the bytes to a
 * subclass to parse. getData creates an empty result through createResult, stores the downloader's
 * code in it, and parses with loadFromStream only when that code counts as success. Parse failures
 * are mapped onto result codes rather than thrown. The init and destroy calls are passed through
 * to the downloader.
 */
package com.cyvotia.app155496.provider;

import android.content.Context;

import com.cyvotia.app155496.cache.Result;
import com.cyvotia.app155496.error.ErrorHandler;
import com.cyvotia.app155496.event.ICallback;
import com.cyvotia.app155496.net.IDownloader;
import com.cyvotia.app155496.systems.LogSystem;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.DOMException;
import org.xml.sax.SAXException;

public abstract class UrlDataProvider<T, P extends IProvidable, R extends IProviderResult<T>> 
    implements IDataProvider<T, P, R> {
  private IDownloader downloader;
  
  public UrlDataProvider(IDownloader downloader) {
    this.downloader = downloader;
  }
  
  public void init(Context context) {
  	downloader.init(context);
  }
  
  public R getData(Context context, P providable, ICallback<?> updateCallback) {
    // A new result comes from the subclass on each call, so results are never shared between
    // calls.
    R result = createResult();
    
    String url = providable.getUrl();
       
    byte[] buffer = null;
    
    try {
    	OutputStream os = null;
    	
    	try {
	      os = new ByteArrayOutputStream();

	      LogSystem.getLogger().info("Writing data to memory buffer");     
	      
	      // The downloader's return value becomes the result code; a failed download still leaves
	      // buffer set from whatever was written.
	      result.setResult(downloader.get(url, os, updateCallback));
	      
	      buffer = ((ByteArrayOutputStream)os).toByteArray();
	      
	      LogSystem.getLogger().info("Data written to memory buffer");
    	} finally {
	      if (os != null) {
	        try {
	          os.close();
	        } catch (IOException e) {
	          ErrorHandler.handleException(e);
	        }
	      }
    	}
	
	    // only parse when the download reported success
	    if ((result.getResult() & Result.MASK) == Result.SUCCESS) {
	      InputStream is = new ByteArrayInputStream(buffer);
	      try {
	        loadFromStream(context, result, providable, is);
	      } catch (SAXException e) {
	        // SAX and DOM errors mean the downloaded content could not be parsed, so they count as
	        // a bad feed.
	        result.setResult(Result.RESULT_FAIL_BAD_FEED);
	        ErrorHandler.handleException(e);
	      } catch (DOMException e) {
	        result.setResult(Result.RESULT_FAIL_BAD_FEED);
	        ErrorHandler.handleException(e);
	      } catch (ParserConfigurationException e) {
	        // A parser that cannot be configured is an internal fault, not a problem with the
	        // feed.
	        result.setResult(Result.RESULT_FAIL_INTERNAL_ERROR);
	        ErrorHandler.handleException(e);
	      } catch (Exception e) {
	        // Any other exception from loadFromStream is only logged as a warning and reported as
	        // RESULT_FAIL_IO_ERROR.
	        ErrorHandler.handleWarning("Connection failure " + providable.getUrl(), e);
	        result.setResult(Result.RESULT_FAIL_IO_ERROR);
	      } finally {
	        if (is != null) {
	          try {
	            is.close();
	          } catch (IOException e) {
	            ErrorHandler.handleException(e);
	          }
	        }
	      }
	    }
    } catch (Throwable e) {
    	throw e;
    }

    return result;
  }
  
  public void destroy(Context context) {
  	if (downloader != null) {
  		downloader.destroy(context);
  	}
  }
  
  /**
   * Abstract hook that subclasses implement to tell whether a downloaded temp file should be
   * deleted afterwards.
   */
  public abstract boolean isRemoveTempFileAfterDownload();
  
  /**
   * Must return a new, empty result for getData to fill in.
   */
  public abstract R createResult();
  
  /**
   * Called to determine the location to store the local copy of any remotely downloaded file.
   */
  public abstract File getLocalTempFileForDownload(Context context, P providable);
  
  /**
   * Reads the downloaded bytes and fills result. Any exception it throws is caught by getData and
   * turned into a failure code.
   */
  public abstract void loadFromStream(Context context, R result, P providable, InputStream is) throws Exception;
}
