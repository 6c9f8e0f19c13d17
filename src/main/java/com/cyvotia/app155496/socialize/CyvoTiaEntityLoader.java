/*
 * Lets Socialize open entities that point at feed entries. The entity's metadata holds a feed URL
 * and its key holds an entry URL. canLoad checks that both exist in the feed store, and loadEntity
 * opens WebViewActivity with them and the display name.
 */
package com.cyvotia.app155496.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.cyvotia.app155496.SystemManager;
import com.cyvotia.app155496.activity.WebViewActivity;
import com.cyvotia.app155496.feed.IFeedStore;
import com.cyvotia.app155496.feed.components.Feed;
import com.socialize.entity.Entity;
import com.socialize.ui.SocializeEntityLoader;
import com.socialize.util.StringUtils;

/**
 * Class which handles the loading of CyvoTia feed based Entity's used in socialize
 */
public class CyvoTiaEntityLoader implements SocializeEntityLoader{

	@Override
	public boolean canLoad(Context context, Entity entity) {
		boolean isValid = false;
		String feedUrl = entity.getMetaData();
		if(!StringUtils.isEmpty(feedUrl)){
			IFeedStore feedStore = SystemManager.getInstance().getFeedSystem().getFeedStore();
			// Only a feed the store returns counts, and the entry is then looked up under that
			// feed's own URL rather than under the metadata string.
			Feed feed = feedStore.getFeedShallow(feedUrl);
			if(feed != null){
				if(feedStore.getFeedEntry(feed.getUrl(), entity.getKey()) != null){
					isValid = true;
				}
			}
		}
		
		return isValid;
	}

	@Override
	public void loadEntity(Activity context, Entity entity) {
		String feedUrl = entity.getMetaData(); 
		
		Intent data = new Intent(context, WebViewActivity.class);
		data.putExtra("url", feedUrl);
		data.putExtra("entry_url", entity.getKey());
		data.putExtra("caption", entity.getDisplayName());
		
		context.startActivity(data);
		
	}

}
