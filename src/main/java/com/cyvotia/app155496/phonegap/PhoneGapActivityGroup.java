/*
 * Runs PhoneGapActivity inside this group through the local activity manager and shows that
 * child's decor view as the group's whole content, so the web page can sit inside a tab.
 */
package com.cyvotia.app155496.phonegap;

import android.app.ActivityGroup;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

public class PhoneGapActivityGroup extends ActivityGroup {
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = new Intent(this, PhoneGapActivity.class);
        // The incoming extras, including "section", are passed on so the embedded PhoneGapActivity
        // can choose its page.
        intent.putExtras(this.getIntent().getExtras());
        
        View view = getLocalActivityManager()
                .startActivity("PhoneGapActivity", intent.addFlags(
                                Intent.FLAG_ACTIVITY_CLEAR_TOP))
                .getDecorView();
        
        setContentView(view);
    }

}
