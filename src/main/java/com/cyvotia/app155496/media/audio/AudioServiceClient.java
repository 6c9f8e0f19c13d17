/*
 * Connects one activity to the shared AudioService. init stores the entry's details and binds, and
 * the connection hands over the callback once bound. The play, pause and release calls reach the
 * service only while it is connected and do nothing before that.
 */
package com.cyvotia.app155496.media.audio;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.cyvotia.app155496.systems.LogSystem;

/**
 * An activity's handle on the AudioService: binds to it, hands it the activity's callback and plays
 * the audio of one entry (feed url, entry url, audio url and caption given to init).
 */
public class AudioServiceClient {

	private Activity activity;
	private String feedUrl;
	private String entryUrl;
	private String audioUrl;
	private String caption;
	private IAudioServiceClientCallback callback;
	private AudioService service;
	private boolean bound = false;

	private final ServiceConnection connection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName name, IBinder binder) {
			// Only an AudioBinder is accepted; any other binder leaves service null, and no
			// onReady is sent.
			if (binder instanceof AudioService.AudioBinder) {
				service = ((AudioService.AudioBinder) binder).getService();
				service.setCallback(callback);
				callback.onReady();
			}
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			// bound is left true, so a later doUnbindService still releases the binding.
			service = null;
		}
	};

	/**
	 * Binds to the service; the callback's onReady comes once bound.
	 */
	public final void init(Activity activity, String feedUrl, String entryUrl, String audioUrl, String caption, IAudioServiceClientCallback callback) {
		this.activity = activity;
		this.feedUrl = feedUrl;
		this.entryUrl = entryUrl;
		this.audioUrl = audioUrl;
		this.caption = caption;
		this.callback = callback;
		doBindService();
	}

	public final void doBindService() {
		bound = activity.bindService(new Intent(activity, AudioService.class), connection, Context.BIND_AUTO_CREATE);
	}

	public final void doUnbindService() {
		// The bound guard avoids calling unbindService on a connection that was never bound, which
		// the platform rejects with an exception.
		if (bound) {
			activity.unbindService(connection);
			bound = false;
		}
		service = null;
	}

	/**
	 * Detaches this client's callback and unbinds; audio that plays goes on in the service.
	 */
	public final void unbind() {
		if (service != null) {
			service.removeCallback(callback);
		}
		doUnbindService();
	}

	public final boolean isPlaying() {
		return service != null && service.isPlaying();
	}

	public final void release() {
		if (service != null) {
			service.release();
		}
	}

	/**
	 * Plays the entry's audio, or pauses/resumes it when it is already the service's track.
	 */
	public final void playOrPause() {
		if (service == null) {
			return;
		}
		// The callback is set again on every press because another client may have become the
		// service's callback since this one bound.
		service.setCallback(callback);
		// audioUrl must be set, since equals is called on it. A different or null service url
		// means another track or none, so this entry's audio starts fresh.
		if (audioUrl.equals(service.getUrl())) {
			if (service.isPlaying()) {
				service.pause();
			} else {
				service.resume();
			}
		} else {
			LogSystem.getLogger().info("Playing audio of '" + caption + "' (" + entryUrl + " in " + feedUrl + ")");
			service.play(audioUrl);
		}
	}
}
