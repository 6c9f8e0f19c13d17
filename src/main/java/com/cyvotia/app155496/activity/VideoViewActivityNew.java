/*
 * Plays the video named by the intent's "url" extra full screen in landscape, with play and back
 * controls over it that fade in and out. onCreate wires the listeners and starts loading. When the
 * VideoView is prepared, a VideoViewWatcher reports position and buffer changes, and playback
 * starts once the buffer passes a configured threshold. The controls hide through a daemon Timer
 * whose task posts back to the UI thread, and a touch on the video shows them again. The started
 * and controlsOn flags gate what the buttons and seek bar may do.
 */
package com.cyvotia.app155496.activity;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.pm.ActivityInfo;
import android.graphics.PixelFormat;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.VideoView;

import com.cyvotia.app155496.R;
import com.cyvotia.app155496.SystemManager;
import com.cyvotia.app155496.media.audio.AudioServiceClient;
import com.cyvotia.app155496.media.audio.IAudioServiceClientCallback;
import com.cyvotia.app155496.media.video.VideoViewWatcher;
import com.cyvotia.app155496.systems.LogSystem;
import com.cyvotia.app155496.util.DialogUtils;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Timer;
import java.util.TimerTask;

public class VideoViewActivityNew extends BaseActivity {

	private ControlsOffTask controlsOffTask;
	private VideoView mVideoPlayer;
	private VideoViewWatcher mWatcher;
	/**
	 * Formats the buffering percentage with no decimals, so 40.6 shows as "41".
	 */
	private final NumberFormat numberFormat = new DecimalFormat("#0");
	/**
	 * Starts true, so the first controlsOn() call changes nothing. Only controlsOff() can make the
	 * later calls animate.
	 */
	private boolean controlsOn = true;
	/**
	 * A daemon timer thread that does not keep the process alive. Its tasks run off the UI thread,
	 * which is why ControlsOffTask posts its work to the UI thread. It is cancelled in onDestroy,
	 * and after that it accepts no more schedule calls.
	 */
	private final Timer controlsOffTimer = new Timer(true);
	private final int controlDisplayTime = 5000;//ms
	/**
	 * Set once, when buffering first passes the threshold. Until then the play button does
	 * nothing.
	 */
	private boolean started = false;
	/**
	 * Buffer threshold that must be passed before playback starts. The default of 0 starts on the
	 * first buffer update.
	 */
	private float preBufferPercent = 0;
	private ImageButton btnPlay = null;
	private AudioServiceClient audioClient;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		
		setContentView(R.layout.videoview);
		
		audioClient = new AudioServiceClient();
		audioClient.init(this, null, null, null, null, new IAudioServiceClientCallback() {
			
			@Override
			public void onSeekComplete() {
			}
			
			@Override
			public void onReady() {
				//kill the audio player
				if (audioClient.isPlaying()) {
					audioClient.release();
				}
				
			}
			
			@Override
			public void onRelease() {
			}
			
			@Override
			public void onPrepared() {
			}
			
			@Override
			public void onProgressUpdate(float percent) {
			}
			
			@Override
			public void onError(String message) {
			}
			
			@Override
			public void onComplete() {
			}
			
			@Override
			public void onBufferUpdate(float percent) {
			}
			
			@Override
			public void onStart() {
			}
			
			@Override
			public void onResume() {
			}
			
			@Override
			public void onPause() {
			}
		});
		
		preBufferPercent = SystemManager.getInstance().getConfigSystem().getSysConfig().getFloatProperty("video.buffer.percent", 0.0F);
    	
