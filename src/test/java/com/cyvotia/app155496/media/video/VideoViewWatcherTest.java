/*
 * Calls VideoViewWatcher.poll directly on a VideoView whose buffer, duration and position come
 * from this test's fields, and records what the watcher reports. Changes to pause state, buffer
 * and duration between polls show which callbacks each poll makes. The test then checks that the
 * watcher's thread ends after finish.
 */
package com.cyvotia.app155496.media.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.widget.VideoView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class VideoViewWatcherTest {

	private int buffer = 40;
	private int duration = 0;
	private final List<Float> positions = new ArrayList<Float>();
	private final List<Float> buffers = new ArrayList<Float>();

	@Test
	public void reportsPositionFractionAndBufferPercentUntilFinished() throws Exception {
		VideoView view = new VideoView(RuntimeEnvironment.getApplication()) {
			@Override
			public int getBufferPercentage() {
				return buffer;
			}

			@Override
			public int getDuration() {
				return duration;
			}

			@Override
			public int getCurrentPosition() {
				// Fixed at 30 s, so with a 120 s duration the position is 30000 / 120000 = 0.25.
				return 30000;
			}
		};
		VideoViewWatcher watcher = new VideoViewWatcher(view) {
			@Override
			public void onPositionChange(float percentageComplete) {
				positions.add(percentageComplete);
			}

			@Override
			public void onBufferChange(float percentageComplete) {
				buffers.add(percentageComplete);
			}
		};

		watcher.poll(); // no duration yet: buffer only
		duration = 120000;
		watcher.poll(); // same buffer: position only
		watcher.pause();
		buffer = 55;
		watcher.poll(); // paused: buffer only
		watcher.unpause();
		watcher.poll();
		// Position arrives as a fraction, while buffer arrives as the raw percentage. The buffer
		// callback fires only when the value has changed, first 40 and then 55.
		assertEquals("[0.25, 0.25]", positions.toString());
		assertEquals("[40.0, 55.0]", buffers.toString());

		watcher.start();
		watcher.finish();
		// finish() alone must end the thread; join waits at most 2 s before isAlive is checked.
		watcher.join(2000);
		assertFalse(watcher.isAlive());
	}
}
