/*
 * Polls a VideoView every POLL_INTERVAL until finish, reporting buffer changes every round and the
 * position on each round unless paused. Subclasses supply both handlers.
 */
package com.cyvotia.app155496.media.video;

import android.widget.VideoView;

/**
 * A thread that polls a VideoView and reports its position as a fraction of the duration (0..1)
 * and its buffer as a percentage (0-100). The callbacks run on this thread.
 */
public abstract class VideoViewWatcher extends Thread {

	private static final long POLL_INTERVAL = 250;//ms

	private final VideoView videoView;
	/**
	 * running and paused are volatile because other threads set them while this loop reads them.
	 */
	private volatile boolean running = true;
	private volatile boolean paused = false;
	/**
	 * Starts at -1, outside 0-100, so the first poll always reports the buffer.
	 */
	private int lastBuffer = -1;

	public VideoViewWatcher(VideoView videoView) {
		this.videoView = videoView;
		// Never keeps the process alive.
		setDaemon(true);
	}

	@Override
	public void run() {
		while (running) {
			poll();
			try {
				Thread.sleep(POLL_INTERVAL);
			} catch (InterruptedException e) {
				return;
			}
		}
	}

	/**
	 * One look at the view: the buffer is reported when it changes, the position unless paused.
	 */
	final void poll() {
		int buffer = videoView.getBufferPercentage();
		if (buffer != lastBuffer) {
			lastBuffer = buffer;
			onBufferChange(buffer);
		}
		int duration = videoView.getDuration();
		// VideoView gives a duration of -1 until the video is ready, and skipping then avoids
		// dividing by a duration that is not positive.
		if (!paused && duration > 0) {
			onPositionChange((float) videoView.getCurrentPosition() / duration);
		}
	}

	/**
	 * Stops position reports (e.g. while the user drags the seek bar); buffer reports go on.
	 */
	public final void pause() {
		paused = true;
	}

	public final void unpause() {
		paused = false;
	}

	public final void finish() {
		running = false;
		// interrupt wakes the sleep at once, so the thread exits without waiting out the interval.
		interrupt();
	}

	public abstract void onPositionChange(float percentageComplete);

	public abstract void onBufferChange(float percentageComplete);
}
