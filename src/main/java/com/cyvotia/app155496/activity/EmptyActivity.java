/*
 * Shows the fortestsonly layout on top of the base activity's no-title and social lifecycle setup.
 */
package com.cyvotia.app155496.activity;

import android.os.Bundle;

import com.cyvotia.app155496.R;

public class EmptyActivity extends BaseActivity
{
	

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fortestsonly);
		
	}
	

}