		// Landscape and full screen give the video the whole display.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,  
                WindowManager.LayoutParams.FLAG_FULLSCREEN); 

    	getWindow().setFormat(PixelFormat.TRANSLUCENT);
		final SeekBar progressBar = (SeekBar) findViewById(R.id.video_progress);
		
		btnPlay  = (ImageButton) findViewById(R.id.btn_video_play);
		Button btnBack  = (Button) findViewById(R.id.btn_video_back);

		Bundle extras = getIntent().getExtras();
		// The intent must carry extras with a "url" string, because the extras bundle and the URL
		// are used without null checks.
		String url = extras.getString("url");

		Uri uri = Uri.parse(url);

        // An indeterminate, cancelable dialog. Cancelling it finishes the activity, so the user
        // can leave before playback starts.
        final ProgressDialog dialog = ProgressDialog.show(VideoViewActivityNew.this, "", 
                "Loading...", true, true);
        dialog.setOnCancelListener(new OnCancelListener() {
			
			@Override
			public void onCancel(DialogInterface dialog) {
				finish();
			}
		});

		mVideoPlayer = (VideoView) findViewById(R.id.video_surface);
	    mVideoPlayer.setKeepScreenOn(true);
	    
	    //error handler
	    mVideoPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				// Returning true marks the error as handled, so MediaPlayer does not go on to call
				// the completion listener.
				dialog.dismiss();
				DialogUtils.errorDialog(VideoViewActivityNew.this, VideoViewActivityNew.this.getText(R.string.video_error_message));
				return true;
			}
		});
	    
	    btnPlay.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Toggles play and pause only while the controls are visible and playback has
				// begun. The icon shows the action the next tap will take.
				if (controlsOn && started) {
					if (mVideoPlayer.isPlaying()) {
						mVideoPlayer.pause();
						btnPlay.setImageResource(R.drawable.play_icon);
					} else {
						mVideoPlayer.start();
						btnPlay.setImageResource(R.drawable.pause_icon);
					}
				}
			}
		});
	    
	    btnBack.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (controlsOn) {
					VideoViewActivityNew.this.onBackPressed();
				}
			}
		});

	    // listen for when the video is loaded
        // and start watching its position and buffer
        mVideoPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            public void onPrepared(MediaPlayer mp) {
            	
            	// The watcher exists only after the video is prepared. The seek bar listener uses
            	// it, so a drag before then has no watcher to pause or resume.
            	mWatcher = new VideoViewWatcher(mVideoPlayer) {

					@Override
					public void onPositionChange(float percentageComplete) {
						// The position value is used as a fraction from 0 to 1. With a max of
						// 1000, a value of 0.25 gives a progress of 250.
						int progress = (int)(progressBar.getMax() * percentageComplete);
						progressBar.setProgress(progress);					
					}

					@Override
					public void onBufferChange(float percentageComplete) {
						LogSystem.getLogger().info("Video buffer at " + percentageComplete);
						// Playback starts only once. It starts on the first buffer update when
						// preBufferPercent is 0 or less, otherwise as soon as the buffer value
						// passes preBufferPercent. The started flag keeps later updates from
						// restarting it.
						if (!started && (preBufferPercent <= 0 || percentageComplete > preBufferPercent)) {
							
							started=true;
							
							//start the video
							runOnUiThread(new Runnable() {
								
								@Override
								public void run() {
									dialog.dismiss();
									mVideoPlayer.start();
									
									//show the controls
									controlsOn();
									scheduleControlsOff(controlDisplayTime);
									
									btnPlay.setImageResource(R.drawable.pause_icon);
								}
							});
						} else {
														
							// Shows progress toward the preBufferPercent threshold; a buffer value
							// of 4 with a threshold of 10 displays "Buffering... 40%".
							final float percent = percentageComplete/preBufferPercent*100;
							runOnUiThread(new Runnable() {
								
								
								@Override
								public void run() {
									dialog.setMessage("Buffering... " + numberFormat.format(percent) + "%");
								}
							});
						}
						
						// The buffer value is used as a percent from 0 to 100. A buffer of 50 with
						// a max of 1000 gives a secondary progress of 500.
						int progress = (int)(progressBar.getMax() * (percentageComplete/100));
						progressBar.setSecondaryProgress(progress);			
					}
            		
            	};
            	
            	mWatcher.start();
            }
        });	
        
        // listen for when the video completes so we can reset the button graphic
        mVideoPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			
			@Override
			public void onCompletion(MediaPlayer mp) {
				// Rewinding to the start and showing the play icon lets the next tap replay the
				// video.
				mVideoPlayer.seekTo(0);
				btnPlay.setImageResource(R.drawable.play_icon);
			}
		});  
        
        mVideoPlayer.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Only the first touch of a gesture shows the controls and restarts the hide
				// timer. Returning false leaves the event for the VideoView to handle.
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					controlsOn();
					scheduleControlsOff(controlDisplayTime);
				}
				return false;
			}
		});
    	
        // Loading starts here, after the prepared, error and completion listeners are set.
        mVideoPlayer.setVideoURI(uri);
        
        progressBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
			
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				if (controlsOn) {
					int progress = seekBar.getProgress();
					// Maps the seek bar to a time. A progress of 300 of 1000 is 0.3, and with a
					// 200000 ms duration that seeks to 60000 ms.
					float percent = (float)progress/seekBar.getMax();
					int videoPosition = (int) (mVideoPlayer.getDuration()*percent);
					mVideoPlayer.seekTo(videoPosition);
					if (mVideoPlayer.isPlaying()) {
						// Resumes the position updates that onStartTrackingTouch paused, so the
						// bar no longer jumps back while the user drags it.
						mWatcher.unpause();
					}
					
					scheduleControlsOff(controlDisplayTime);
				}
			}
			
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				// The hide timer is cancelled while the user drags, so the controls cannot vanish
				// mid-drag. onStopTrackingTouch sets it again.
				cancelControlsOff();
				if (controlsOn) {
					if (mVideoPlayer.isPlaying()) {
						mWatcher.pause();
					}
				}
			}
			
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			}
		});

	}

	/**
	 * Stops the watcher, playback, the audio binding and the timer before the activity goes away,
	 * so none of them act on a destroyed activity.
	 */
	protected void onDestroy() {
		if (mWatcher != null) {
			mWatcher.finish();
		}
		if (mVideoPlayer != null) {
			mVideoPlayer.stopPlayback();
		}
		if (audioClient != null) {
			audioClient.unbind();
		}
		started = false;
		controlsOffTimer.cancel();
		super.onDestroy();
	};
	
	protected void onPause() {
		if (mVideoPlayer != null) {
			// btnPlay is set in onCreate before mVideoPlayer, so it exists whenever the player
			// does. The play icon matches the paused state.
			mVideoPlayer.pause();
			btnPlay.setImageResource(R.drawable.play_icon);
		}
		
		super.onPause();
	}
	
	protected void onResume() {
		// Shows the controls on return to the activity and starts the countdown to hide them.
		controlsOn();
		scheduleControlsOff(controlDisplayTime);
		super.onResume();
	}
	
	
	private final void cancelControlsOff() {
		if (controlsOffTask != null) {
			controlsOffTask.cancel();
		}
	}
	
	/**
	 * Replaces any pending hide with a new task. A TimerTask runs only once, so each call
	 * schedules a fresh one.
	 */
	private final void scheduleControlsOff(int time) {
		cancelControlsOff();
		controlsOffTask = new ControlsOffTask();
		controlsOffTimer.schedule(controlsOffTask, time);
	}
	
	private final void controlsOn() {
		// The flag check keeps repeated calls from restarting the fade-in animation.
		if (!controlsOn) {
			View controls = findViewById(R.id.video_controls);
			View nav = findViewById(R.id.video_navigation);
			viewOn(controls);
			viewOn(nav);
		
			controlsOn = true;
		}
	}
	
	private final void controlsOff() {
		// The flag check keeps repeated calls from restarting the fade-out animation.
		if (controlsOn) {
			View controls = findViewById(R.id.video_controls);
			View nav = findViewById(R.id.video_navigation);
			viewOff(controls);
			viewOff(nav);
			
			controlsOn = false;
		}
	}
	
	private final void viewOn(View panel) {
		// Raising the panel within its parent draws it above the video surface.
		panel.getParent().bringChildToFront(panel);
		
		final View panelToAnimate = panel;
		Animation controller = AnimationUtils.loadAnimation(this, android.R.anim.fade_in);
		controller.reset();
		controller.setAnimationListener(new AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
				// The panel becomes visible when the animation starts, so the fade-in can be seen.
				// Fill-after keeps the final opacity.
				panelToAnimate.setVisibility(View.VISIBLE);				
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
			}
		});
		controller.setFillAfter(true);
		
		panelToAnimate.startAnimation(controller);
	}
	
	private final void viewOff(View panel) {
		final View panelToAnimate = panel;
		Animation controller = AnimationUtils.loadAnimation(this, android.R.anim.fade_out);
		controller.reset();
		controller.setAnimationListener(new AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				// Setting GONE at the end of the fade takes the panel out of layout, and a hidden
				// panel stops receiving touches.
				panelToAnimate.setVisibility(View.GONE);
			}
		});
		
		controller.setFillAfter(true);
		panelToAnimate.startAnimation(controller);
	}
	
	/**
	 * Runs on the timer's thread, so it posts controlsOff() to the UI thread, where views may be
	 * changed.
	 */
	private final class ControlsOffTask extends TimerTask {

		@Override
		public void run() {
			runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					controlsOff();
				}
			});
		}
		
	}
}
