package com.mi.playerlib;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.TextureView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.google.android.exoplayer2.ui.PlayerView;
import com.mi.playerlib.core.PlayerInfo;
import com.mi.playerlib.core.PlayerStatusListener;
import com.mi.playerlib.listener.BrightnessGestureListener;
import com.mi.playerlib.listener.OrientationListener;
import com.mi.playerlib.listener.PlayerClickListener;
import com.mi.playerlib.listener.PlayerControlListener;
import com.mi.playerlib.listener.PlayerListener;
import com.mi.playerlib.listener.SeekGestureListener;
import com.mi.playerlib.listener.TapListener;
import com.mi.playerlib.listener.VolumeGestureListener;
import com.mi.playerlib.util.ActivityUtils;
import com.xiaomi.businesslib.view.roundwidget.RoundOutlineProvider;
import com.xiaomi.library.thread.Logger2;

/**
 * View bound to the shared PlayerManager2 player. It feeds gestures into the adjust panel, and
 * every playback call is ignored while it is not attached to a window.
 */
public class AiPlayerView extends PlayerView implements View.OnClickListener, SeekGestureListener, VolumeGestureListener, BrightnessGestureListener, TapListener {

	private final String logTag = "EXOPlayerView";
	private PlayerStatusListener playerInfoListener;
	private PlayerListener playerEventListener;
	private AiPlayerControlView controllerView;
	private TextView seekProgressView;
	private LinearLayout adjustLayout;
	private ProgressBar adjustProgress;
	private ImageView adjustLogo;
	private boolean isAttached;
	private Context context;
	protected float radius;


	private PlayerClickListener playerClickListener;


