/*
 * Loads a local PhoneGap page from the app's www assets, using a folder named by the MD5 hash (via
 * HashUtils) of the intent's "section" extra.
 */
package com.cyvotia.app155496.phonegap;

import android.os.Bundle;

import com.cyvotia.app155496.util.HashUtils;
import com.phonegap.DroidGap;

public class PhoneGapActivity extends DroidGap {

	@Override
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        String section = this.getIntent().getExtras().getString("section");
        section = HashUtils.getMd5Hash(section);
    
        String path = "file:///android_asset/www/" + section + "/index.html";
        
		super.loadUrl(path);
    }
}
