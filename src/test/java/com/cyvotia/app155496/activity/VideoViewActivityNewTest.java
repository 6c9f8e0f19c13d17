/*
 * Walks one run of the video screen. Background audio is started through AudioService, and opening
 * VideoViewActivityNew must stop it. The video starts once prepared, the play button toggles it,
 * and a seek on the progress bar moves the position in proportion. The test builds the app's
 * systems itself instead of using TestServer; ShadowMediaPlayer is told the audio's length so
 * play() can prepare.
 */
package com.cyvotia.app155496.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.VideoView;

import com.cyvotia.app155496.R;
import com.cyvotia.app155496.SystemManager;
import com.cyvotia.app155496.TestApp;
import com.cyvotia.app155496.media.audio.AudioService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class VideoViewActivityNewTest {

	private static final String SONG = "http://localhost:8155/media/report.wav";
	private static final String CLIP = "http://localhost:8155/media/clip.mp4";

	@Test
	public void videoStartsAfterBufferingTogglesAndSeeksAndBackgroundAudioStops() throws Exception {
		TestApp.reset();
		Application app = RuntimeEnvironment.getApplication();
		SystemManager.getInstance().onCreate(app);
		AudioService audio = Robolectric.setupService(AudioService.class);
		// Binding is wired to the instance already set up, so the activity's bindService reaches
		// this same AudioService and can stop its playback.
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, AudioService.class), audio.onBind(null));
		// MediaInfo(4000, 0) means a length of 4000 ms and a preparation delay of 0 ms.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(SONG), new ShadowMediaPlayer.MediaInfo(4000, 0));
		audio.play(SONG);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(audio.isPlaying());

		ActivityController<VideoViewActivityNew> controller = Robolectric.buildActivity(VideoViewActivityNew.class,
				new Intent(app, VideoViewActivityNew.class).putExtra("url", CLIP)).setup();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(audio.isPlaying());

		VideoViewActivityNew player = controller.get();
		VideoView video = (VideoView) player.findViewById(R.id.video_surface);
		ShadowVideoView shadow = shadowOf(video);
		assertEquals(CLIP, shadow.getVideoURIString());
		// The shadow never prepares by itself, so the prepared callback is invoked by hand with a
		// null player.
		shadow.getOnPreparedListener().onPrepared(null);
		long end = System.currentTimeMillis() + 5000;
		// Playback starts after buffering, possibly through a posted task, so the loop idles the
		// looper for up to 5 s.
		while (!video.isPlaying() && System.currentTimeMillis() < end) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(video.isPlaying());

		ImageButton play = (ImageButton) player.findViewById(R.id.btn_video_play);
		play.performClick();
		assertFalse(video.isPlaying());
		play.performClick();
		assertTrue(video.isPlaying());

		SeekBar bar = (SeekBar) player.findViewById(R.id.video_progress);
		SeekBar.OnSeekBarChangeListener seek = shadowOf(bar).getOnSeekBarChangeListener();
		seek.onStartTrackingTouch(bar);
		// The duration is set before the seek so the position is derived from it: a quarter of the
		// bar's max maps to 120000 / 4 = 30000 ms.
		shadow.setDuration(120000);
		bar.setProgress(bar.getMax() / 4);
		seek.onStopTrackingTouch(bar);
		assertEquals(30000, video.getCurrentPosition());
		// The activity is taken through pause, stop and destroy so it lets go of its video and
		// service binding.
		controller.pause().stop().destroy();
	}
}
