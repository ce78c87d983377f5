/*
 * Wraps the player controller with an orientation sensor and a control dispatcher. The constructor
 * finds the title and progress views and installs PlayerControlDispatcher, so repeat, shuffle,
 * seek and stop go straight to the player while play and pause also notify the
 * ControlClickListener. The sensor is enabled on attach and when the host activity starts or
 * resumes, and disabled on detach, pause and stop; every enable is skipped while orientationLocked
 * is set. setOrientation asks the host for a sensor-driven portrait or landscape lock, toggles
 * fullscreen, then runs the two hooks and the OrientationListener.
 */
package com.mi.playerlib;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.exoplayer2.DefaultControlDispatcher;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ui.DefaultTimeBar;
import com.mi.playerlib.callbacks.ControlClickListener;
import com.mi.playerlib.callbacks.OrientationListener;
import com.mi.playerlib.j.OrientationDetector;
import com.mi.playerlib.util.ActivityUtils;
import com.xiaomi.library.thread.OrientationUtils;

/**
 * Controller overlay that owns an orientation sensor and reports prev, next (as clicks), back, play
 * and pause to a ControlClickListener. The sensor runs only while the view is attached, the host activity
 * is in the foreground and orientation is not locked.
 */
public class AiPlayerControlView extends PlayerControlViewExt {

	private final String logTag = "EXOPlayerControlView";
	private PlayerControlDispatcher controlDispatcher;
	private DefaultTimeBar progressBar;
	private AiPlayerView playerView;
	private TextView videoNameView;
	private OrientationDetector orientationSensor;
	private OrientationListener orientationListener;
	/**
	 * Holds the constructor's context and is compared by identity with the activity in each
	 * lifecycle callback, so only events of that exact object count; a wrapped context never
	 * matches.
	 */
	private Context hostContext;
	/**
	 * Gates every sensor enable in this class, while detach disables the sensor whatever its
	 * value.
	 */
	private boolean orientationLocked = false;

	private ControlClickListener playerControlListener;

	/**
	 * Uses orientationSensor, which initViews creates, so it must run after initViews as the
	 * constructor does. Of the buttons clickListener handles, only the back button is hooked here.
	 */
	private void setupListeners() {
		orientationSensor.setOrientationListener(new com.mi.playerlib.interfaces.OrientationListener() {
			@Override
			public void onOrientation(int orientation) {

			}
		});
		findViewById(R.id.iv_video_back).setOnClickListener(clickListener);
	}

	/**
	 * Routing the controls through PlayerControlDispatcher is what lets play and pause reach
	 * playerControlListener; the sensor is built from hostContext, so that field must be set
	 * first.
	 */
	private void initViews() {
		videoNameView = findViewById(R.id.tv_video_name);
		progressBar = findViewById(R.id.exo_progress);
		controlDispatcher = new PlayerControlDispatcher();
		setControlDispatcher(controlDispatcher);
		if (orientationSensor == null) {
			orientationSensor = new OrientationDetector(hostContext);
		}
	}

	public AiPlayerControlView(Context context) {
		this(context, null);
	}

	public AiPlayerControlView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public AiPlayerControlView(Context context, AttributeSet attrs,
	                           int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		hostContext = context;
		initViews();
		setupListeners();
	}


	public void setNextEnable(boolean enable) {
	}

	public void setPreviousEnable(boolean enable) {
	}

