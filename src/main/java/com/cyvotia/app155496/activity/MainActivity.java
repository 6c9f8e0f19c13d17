/*
 * Hosts the main screen: it forwards each lifecycle callback to SystemManager and its ORM system,
 * applies the configured theme, sets up a sliding drawer whose refresh icon is hit-tested through
 * a shared Rect, optionally loads an ad into a marker view, and attaches click listeners to the
 * album grid, feed list and error button. It then opens either the last history entry or the home
 * section. Worker threads post messages to handleThreadMessage, which updates the drawer's status
 * text or hands the message to the message system. A refresh reloads the current section's feed
 * asynchronously and asks for a new ad.
 */
package com.cyvotia.app155496.activity;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Message;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SlidingDrawer;
import android.widget.TextView;

import com.cyvotia.app155496.R;
import com.cyvotia.app155496.SystemManager;
import com.cyvotia.app155496.ads.IAdUpdateCallback;
import com.cyvotia.app155496.album.listener.AlbumThumbnailOnClickListener;
import com.cyvotia.app155496.config.AppConfig;
import com.cyvotia.app155496.config.Section;
import com.cyvotia.app155496.error.ErrorHandler;
import com.cyvotia.app155496.error.ErrorPageButtonClickListener;
import com.cyvotia.app155496.feed.FeedManager;
import com.cyvotia.app155496.feed.callback.FeedLoadCallBack;
import com.cyvotia.app155496.feed.listener.FeedEntryOnClickListener;
import com.cyvotia.app155496.section.SectionOnClickListener;
import com.cyvotia.app155496.section.Sections;
import com.cyvotia.app155496.systems.HistorySystem;
import com.cyvotia.app155496.systems.LogSystem;
import com.cyvotia.app155496.ui.CustomImageView;
import com.cyvotia.app155496.util.ConnectionUtils;
import com.cyvotia.app155496.util.DialogUtils;
import com.cyvotia.app155496.util.DisplayUtils;
import com.cyvotia.app155496.util.StringUtils;

/**
 * This class is responsible for displaying the sections and loading the default view.
 *
 *
 */
public class MainActivity extends BaseActivity
{

	/**
	 * The drawer's slider text view, reused as a status bar that message 10099 writes to.
	 */
	private TextView statusBar;
	
