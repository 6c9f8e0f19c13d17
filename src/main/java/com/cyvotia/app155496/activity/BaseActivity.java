package com.cyvotia.app155496.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Window;

import com.cyvotia.app155496.socialize.SocializeUtils;

/**
 * Base for the app's activities. It hides the title bar, reports lifecycle events to
 * SocializeUtils, and routes worker-thread messages to handleThreadMessage on the UI thread.
 */
public class BaseActivity extends Activity
{

	/**
	 * This is a standard Handler that is intended to handle messages send from the
	 * worker threads. The worker thread, along with this Handler, will not stall the UI
	 * while performing updates.  One thing to note is that this is an anonymous subclass.  
	 * Any methods that need to be overridden should be overridden in handleThreadMessage().
	 * 
	 */
	protected final Handler m_Handler = new Handler() {
    	@Override
    	public void handleMessage(Message msg) {
    		// A Handler built without a Looper binds to the thread that creates the activity,
    		// which is the UI thread. Messages posted from workers are therefore handled there.
    		handleThreadMessage(msg);
    	}
    };
    
	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		// requestWindowFeature must run before any setContentView. Subclasses call super.onCreate
		// first, which keeps this order.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	    //Social Module, notify new application life cycle
		SocializeUtils.onCreate(this, savedInstanceState);
	}
	
	@Override
	protected void onPause()
	{
		super.onPause();
		//Social Module, notify new application life cycle
		SocializeUtils.onPause(this);
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
		//Social Module, notify new application life cycle
		SocializeUtils.onResume(this);
	}
	
	@Override
	protected void onDestroy(){
		//Social Module, notify new application life cycle
	    SocializeUtils.onDestroy(this);
	    // Social lifecycle teardown runs before super.onDestroy, while the activity is still
	    // alive.
	    super.onDestroy();
	}
	/**
     * Makes available to worker Threads a method to put messages into the UI's queue.
     * 
     * @return the handler that passes messages to the UI thread
     */
    public final Handler getMessageHandler()
    {
    	return m_Handler;
    }

	/**
	 * Work that would hang up the UI is done on worker threads.  Since the UI can
	 * only be modified on the UI thread, these worker threads pass messages to the
	 * UI thread in order to perform this.
	 * 
	 * This handler can process messages sent from these threads.
	 * @param msg
	 */
    protected void handleThreadMessage(Message msg)
    {
    	// noop
    }
}