	/**
	 * Does nothing at all when the context resolves to no Activity. ORIENTATION_PORTRAIT requests
	 * sensor portrait and leaves fullscreen, and ORIENTATION_LANDSCAPE requests sensor landscape
	 * and enters it. Any other value, such as ORIENTATION_UNDEFINED, requests nothing but still
	 * reaches both hooks and the listener.
	 */
	public void setOrientation(int orientation) {
		Activity activity = ActivityUtils.getActivity(getContext());
		if (activity != null) {
			if (orientation == Configuration.ORIENTATION_PORTRAIT) {
				activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
				OrientationUtils.clearFullScreen(getContext());
			} else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
				activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
				OrientationUtils.setFullScreen(getContext());
			}
			// The hooks run after the orientation request and the fullscreen change, rotation
			// first.
			onRotationChanged(orientation);
			onFullscreenChanged(orientation);
			if (orientationListener != null) {
				orientationListener.onOrientationChanged(orientation);
			}
		}
	}

	protected void onRotationChanged(int orientation) {
	}

	protected void onFullscreenChanged(int orientation) {
	}

	/**
	 * Locking disables the sensor at once and unlocking enables it at once, with no check of
	 * attachment or of the host's state.
	 */
	public void setOrientationLocked(boolean locked) {
		this.orientationLocked = locked;
		if (orientationSensor != null) {
			if (orientationLocked) {
				orientationSensor.disable();
			} else {
				orientationSensor.enable();
			}
		}
	}

	/**
	 * Registration on the Application pairs with the unregister in onDetachedFromWindow; the
	 * anonymous callbacks hold this view, so they would outlive it without that pair.
	 */
	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (orientationSensor != null && !orientationLocked)
			orientationSensor.enable();
		int orientation = getContext().getResources().getConfiguration().orientation;
		Activity activity = ActivityUtils.getActivity(getContext());
		if (activity != null) {
			activity.getApplication().registerActivityLifecycleCallbacks(lifecycleCallbacks);
		}
	}

	@Override
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		if (orientationSensor != null)
			orientationSensor.disable();

		Activity activity = ActivityUtils.getActivity(getContext());
		if (activity != null) {
			activity.getApplication().unregisterActivityLifecycleCallbacks(lifecycleCallbacks);
		}
	}

	/**
	 * Assumes the first child is the ViewGroup holding the controls, so a child of another type
	 * throws ClassCastException; with no children nothing changes. Every direct child except the
	 * back button takes the visibility, so back keeps its own.
	 */
	public void setControllerVisibility(int visibility) {
		if (getChildCount() > 0) {
			ViewGroup viewGroup = (ViewGroup) getChildAt(0);
			for (int index = 0; index < viewGroup.getChildCount(); index++) {
				View childView = viewGroup.getChildAt(index);
				if (childView.getId() != R.id.iv_video_back) {
					childView.setVisibility(visibility);
				}
			}

		}
	}

	/**
	 * dispatchSetPlayWhenReady reads this reference without a null check; AiPlayerView sets it in
	 * its constructor.
	 */
	public void setExoPlayerView(AiPlayerView playerView) {
		this.playerView = playerView;
	}

	public void setOnOrientationListener(OrientationListener orientationListener) {
		this.orientationListener = orientationListener;
	}


	public void setOnPlayerControlListener(ControlClickListener playerControlListener) {
		this.playerControlListener = playerControlListener;
	}

	public void setVideoTitle(String title) {
		videoNameView.setText(title);
	}

	/**
	 * Prev and next pass the clicked view to onClick, so the listener tells them apart by id, and
	 * back goes to onBackClick. With no listener set, clicks are dropped.
	 */
	private OnClickListener clickListener = view -> {
		if (view.getId() == R.id.iv_prev) {
			if (playerControlListener != null) {
				playerControlListener.onClick(view);
			}
		} else if (view.getId() == R.id.iv_next) {
			if (playerControlListener != null) {
				playerControlListener.onClick(view);
			}
		} else if (view.getId() == R.id.iv_video_back) {
			if (playerControlListener != null) {
				playerControlListener.onBackClick();
			}
		}
	};

	/**
	 * Every override acts on the player directly and returns true, reporting the action as
	 * dispatched.
	 */
	private class PlayerControlDispatcher extends DefaultControlDispatcher {

		@Override
		public boolean dispatchSetRepeatMode(Player player,
		                                     int repeatMode) {
			player.setRepeatMode(repeatMode);
			return true;
		}


		@Override
		public boolean dispatchSetShuffleModeEnabled(Player player,
		                 boolean value) {
			player.setShuffleModeEnabled(value);
			return true;
		}

		@Override
		public boolean dispatchSeekTo(Player player, int windowIndex, long positionMs) {
			player.seekTo(windowIndex, positionMs);
			return true;
		}

		@Override
		public boolean dispatchStop(Player player, boolean value) {
			player.stop(value);
			return true;
		}

		@Override
		public boolean dispatchSetPlayWhenReady(Player player,
		                                        boolean playWhenReady) {
			String message = "dispatchSetPlayWhenReady " + playWhenReady + " PlaybackState = " + player.getPlaybackState();
			// A finished video is reset instead of toggling playback
			if (playerView.getPlayerStatus() == Player.STATE_ENDED) {
				playerView.resetIfEnded();
				if (playerControlListener != null) {
					playerControlListener.onPlayClick();
				}
				// Returning false reports that playWhenReady was not applied; onPlayClick fires
				// even when the request was a pause.
				return false;
			} else {
				player.setPlayWhenReady(playWhenReady);
				if (playWhenReady) {
					if (playerControlListener != null) {
						playerControlListener.onPlayClick();
					}
				} else {
					if (playerControlListener != null) {
						playerControlListener.onPauseClick();
					}
				}
				return true;
			}
		}
	}

	/**
	 * Registered on the whole Application, so each callback that acts drops destroyed or finishing
	 * activities and reacts only when the activity is hostContext.
	 */
	private Application.ActivityLifecycleCallbacks lifecycleCallbacks =
			new Application.ActivityLifecycleCallbacks() {

				@Override
				public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

				}

				@Override
				public void onActivityStarted(Activity activity) {
					if (activity == null || activity.isDestroyed() || activity.isFinishing()) {
						return;
					}
					if (activity == hostContext) {
						if (orientationSensor != null && !orientationLocked)
							orientationSensor.enable();
					}
				}

				@Override
				public void onActivityResumed(Activity activity) {

					if (activity == null || activity.isDestroyed() || activity.isFinishing()) {
						return;
					}
					if (activity == hostContext) {
						if (orientationSensor != null && !orientationLocked)
							orientationSensor.enable();
						Configuration config = activity.getResources().getConfiguration();
						// Re-enters fullscreen whenever the host resumes in landscape, the same
						// state setOrientation sets for landscape.
						if (config.orientation == Configuration.ORIENTATION_LANDSCAPE) {
							OrientationUtils.setFullScreen(getContext());
						}
					}
				}

				@Override
				public void onActivityPaused(Activity activity) {
					if (activity == null || activity.isDestroyed() || activity.isFinishing()) {
						return;
					}
					if (activity == hostContext) {
						if (orientationSensor != null && !orientationLocked)
							orientationSensor.disable();
						// The pending hideAction post would be removed here so it does not run while the
						// host is in the background; the library keeps that runnable private.
//						removeCallbacks(hideAction);
					}
				}

				@Override
				public void onActivityStopped(Activity activity) {
					// A finishing host returns early here. The sensor is then left to
					// onDetachedFromWindow, which disables it regardless of the lock.
					if (activity == null || activity.isDestroyed() || activity.isFinishing()) {
						return;
					}
					if (activity == hostContext) {
						if (orientationSensor != null && !orientationLocked)
							orientationSensor.disable();
//						removeCallbacks(hideAction);
					}
				}

				@Override
				public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

				}

				@Override
				public void onActivityDestroyed(Activity activity) {

				}
			};

}
