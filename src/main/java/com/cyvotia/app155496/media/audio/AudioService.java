/*
 * Wraps one MediaPlayer at a time. play releases any current player and prepares a new one
 * asynchronously, and the new player's listeners forward preparation, buffering, completion, seek
 * and error events to the single current callback. A Handler created with the service runs a
 * self-repeating progress task while audio plays. The prepared flag, url and callback form the
 * state shared between the public controls and the listeners.
 */
package com.cyvotia.app155496.media.audio;

import android.app.Service;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;

import com.cyvotia.app155496.error.ErrorHandler;
import com.cyvotia.app155496.systems.LogSystem;

/**
 * Plays one audio url at a time with a MediaPlayer. AudioSystem starts it, so playback outlives the
 * page that asked for it; AudioServiceClient binds to it and gets the player's events.
 */
public class AudioService extends Service {

	private static final int PROGRESS_INTERVAL = 1000;//ms

	private final IBinder binder = new AudioBinder();
	private final Handler handler = new Handler();
	private MediaPlayer player;
	/**
	 * Stays false until onPrepared, so isPlaying, pause and resume never query a player that is
	 * still preparing.
	 */
	private boolean prepared = false;
	private String url;
	private IAudioServiceClientCallback callback;

	public final class AudioBinder extends Binder {
		public AudioService getService() {
			return AudioService.this;
		}
	}

	/**
	 * Reports the position as a fraction of the duration while playing.
	 */
	private final Runnable progressTask = new Runnable() {
		@Override
		public void run() {
			// The task posts itself again every PROGRESS_INTERVAL only while playing, so it stops
			// by itself after a pause or completion. A zero duration skips the report but not the
			// next post.
			if (isPlaying()) {
				int duration = player.getDuration();
				if (callback != null && duration > 0) {
					callback.onProgressUpdate((float) player.getCurrentPosition() / duration);
				}
				handler.postDelayed(this, PROGRESS_INTERVAL);
			}
		}
	};

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	@Override
	public void onDestroy() {
		release();
		super.onDestroy();
	}

	public final void setCallback(IAudioServiceClientCallback callback) {
		this.callback = callback;
	}

	/**
	 * Detaches the callback only if it is still the current one.
	 */
	public final void removeCallback(IAudioServiceClientCallback callback) {
		if (this.callback == callback) {
			this.callback = null;
		}
	}

	public final String getUrl() {
		return url;
	}

	public final boolean isPlaying() {
		return player != null && prepared && player.isPlaying();
	}

	/**
	 * Releases whatever plays now, then prepares the url asynchronously and starts it once prepared.
	 */
	public final void play(String url) {
		// Releasing first keeps only one player alive and sends onRelease to the callback for the
		// track being replaced.
		release();
		this.url = url;
		player = new MediaPlayer();
		player.setAudioStreamType(AudioManager.STREAM_MUSIC);
		player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				prepared = true;
				// onPrepared is reported before start and onStart after it; then the progress loop
				// begins.
				if (callback != null) callback.onPrepared();
				mp.start();
				if (callback != null) callback.onStart();
				handler.post(progressTask);
			}
		});
		player.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
			@Override
			public void onBufferingUpdate(MediaPlayer mp, int percent) {
				if (callback != null) callback.onBufferUpdate(percent / 100f);
			}
		});
		player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				handler.removeCallbacks(progressTask);
				if (callback != null) callback.onComplete();
			}
		});
		player.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
			@Override
			public void onSeekComplete(MediaPlayer mp) {
				if (callback != null) callback.onSeekComplete();
			}
		});
		player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				error("Audio error " + what + "/" + extra + " for " + AudioService.this.url);
				// Returning true marks the error as handled, so MediaPlayer does not also call the
				// completion listener. error has already released the player.
				return true;
			}
		});
		try {
			player.setDataSource(url);
			player.prepareAsync();
		} catch (Exception e) {
			ErrorHandler.handleException(e);
			error("Cannot play " + url);
		}
	}

	public final void pause() {
		if (isPlaying()) {
			player.pause();
			// Removing the queued task here matters because resume posts it again; otherwise two
			// loops would report progress.
			handler.removeCallbacks(progressTask);
			if (callback != null) callback.onPause();
		}
	}

	/**
	 * Starts a prepared player that is paused or has completed (which plays it again).
	 */
	public final void resume() {
		if (player != null && prepared && !player.isPlaying()) {
			player.start();
			handler.post(progressTask);
			if (callback != null) callback.onResume();
		}
	}

	public final void release() {
		handler.removeCallbacks(progressTask);
		if (player != null) {
			player.release();
			player = null;
			prepared = false;
			url = null;
			// onRelease is sent only when a player existed, so repeated release calls report it
			// once.
			if (callback != null) callback.onRelease();
		}
	}

	private final void error(String message) {
		LogSystem.getLogger().warn(message);
		// The callback hears onError before release, and then onRelease from that release.
		if (callback != null) callback.onError(message);
		release();
	}
}
