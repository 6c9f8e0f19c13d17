/*
 * Starts AudioService on create and keeps the Context and Intent, so stopAudioService can stop
 * that same service later. Before creation the stored Context is null, and stopping does nothing.
 */
package com.cyvotia.app155496.systems;

import android.content.Context;
import android.content.Intent;

import com.cyvotia.app155496.media.audio.AudioService;

public class AudioSystem extends BaseSystem {

	private Context context;
	private Intent audioServiceIntent = null;
	
	@Override
	protected boolean doOnCreate(Context context) throws Exception {
		audioServiceIntent = new Intent(context, AudioService.class);
		context.startService(audioServiceIntent);
		this.context = context;
		return true;
	}

	public final void stopAudioService() {
		if (context != null) {
		 context.stopService(audioServiceIntent);
		}
	}

}