	/**
	 * Pixels added below the content when an ad arrives; 50 only holds until onCreate converts 50
	 * dip through DisplayUtils.
	 */
	private int adMargin = 50;
	/**
	 * Null when ads are disabled and again after onDestroy; it is also handed to the section
	 * listener and refreshed by doRefresh.
	 */
	private View adView;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		try
		{
			setContentView(R.layout.main);
			
			// The systems are created first because everything below reads config, ads, views and
			// history from SystemManager.
			SystemManager.getInstance().onCreate(this);
			SystemManager.getInstance().getORMSystem().onCreate(this);
			
			adMargin = DisplayUtils.getDIP(50);
			
			//Theme customization
			AppConfig appConfig = SystemManager.getInstance().getConfigSystem().getAppConfig();
			appConfig.getTheme().apply(this, appConfig.getAppName());
	
			final LinearLayout marker = (LinearLayout) findViewById(R.id.ad_marker);
			final View slider = findViewById(R.id.slider_text);
			final CustomImageView sliderRefresh=(CustomImageView)findViewById(R.id.slider_refresh);
			final SlidingDrawer drawer=(SlidingDrawer)findViewById(R.id.slider);
			// One Rect is shared by the layout, open and close listeners, which rewrite it, and
			// the touch listener, which reads it, so hit-testing uses the icon's latest screen
			// bounds.
			final Rect imageRect=new Rect();
			sliderRefresh.setOnLayoutListener(new CustomImageView.OnLayoutListener()
            {
                @Override
                public void onLayout(Rect rect)
                {
                    getRefreshRect(sliderRefresh, imageRect);
                }
            });
			// Presses on the drawer are checked against the refresh icon in raw screen
			// coordinates; only a press inside it is consumed and starts a refresh, and any other
			// event returns false so the drawer handles it normally.
			drawer.setOnTouchListener(new View.OnTouchListener()
            {                
                @Override
                public boolean onTouch(View v, MotionEvent event)
                {
                    if(event.getAction()==MotionEvent.ACTION_DOWN)
                    {
                        if(LogSystem.getLogger().isDebugEnabled())
                            LogSystem.getLogger().debug("Slider touch at ["+(int)event.getRawX()+","+(int)event.getRawY()+"]");
                        
                        // Example: if the icon covers (100,10)-(132,42), the stored Rect covers
                        // (96,6)-(136,46), so a press at (134,44) still counts as a refresh.
                        if(imageRect.contains((int)event.getRawX(), (int)event.getRawY()))
                        {
                            if(LogSystem.getLogger().isDebugEnabled())
                                LogSystem.getLogger().debug("Refresh touched");
                           doRefresh();
                           return true;
                        }
                        else
                            return false;
                    }
                    return false;
                }
            });
			drawer.setOnDrawerOpenListener(new SlidingDrawer.OnDrawerOpenListener()
            {                
                @Override
                public void onDrawerOpened()
                {
                   getRefreshRect(sliderRefresh, imageRect);
                }
            });
			drawer.setOnDrawerCloseListener(new SlidingDrawer.OnDrawerCloseListener()
            {                
                @Override
                public void onDrawerClosed()
                {
                    getRefreshRect(sliderRefresh, imageRect);
                }
            });
			statusBar = (TextView) slider;
			// Only make ad request if enabled!
			if (SystemManager.getInstance().getAdSystem().isEnabled())
			{

				LogSystem.getLogger().info("Creating ad view...");

				// The ad view is created here but is attached to the marker only once an ad
				// arrives.
				adView = SystemManager.getInstance().getAdSystem().createAdView(this, marker);
	
				IAdUpdateCallback callback = new IAdUpdateCallback()
				{
					@Override
					public void onAdUpdateSucceeded()
					{					
						marker.addView(MainActivity.this.adView);
						marker.setVisibility(View.VISIBLE);
						
						// Make space so that the ad doesn't block content!
						ViewGroup mainContentFlipper = (ViewGroup)MainActivity.this.findViewById(R.id.main_content_flipper);
						FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)mainContentFlipper.getLayoutParams();
						params.bottomMargin += MainActivity.this.adMargin;
						mainContentFlipper.setLayoutParams(params);
					}
		
					@Override
					public void onAdUpdateFailed(int errorCode, String msg)
					{
						// On failure the marker is hidden and no margin is added to the content.
						marker.setVisibility(View.GONE);
						LogSystem.getLogger().warn("Failed to retrieve ad.  Code [" + errorCode + "], Msg [" + msg + "]");
					}
		
				};
	
				SystemManager.getInstance().getAdSystem().triggerAdUpdate(adView, callback);
			}
			else
			{
				if(LogSystem.getLogger().isDebugEnabled())
					LogSystem.getLogger().debug("Ads disabled.  See previous log messages for reason.");
			}
				
			GridView gridView = (GridView) findViewById(R.id.albumview);
			gridView.setOnItemClickListener(new AlbumThumbnailOnClickListener(this));
			
			ListView listView = (ListView) findViewById(R.id.feedview);
			listView.setOnItemClickListener(new FeedEntryOnClickListener(this));
			findViewById(R.id.error_button).setOnClickListener(new ErrorPageButtonClickListener(this));
		
			// The section listener receives adView, which is null when ads are disabled.
			SectionOnClickListener listener=new SectionOnClickListener(MainActivity.this, adView);
			Sections.initSections(this, listener);
			
