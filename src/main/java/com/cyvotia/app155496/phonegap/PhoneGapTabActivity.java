/*
 * Hosts a PhoneGap page in a single tab, with a slider label, an optional ad banner and a list of
 * sections. onCreate builds the layout, adds one tab that runs PhoneGapActivityGroup with this
 * intent's extras, then creates the ad view if ads are enabled. Finally it binds the section list
 * through Sections with a PhoneGapSectionOnClickListener. onDestroy detaches and releases the ad
 * view.
 */
package com.cyvotia.app155496.phonegap;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TabHost.TabSpec;
import android.widget.TextView;

import com.cyvotia.app155496.R;
import com.cyvotia.app155496.SystemManager;
import com.cyvotia.app155496.ads.IAdUpdateCallback;
import com.cyvotia.app155496.section.Sections;
import com.cyvotia.app155496.systems.LogSystem;

public class PhoneGapTabActivity extends TabActivity {
	
	/**
	 * Stays null when ads are disabled; onDestroy and the click listener both accept null.
	 */
	private View adView;

    @Override
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requesting the window feature has to happen before setContentView on the next line.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.phonegap_view);
        
        getWindow().setWindowAnimations(0);
        
        String section = this.getIntent().getExtras().getString("section");
        // With no "section" extra, the slider label keeps its layout default.
        if (section != null) {
        	TextView sliderText = (TextView)findViewById(R.id.slider_text);
        	sliderText.setText(section);
        }
    
        TabHost tabHost = getTabHost();
        
        Intent intent = new Intent().setClass(this, PhoneGapActivityGroup.class);
        intent.putExtras(this.getIntent().getExtras());
        
        TabSpec spec = tabHost.newTabSpec("PhoneGapActivityGroup")
        		.setIndicator("PhoneGapActivityGroup", getResources().getDrawable(R.drawable.icon))
        		.setContent(intent);
        
        tabHost.addTab(spec);
        tabHost.setCurrentTab(0);
        LinearLayout marker = (LinearLayout) findViewById(R.id.ad_marker);
		// The ad view is only attached to the marker once the update succeeds, so a failed ad
		// leaves the marker unchanged and the ad view has no parent.
		if (SystemManager.getInstance().getAdSystem().isEnabled()) {
			adView = SystemManager.getInstance().getAdSystem().createAdView(this, marker);
			IAdUpdateCallback callback = new IAdUpdateCallback() {
				public void onAdUpdateSucceeded() {
					marker.addView(adView);
					marker.setVisibility(View.VISIBLE);
				}
				public void onAdUpdateFailed(int reason, String msg) {
					LogSystem.getLogger().warn("Failed to retrieve ad.  Code [" + reason + "], Msg [" + msg + "]");
				}
			};
			SystemManager.getInstance().getAdSystem().triggerAdUpdate(adView, callback);
		}
		
		// This listener reports the picked section back to the caller instead of navigating, and
		// refreshes the ad on each click when adView is set.
		PhoneGapSectionOnClickListener listener = new PhoneGapSectionOnClickListener(this, adView);

		Sections.initSections(this, listener);
    }
    
    @Override
    protected void onDestroy() {
    	if (adView != null) {
    		ViewGroup parent = (ViewGroup)adView.getParent();
    		// An ad that never arrived has no parent, and is only destroyed.
    		if (parent != null) {
    			parent.removeView(adView);
    		}
    		if (adView instanceof WebView) {
    			((WebView)adView).destroy();
    		}
    		adView = null;
    	}
    	super.onDestroy();
    }
    
    /**
     * Back closes this screen with no exit animation rather than going back through the tab's own
     * activities.
     */
    @Override 
    public void onBackPressed() {
    	finish();
    	overridePendingTransition(0, 0);
    }

}