	private void bindViews() {
		seekProgressView = findViewById(R.id.tv_seek_progress);
		// The layout must contain exo_controller as an AiPlayerControlView; anything else throws
		// here, and it is dereferenced right after.
		controllerView = (AiPlayerControlView) findViewById(R.id.exo_controller);
		adjustLayout = findViewById(R.id.ll_adjust);
		adjustLogo = findViewById(R.id.iv_adjust_logo);
		adjustProgress = findViewById(R.id.pb_adjust_progress);
		controllerView.setVisibility(View.VISIBLE);
		setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FIT);
	}

	private GestureHandler gestureHandler;


	private void initGestures() {
		if (gestureHandler == null) {
			// The context must be an Activity, or this cast throws. The handler is created once,
			// but its listeners are set again on each call.
			gestureHandler = new GestureHandler((Activity) context);
			gestureHandler.setCallback(new GestureHandler.ProgressCallback() {
				@Override
				public void seekTo(long position) {
					AiPlayerView.this.seekTo(position);
				}

				@Override
				public long getDuration() {
					return AiPlayerView.this.getDuration();
				}

				@Override
				public long getPosition() {
					return AiPlayerView.this.getPosition();
				}
			});
		}
		gestureHandler.setSeekListener(this);
		gestureHandler.setVolumeListener(this);
		gestureHandler.setBrightnessListener(this);
		gestureHandler.setTapListener(this);
		// All touches on the controller go through the gesture handler.
		controllerView.setOnTouchListener(touchListener);
	}


	private StringBuilder messageBuilder;

	private PlayerListener playerListener = new PlayerListener() {
		@Override
		public void onPrepared(int state) {
			if (controllerView != null) {
				// Each newly prepared media starts with tell position 0 and the tell flag off.
				controllerView.setTellPos(0L);
				controllerView.setTell(false);
			}
		}

		@Override
		public void onPlayerInfo(PlayerInfo info, int what) {
		}

		@Override
		public void onStateChanged(int state) {
		}

		@Override
		public void onError(int code) {
		}

		@Override
		public void onProgress(int state, long position, long duration) {
		}

		@Override
		public void onBuffering(int percent) {
		}

		@Override
		public void onSeek(long from, long to, int state) {
		}

		@Override
		public void onCompleted(int state) {
		}
	};

	private void hideAdjustPanel() {
		adjustLayout.setVisibility(INVISIBLE);
	}

	protected final OnTouchListener touchListener = new OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if (gestureHandler != null) {
				gestureHandler.onTouchEvent(event);
			}
			final int action = event.getAction();
			// The action is masked so that pointer-index bits cannot hide ACTION_UP. UP ends the
			// gesture and hides the volume or brightness panel.
			switch (action & MotionEvent.ACTION_MASK) {
				case MotionEvent.ACTION_UP:
					if (gestureHandler != null) {
						gestureHandler.endGesture();
					}
					hideAdjustPanel();
					break;
			}
			// Always consumes the event; returning false on DOWN would stop the MOVE and UP events
			// from arriving.
			return true;
		}
	};


	/**
	 * The external event listener is added before the player is created, and the internal listener
	 * is added after setPlayer. applyPlayerSettings reverses this: it re-adds the info listener
	 * and removes the event listener.
	 */
	private void initPlayer() {
		Logger2.log(logTag, "initPlayer");
		PlayerManager2.getInstance().removePlayerInfoListener(playerInfoListener);
		PlayerManager2.getInstance().addPlayerListener(playerEventListener);
		PlayerManager2.getInstance().createPlayer();
		setPlayer(PlayerManager2.getInstance().getPlayer());
		PlayerManager2.getInstance().addPlayerListener(playerListener);
	}

	public void seekTo(long position) {
		String message = "seekTo = " + position;
		PlayerManager2.getInstance().seekTo(position);
	}


	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Outline clipping needs API 21. The provider takes a fixed width and height, so it is
		// rebuilt on every size change.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			setOutlineProvider(new RoundOutlineProvider(w, h, radius));
			setClipToOutline(true);
		}
	}

	public void setRadius(float radius) {
		this.radius = radius;
		// The outline is rebuilt only in onSizeChanged, so a new radius shows once the size
		// changes.
		requestLayout();
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	public void onSeekProgress(long startPos, long seekProgressTime, String currentProgress, String totalDuration) {

	}


	@Override
	public void onSeekEnd(long duration) {
		Logger2.log(logTag, "endGestureProgress");

	}

	private void attachController() {
		PlayerManager2.getInstance().attachView();
		controllerView.setExoPlayerView(this);
	}


	public AiPlayerView(Context context) {
		this(context, null);
	}

	public AiPlayerView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public AiPlayerView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		// bindViews comes first because attachController and initGestures use controllerView.
		// attachController gives the controller its playerView before any play or pause can be
		// dispatched.
		bindViews();
		attachController();
		initGestures();
	}


	public void setPlayerInfo(PlayerStatusListener playerInfoListener) {
		this.playerInfoListener = playerInfoListener;
	}


	public void addPlayerInfoListener(PlayerStatusListener playerStatusListener) {
		if (PlayerManager2.getInstance() != null) {
			PlayerManager2.getInstance().addPlayerInfoListener(playerStatusListener);
		}
	}

	/**
	 * The shorter overloads default attachTextureView and autoPlay to true. All of them do nothing
	 * before the view is attached.
	 */
	public void play(String uri, long seekTime) {
		String message = "play " + isAttached;
		if (!isAttached) {
			return;
		}
		play(uri, seekTime, true);
	}

	public void play(String uri, long seekTime, boolean attachTextureView) {
		if (!isAttached) {
			return;
		}
		play(uri, seekTime, attachTextureView, true);
	}

	public void play(String uri, long seekTime, boolean attachTextureView, boolean autoPlay) {
		Logger2.log(logTag, "play " + isAttached);
		if (!isAttached) {
			return;
		}
		initPlayer();
		PlayerManager2.getInstance().play(uri, seekTime, attachTextureView, autoPlay, 2);
	}

	public void stop(boolean isFinish) {
		String message = "stop " + isAttached;
		if (!isAttached) {
			return;
		}
		PlayerManager2.getInstance().stop(isFinish);
	}


	public void pause() {
		String message = "pause " + isAttached;
		if (!isAttached) {
			return;
		}
		PlayerManager2.getInstance().pause();
	}

	public void start() {
		String message = "start " + isAttached;
		if (!isAttached) {
			return;
		}
		PlayerManager2.getInstance().start();
	}

	public void release() {
		Logger2.log(logTag, "release " + isAttached);
		if (!isAttached) {
			return;
		}
		PlayerManager2.getInstance().release();
	}

	public void attachTextureView() {
		if (PlayerManager2.getInstance().getPlayer() != null) {
			PlayerManager2.getInstance().getPlayer().t((TextureView) c);
		}
	}

	public void detachTextureView() {
		if (PlayerManager2.getInstance().getPlayer() != null) {
			PlayerManager2.getInstance().getPlayer().b0((TextureView) c);
		}
	}

	public void setOrientation(int orientation) {
		if (controllerView != null) {
			controllerView.setOrientation(orientation);
		}
	}

	public void
	removePlayerListener(PlayerListener playerEventListener) {
		if (PlayerManager2.getInstance() != null) {
			PlayerManager2.getInstance().removePlayerListener(playerEventListener);
		}
	}

	public void setViewVisibility(int visibility, int resId) {
		findViewById(resId).setVisibility(visibility);
	}

	public long getPosition() {
		return PlayerManager2.getInstance().getPosition();
	}

	public long getDuration() {
		return PlayerManager2.getInstance().getDuration();
	}

	public void setSpeed(float currentSpeed) {
		PlayerManager2.getInstance().setSpeed(currentSpeed);
	}

	public float getSpeed() {
		return PlayerManager2.getInstance().getSpeed();
	}

	public int getPlayerStatus() {
		return PlayerManager2.getInstance().getPlayerStatus();
	}

	public AiPlayerControlView getController() {
		return controllerView;
	}

	public void changeResolution(String text) {
		String message = "changeResolution " + isAttached;
		if (!isAttached) {
			return;
		}
		PlayerManager2.getInstance().changeResolution(text);
	}

	public void setVideoTitle(String titleName) {
		if (controllerView != null) {
			controllerView.setVideoTitle(titleName);
		}
	}

	public void setOnPlayerEventListener(PlayerListener playerEventListener) {
		this.playerEventListener = playerEventListener;
	}

	public void setOnPlayerClickListener(@NonNull PlayerClickListener playerClickListener) {
		this.playerClickListener = playerClickListener;
	}

	@Override
	public void onPlayerClickSingle() {
		if (playerClickListener != null) {
			playerClickListener.onSingleTap();
		}
	}

	@Override
	public void onPlayerClickDouble() {
		if (playerClickListener != null) {
			playerClickListener.onDoubleTap();
		}
	}

	public void setOnPlayerControlListener(PlayerControlListener playerControlListener) {
		controllerView.setOnPlayerControlListener(playerControlListener);
	}

	public void setOnOrientationListener(OrientationListener orientationListener) {
		if (controllerView != null) {
			controllerView.setOnOrientationListener(orientationListener);
		}
	}

	public void setOrientationLocked(boolean locked) {
		if (controllerView != null) {
			controllerView.setOrientationLocked(locked);
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();

		Logger2.log(logTag, "onAttachedToWindow");
		// Gates every playback call. It is set after super so the view is in a window first.
		isAttached = true;
		Activity activity = ActivityUtils.getActivity(getContext());
		if (activity != null) {
			activity.getApplication().registerActivityLifecycleCallbacks(lifecycleCallbacks);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		Logger2.log(logTag, "onDetachedFromWindow");
		Activity activity = ActivityUtils.getActivity(getContext());
		if (activity != null) {
			activity.getApplication().unregisterActivityLifecycleCallbacks(lifecycleCallbacks);
		}
		// Only the internal listener is removed here; the shared player is not stopped or
		// released.
		PlayerManager2.getInstance().removePlayerListener(playerListener);
		isAttached = false;
	}


	public int getRepeatMode() {
		if (PlayerManager2.getInstance() != null) {
			return PlayerManager2.getInstance().getRepeatMode();
		}
		// Returned when there is no manager instance.
		return 1;
	}

	public void setRepeatMode(int repeatMode) {
		if (PlayerManager2.getInstance() != null) {
			PlayerManager2.getInstance().setRepeatMode(repeatMode);
		}
	}

	public void setTellPos(long tellPos) {
		Logger2.log(logTag,"setTellPos =  "+tellPos);
		if (controllerView != null) {
			controllerView.setTellPos(tellPos);
		}
	}

	private Application.ActivityLifecycleCallbacks lifecycleCallbacks =
			new Application.ActivityLifecycleCallbacks() {

				@Override
				public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
					if (!ActivityUtils.isActive(activity) | (activity != context)) {
						return;
					}
					Logger2.log(logTag, "onActivityCreated");

				}

				@Override
				public void onActivityStarted(Activity activity) {
					if (!ActivityUtils.isActive(activity)) {
						return;
					}
				}

				@Override
				public void onActivityResumed(Activity activity) {
					// Reacts only to the host activity, and only from status 6, rebuilding the
					// player before resuming it.
					if (!ActivityUtils.isActive(activity) || !(activity == context)) {
						return;
					}
					Logger2.log(logTag, "onActivityResumed = " + getPlayerStatus());
					if (getPlayerStatus() == 6) {
						initPlayer();
						PlayerManager2.getInstance().resumeOnForeground();
					}
				}


				@Override
				public void onActivityPaused(Activity activity) {
					if (!ActivityUtils.isActive(activity) || !(activity == context)) {
						return;
					}
					Logger2.log(logTag, "onActivityPaused = " + getPlayerStatus());
					// Pauses only from statuses 3, 7 or 2, then turns playback off through
					// applyPlayerSettings(false). It stays off until setPlaybackEnabled is called.
					if (getPlayerStatus() == 3 ||
							getPlayerStatus() == 7 ||
							getPlayerStatus() == 2) {
						PlayerManager2.getInstance().pauseOnBackground();
						applyPlayerSettings(false);
					}
				}

				@Override
				public void onActivityStopped(Activity activity) {
					if (!ActivityUtils.isActive(activity)) {
						return;
					}
				}

				@Override
				public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
					if (!ActivityUtils.isActive(activity)) {
						return;
					}
				}

				@Override
				public void onActivityDestroyed(Activity activity) {
					if (!ActivityUtils.isActive(activity)) {
						return;
					}
					// There is no identity check here, so any active activity's destruction tears
					// down the gesture handler.
					if (gestureHandler != null) {
						gestureHandler.onDestroy();
					}
				}
			};

	public void resetIfEnded() {
		if (getPlayerStatus() == Player.STATE_ENDED) {
			PlayerManager2.getInstance().reset();
		}
	}


	public void setNextEnable(boolean enable) {
		Logger2.log(logTag, "setNextEnable = " + enable);
		if (controllerView != null) {
			controllerView.setNextEnable(enable);
		}
	}

	public void setPreviousEnable(boolean enable) {
		Logger2.log(logTag, "setPreviousEnable = " + enable);
		if (controllerView != null) {
			controllerView.setPreviousEnable(enable);
		}
	}

	@Override
	public void onVolumeChanged(int total, int curr) {
		// The icon is chosen only when the panel becomes visible; ACTION_UP hides it again.
		if (adjustLayout.getVisibility() == INVISIBLE) {
			adjustLogo.setImageResource(R.drawable.ic_volume);
			adjustLayout.setVisibility(VISIBLE);
		}
		// Example: curr 7 of total 15 gives 46.67, shown as 46. With total 0 the result is NaN or
		// Infinity, which the int cast turns into 0 or Integer.MAX_VALUE.
		float mVolumePercent = (float) ((curr * 1.0 / (total * 1.0)) * 100);
		Logger2.log(logTag, "setVolumePosition " + total + " - " + curr + "-" + mVolumePercent);
		adjustProgress.setProgress((int) mVolumePercent);
	}

	@Override
	public void onBrightnessChanged(int total, int curr) {
		if (adjustLayout.getVisibility() == INVISIBLE) {
			adjustLogo.setImageResource(R.drawable.ic_brightness);
			adjustLayout.setVisibility(VISIBLE);
		}
		// curr is used as the progress value directly, so it must already be on the bar's scale;
		// total is only logged.
		float percent = curr;
		adjustProgress.setProgress((int) percent);
		Logger2.log(logTag, "setBrightnessPosition " + total + " - " + curr);
	}


	public void setPlaybackEnabled() {
		applyPlayerSettings(true);
	}

	public void applyPlayerSettings(boolean enable) {
		PlayerManager2.getInstance().setPlaybackEnabled(enable);
		PlayerManager2.getInstance().addPlayerInfoListener(playerInfoListener);
		PlayerManager2.getInstance().removePlayerListener(playerEventListener);

	}

	public void setControllerBg(Drawable drawable) {
		controllerView.setBackground(drawable);
	}
}
