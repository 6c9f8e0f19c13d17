/*
 * onReady marks the bind, onRelease the freeing of the service's player, and onError carries a
 * text message. The other methods mirror the player's own state changes.
 */
package com.cyvotia.app155496.media.audio;

/**
 * What an {@link AudioServiceClient} reports to its activity: binding, the player's state changes
 * and its progress. Progress and buffer values are fractions (0..1) of the track.
 */
public interface IAudioServiceClientCallback {

	public void onReady();

	public void onPrepared();

	public void onStart();

	public void onPause();

	public void onResume();

	public void onRelease();

	public void onComplete();

	public void onError(String message);

	public void onProgressUpdate(float percent);

	public void onBufferUpdate(float percent);

	public void onSeekComplete();
}