			// Shows the spinner in place of the refresh icon before the first section is opened.
			showSliderProgress();
			// Resume the last item in the view history if there is one, otherwise show the home section
			if (SystemManager.getInstance().getHistorySystem().getLast() != null)
				SystemManager.getInstance().getHistorySystem().go(this, SystemManager.getInstance().getHistorySystem().getLast());
			else {
				// With no history, the home section's type is mapped to a flipper child id before
				// the section is opened.
				Section homeSection = SystemManager.getInstance().getConfigSystem().getAppConfig().getHomeSection();
				int flipperID = SystemManager.getInstance().getViewSystem().getViewForType(homeSection.getSectionType());
				SystemManager.getInstance().getHistorySystem().go(this, homeSection.getUrl(), homeSection.getSectionName(), flipperID);
			}
		}
		catch (Exception ex)
		{
		    ErrorHandler.handleException(ex);
		}
	}

	/**
	 * Message 10099 carries status text under the "text" key, and empty or missing text leaves the
	 * bar unchanged; every other code goes to the message system.
	 */
	@Override
	protected void handleThreadMessage(Message msg)
	{
		
		// status bar text update
		if(msg.what==10099)
		{
			String text=msg.getData().getString("text");
			if(!StringUtils.isEmpty(text))
				statusBar.setText(text);
		}
		else
			SystemManager.getInstance().getMessageSystem().handleMessage(this, msg);
	}

	@Override
	protected void onDestroy()
	{
		try
		{
			// Teardown runs in the reverse of onCreate's order: the ORM system first, then
			// SystemManager, then the ad view is detached from whatever parent it has.
			SystemManager.getInstance().getORMSystem().onDestroy(this);
			SystemManager.getInstance().onDestroy(this);
			if(adView != null)
			{
				ViewGroup parent = (ViewGroup) adView.getParent();
				if(parent != null)
				{
					parent.removeView(adView);
				}
				// The WebView is destroyed whether or not its ad arrived and attached it.
				if(adView instanceof WebView)
				{
					((WebView)adView).destroy();
				}
				
				// Drops the reference so this activity no longer holds the removed view.
				adView = null;
			}
			
		}
		catch (Exception ex)
		{
			ErrorHandler.handleException(ex);
		}

		super.onDestroy();

	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// The PhoneGap screen's drawer hands back the picked position plus RESULT_FIRST_USER; back
		// gives RESULT_CANCELED and opens no section.
		if (requestCode == HistorySystem.PHONEGAP_REQUEST && resultCode >= RESULT_FIRST_USER)
		{
			// Example: with RESULT_FIRST_USER equal to 1, a resultCode of 3 opens the section at
			// position 2.
			Section section = Sections.find(this, resultCode - RESULT_FIRST_USER);
			int type = SystemManager.getInstance().getViewSystem().getViewForType(section.getSectionType());
			SystemManager.getInstance().getHistorySystem().go(this, section.getUrl(), section.getSectionName(), type);
		}
	}

	@Override
	protected void onPause()
	{
		// Each lifecycle hook forwards to SystemManager and then to the ORM system, catching any
		// failure so that the framework's super call still runs.
		try
		{
			SystemManager.getInstance().onPause(this);
			SystemManager.getInstance().getORMSystem().onPause(this);
		} catch (Exception e)
		{
			ErrorHandler.handleException(e);
		}
		super.onPause();
	}

	@Override
	protected void onResume()
	{
		try
		{
			SystemManager.getInstance().onResume(this);
			SystemManager.getInstance().getORMSystem().onResume(this);
		} catch (Exception e)
		{
			ErrorHandler.handleException(e);
		}
		super.onResume();
	}

	@Override
	protected void onStart()
	{
		try
		{
			SystemManager.getInstance().onStart(this);
			SystemManager.getInstance().getORMSystem().onStart(this);
		} catch (Exception e)
		{
			ErrorHandler.handleException(e);
		}
		super.onStart();
	}

	@Override
	protected void onStop()
	{
		try
		{
			SystemManager.getInstance().onStop(this);
			SystemManager.getInstance().getORMSystem().onStop(this);
		} catch (Exception e)
		{
			ErrorHandler.handleException(e);
		}
		super.onStop();
	}

	/**
	 * If the user presses 'back' on the hard keyboard, attempt
	 * to go back through the history system.  If that fails to do anything,
	 * execute built-in behavior.
	 */
	@Override
	public void onBackPressed()
	{
		// An open drawer is closed first, but the back press still goes on to the history step
		// below.
		SlidingDrawer sliderDrawer = (SlidingDrawer) findViewById(R.id.slider);
		if (sliderDrawer != null && sliderDrawer.isOpened())
		{
			sliderDrawer.animateClose();
		}

		if (!SystemManager.getInstance().getHistorySystem().goToPrevious(this))
		{
			super.onBackPressed();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		super.onCreateOptionsMenu(menu);
		MenuInflater menuInflater = getMenuInflater();
		menuInflater.inflate(R.menu.context_menu, menu);
		return true;
	}
	
	@Override
	public void overridePendingTransition(int enterAnim, int exitAnim)
	{
		// Every transition requested on this activity is replaced by none, whatever animations the
		// caller passes.
		super.overridePendingTransition(0, 0);
	}
	
	/**
	 * Handle the menu options here
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{

		// Returning false for ids not handled here lets the framework pass the item on.
		boolean result = true;
		switch (item.getItemId())
		{
		// Handle items in the menu
	    case R.id.mnu_sections:
	        SlidingDrawer sliderDrawer = (SlidingDrawer) findViewById(R.id.slider);
	        if (sliderDrawer != null)
	            sliderDrawer.animateOpen();
	        break;
		case R.id.mnu_refresh:			
		    doRefresh();
			break;
		default:
			result = false;
		}

		return result;
	}
	
	/**
	 * Refreshes the section shown last, or the home section when history is empty. The section's
	 * type picks the album grid with message codes 10003 and 10007 or the feed list with 10001 and
	 * 10007. It then reloads the feed asynchronously and asks for a new ad. With no network it
	 * only shows an error dialog.
	 */
	private void doRefresh()
	{
	    if (ConnectionUtils.isNetworkAvailable(this))
        {                 
            showSliderProgress();
            String url = null;
            String sectionName = null;
            // Refresh current view!
            if (SystemManager.getInstance().getHistorySystem().getLast() != null)
            {
                url = SystemManager.getInstance().getHistorySystem().getLast().url;
                sectionName = SystemManager.getInstance().getHistorySystem().getLast().section;
            }
            else
            {
                Section homeSection = SystemManager.getInstance().getConfigSystem().getAppConfig().getHomeSection();
                url = homeSection.getUrl();
                sectionName = homeSection.getSectionName();
            }

            final FeedLoadCallBack feedLoadCallBack;

            // The section is looked up by URL in the config's section map, so a URL taken from
            // history must be a key there.
            if(SystemManager.getInstance().getConfigSystem().getAppConfig().getSections().get(url).getSectionType().equals("album"))
                feedLoadCallBack = new FeedLoadCallBack(this, url, sectionName, R.id.albumview, R.id.slider, 10003, 10007, false);
            else
                feedLoadCallBack = new FeedLoadCallBack(this, url, sectionName, R.id.feedview, R.id.slider, 10001, 10007, false);              

            FeedManager.getInstance().updateFeedAsync(this, url, feedLoadCallBack);

            if(adView != null)
            {
                // No callback is passed here, so the marker and margin handling from onCreate's
                // callback is not supplied for this update.
                SystemManager.getInstance().getAdSystem().triggerAdUpdate(adView, null);
            }
        }
        else
        {
            DialogUtils.errorDialog(this, "No Internet Connection");
        }
	}

	/**
	 * Hides the refresh icon behind the progress spinner, both at startup and on each refresh.
	 */
	private final void showSliderProgress()
	{
	    View imgRefresh=findViewById(R.id.slider_refresh);
	    View progRefresh=findViewById(R.id.slider_progress);
	    progRefresh.setVisibility(View.VISIBLE);
	    imgRefresh.setVisibility(View.GONE);
	}
    
    /**
     * Stores the icon's visible bounds in screen coordinates, matching getRawX and getRawY, and
     * widens them by 4 pixels on each side so presses just outside the icon still hit.
     */
    private final void getRefreshRect(CustomImageView imageView,Rect imageRect)
    {
        imageView.getGlobalVisibleRect(imageRect);
        imageRect.inset(-4, -4);
    }
}
