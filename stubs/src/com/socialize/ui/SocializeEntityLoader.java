// Stand-in for the Socialize SDK (com.socialize); not the real library.
package com.socialize.ui;

import android.app.Activity;
import android.content.Context;

import com.socialize.entity.Entity;

/**
 * Opens a shared entity inside the app. Named by class in the config property "socialize.entity.loader".
 */
public interface SocializeEntityLoader {

	public boolean canLoad(Context context, Entity entity);

	public void loadEntity(Activity context, Entity entity);
}
