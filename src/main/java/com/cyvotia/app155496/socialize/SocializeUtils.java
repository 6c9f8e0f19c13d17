/*
 * Prepares Socialize from the app config and forwards activity lifecycle calls to it. When the
 * properties file is missing, init writes socialize.properties with the consumer credentials and
 * an optional Facebook id. It then sets the entity loader, the credentials and the Facebook id on
 * the pre-init config. Each lifecycle wrapper calls init before delegating to Socialize.
 * insertActionBar wraps a layout in an action bar for a feed entry, or inflates the bare layout
 * when Socialize is off or setup throws.
 */
package com.cyvotia.app155496.socialize;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.cyvotia.app155496.SystemManager;
import com.cyvotia.app155496.config.AppConfig;
import com.cyvotia.app155496.util.StringUtils;
import com.socialize.ActionBarUtils;
import com.socialize.ConfigUtils;
import com.socialize.Socialize;
import com.socialize.config.SocializeConfig;
import com.socialize.entity.Entity;
import com.socialize.ui.actionbar.ActionBarOptions;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;

/**
 * Helper class that sets up Socialize for the app
 */
public class SocializeUtils {
	
	static boolean initialized = false;
	public static void init(Activity context){
		if(!initialized){
			AppConfig config = SystemManager.getInstance().getConfigSystem().getAppConfig();
			// A null config or disabled Socialize leaves both the file and the pre-init config
			// untouched, but the lifecycle wrappers still call Socialize afterwards.
			if(config != null && config.isSocializeEnabled()){
				// gen the custom config file
				Properties props = null;
				File file = context.getFileStreamPath("socialize.properties");
				// The properties file is only written when it is absent; the pre-init config below
				// is set in memory on every run.
				if(!file.exists()){
					props = new Properties();
					props.put("socialize.consumer.key", config.getSocializeConsumerKey());
					props.put("socialize.consumer.secret", config.getSocializeConsumerSecret());
					
					// An empty Facebook id is left out of the file, but it is still passed to
					// setFacebookAppId below.
					if(!StringUtils.isEmpty(config.getFacebookAppId())){
						props.put("facebook.app.id", config.getFacebookAppId());
					}
					FileOutputStream out = null;
					
					try
					{
						out = context.openFileOutput("socialize.properties", Activity.MODE_PRIVATE);
						props.store(out, null);					
					}
					catch(Exception e)
					{
						// A write failure is only printed, and init goes on to the in-memory
						// setup.
						e.printStackTrace();
					}
					finally
					{
						if(out != null)
						{
							try 
							{
								out.close();
							} 
							catch (IOException e) 
							{
								e.printStackTrace();
							}
						}					
					}
				}
				
				// setup the preinit config
				String socializeConsumerKey = config.getSocializeConsumerKey();
				String socializeConsumerSecret = config.getSocializeConsumerSecret();
				String fbId = config.getFacebookAppId();
				
				SocializeConfig socializeConfig = ConfigUtils.getPreInitConfig();
				

				// Naming the loader class here lets Socialize open the entities that
				// insertActionBar creates through CyvoTiaEntityLoader.
				socializeConfig.setProperty("socialize.entity.loader", CyvoTiaEntityLoader.class.getName());
				socializeConfig.setSocializeCredentials(socializeConsumerKey, socializeConsumerSecret);
				socializeConfig.setFacebookAppId(fbId);
			}			
		}
	}
	
	public static void onCreate(Activity context, Bundle savedInstanceState){
		init(context);
		Socialize.onCreate(context, savedInstanceState);
	}
	
	public static void onPause(Activity context){
		init(context);
		Socialize.onPause(context);
	}
	public static void onResume(Activity context){
		init(context);
		Socialize.onResume(context);
	}
	public static void onDestroy(Activity context){
		init(context);
		Socialize.onDestroy(context);
	}
	
	public View insertActionBar(Activity parent, int layout, String feedUrl, String key, String title){
		try{
			AppConfig config = SystemManager.getInstance().getConfigSystem().getAppConfig();
			if(config.isSocializeEnabled()){
				final Entity entity = Entity.newInstance(key, title);
				// CyvoTiaEntityLoader reads this feed URL back from the metadata to find and open
				// the entry.
				entity.setMetaData(feedUrl);
				
				ActionBarOptions options = new ActionBarOptions();
				options.setAddScrollView(false);
				
				return ActionBarUtils.showActionBar(parent, layout, entity, options, null);
			}
			
		}catch(Exception e){
			e.printStackTrace();
		}
		
		// Inflating with no root leaves the view unattached.
		LayoutInflater layoutInflater = (LayoutInflater)parent.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		return layoutInflater.inflate(layout, null);
	}
	
}
