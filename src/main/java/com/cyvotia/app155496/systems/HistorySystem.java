package com.cyvotia.app155496.systems;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.cyvotia.app155496.R;
import com.cyvotia.app155496.SystemManager;
import com.cyvotia.app155496.activity.BaseActivity;
import com.cyvotia.app155496.feed.FeedManager;
import com.cyvotia.app155496.history.History;
import com.cyvotia.app155496.history.HistoryLocation;
import com.cyvotia.app155496.messagepostage.MessagePostageActivity;
import com.cyvotia.app155496.phonegap.PhoneGapTabActivity;

public class HistorySystem extends BaseSystem {

	/**
	 * Request code of the PhoneGap screen, whose drawer hands back the picked section.
	 */
	public static final int PHONEGAP_REQUEST = 100;

	private History history; 
	
	private HistoryLocation last;
	
	@Override
	protected boolean doOnCreate(Context context) throws Exception {
		history = new History();
		return true;
	}

	/**
	 * Moves back one entry and navigates there without recording it again. Returns false when
	 * there is no history or no previous entry.
	 */
	public boolean goToPrevious(BaseActivity source) {
		boolean result = false;
		if (history != null) {
			HistoryLocation location = history.previous();
			if (location != null) {
				last = location;
				go(source, location.url, location.section, location.view, false);
				result = true;
			}
		}
		return result;
	}

	/**
	 * Pops the last HistoryLocation off the stack (compared to goToPrevious)
	 * @return True if a location was popped
	 */
	public boolean popPrevious()
	{
		// Updates last but does not navigate.
		if(history != null)
		{
			HistoryLocation location = history.previous();
			if(location != null)
			{
				last = location;
				return true;
			}
		}
		return false;
	}
	
	/**
	 * When a previous page is hit that is the same URL as the current trying to be referred to,
	 * we want to pop off the previous history location that is the same anyway
	 * BUT we only want it to be a previous location if it is the same as the url specified...
	 */
	public boolean popPrevious(String url)
	{
		boolean result = false;
		if(history != null)
		{
			// Peeks first so the entry is removed only when its URL matches.
			HistoryLocation location = history.peekPrevious();
			if(location != null && location.url.equals(url))
			{
				result = popPrevious();
			}
		}
		return result;
	}
	
	/**
	 * Navigates to the previous entry without removing it from history.
	 */
	public boolean sneakPrevious(BaseActivity source) {
		boolean result = false;
		if (history != null) {
			HistoryLocation location = history.peekPrevious();
			if (location != null) {
				last = location;
				go(source, location.url, location.section, location.view, false);
				result = true;
			}
		}
		return result;
	}
	
	/**
	 * Records the location as a new history entry.
	 */
	public final void go(BaseActivity source, HistoryLocation location) {
		go(source, location.url, location.section, location.view);
	}
	
	/**
	 * Revisits a location without adding a history entry.
	 */
	public final void reload(BaseActivity source, String url, String section, int type) {
		go(source, url, section, type, false);
	}
	
	public final void go(BaseActivity source, String url, String section, int type) {		
		go(source, url, section, type, true);
	}
	
	private final void go(BaseActivity source, String url, String section, int type, boolean addToHistory) {				
		
		// neither the message postage screen nor the PhoneGap screen is recorded
		if (addToHistory && type != ViewSystem.MESSAGE_POSTAGE && type != ViewSystem.PHONEGAP) {
			// Requires doOnCreate to have run, since history is created there.
			last = history.add(url, section, type);
		}
		
		if (type == ViewSystem.MESSAGE_POSTAGE)
		{
			Intent intentToPass = new Intent(source, MessagePostageActivity.class);
			intentToPass.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
			// The target URL is passed to the message postage screen under this extra key.
			intentToPass.putExtra("com.cyvotia.app155496.UiExtra.URL", url);
			source.startActivity(intentToPass);
		}
		else if(type == ViewSystem.PHONEGAP)
		{
			Intent i = new Intent(source, PhoneGapTabActivity.class);
			i.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
			
			Bundle data = new Bundle();
			// The PhoneGap screen receives only the section, not the URL.
			data.putString("section", section);
			
			i.putExtras(data);
			
			source.startActivityForResult(i, PHONEGAP_REQUEST);
		}
		else if (R.id.feedview == type) {			
			// addToHistory is passed on to the feed manager.
			FeedManager.getInstance().loadFeed(source, url, section, addToHistory);
		}
		else if (R.id.albumview == type) {
			FeedManager.getInstance().loadAlbum(source, url, section, addToHistory);
		}
		else { // else its just a view, not an Activity			
			// Any other type is treated as a view id for the view system.
			SystemManager.getInstance().getViewSystem().showView(type);			
		}	
		
	}
	
	public final HistoryLocation getLast() {
		return last;
	}
	
}
