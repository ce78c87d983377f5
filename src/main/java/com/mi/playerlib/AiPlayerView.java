/*
 * Fronts the PlayerManager singleton, which holds the actual player; playback, seek, speed and
 * repeat calls are forwarded to it. The constructor binds the child views, lets PlayerManager load
 * its data, and hands this view to the controller. It also builds a GestureController that seeks
 * and reads progress through seekTo, getPosition and getDuration, and whose volume, brightness and
 * tap events arrive at this class's listener methods. isAttached, set on attach and cleared on
 * detach, gates play, stop, pause, start, release and changeResolution. Application lifecycle
 * callbacks filtered to the host activity save and release the player on pause and rebuild it on
 * resume, depending on its status.
 */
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
import com.mi.playerlib.callbacks.ControlClickListener;
import com.mi.playerlib.callbacks.DimensionListener;
import com.mi.playerlib.callbacks.OrientationListener;
import com.mi.playerlib.callbacks.PlayerClickListener;
import com.mi.playerlib.callbacks.PlayerEventListener;
import com.mi.playerlib.callbacks.ProgressListener;
import com.mi.playerlib.callbacks.VideoInfoListener;
import com.mi.playerlib.callbacks.VisibilityListener;
import com.mi.playerlib.core.PlayerErrors;
import com.mi.playerlib.core.StatusChangeListener;
import com.mi.playerlib.util.ActivityUtils;
import com.xiaomi.businesslib.view.roundwidget.RoundOutlineProvider;
import com.xiaomi.library.thread.Logger2;

/**
 * View bound to the shared PlayerManager player. It feeds gestures into the adjust panel, and
 * every playback call is ignored while it is not attached to a window.
 */
public class AiPlayerView extends PlayerView implements View.OnClickListener, VideoInfoListener, ProgressListener, DimensionListener, VisibilityListener {

	private final String logTag = "EXOPlayerView";
	private StatusChangeListener playerInfoListener;
	private PlayerEventListener playerEventListener;
	private AiPlayerControlView controllerView;
	private TextView seekProgressView;
	private LinearLayout adjustLayout;
	private ProgressBar adjustProgress;
	private ImageView adjustLogo;
	/**
	 * Set in onAttachedToWindow and cleared in onDetachedFromWindow; while false, the guarded
	 * playback methods return without effect.
	 */
	private boolean isAttached;
	/**
	 * Cast to Activity in initGestures, so the view must be built with an Activity context or
	 * construction throws ClassCastException. It is also compared by identity with the activity in
	 * the lifecycle callbacks.
	 */
	private Context context;
	/**
	 * Corner radius for the outline, 0 until setRadius is called.
	 */
	protected float radius;


	private PlayerClickListener playerClickListener;


	/**
	 * exo_controller must be an AiPlayerControlView or the cast throws. Several methods later use
	 * controllerView without a null check.
	 */
	private void bindViews() {
		seekProgressView = findViewById(R.id.tv_seek_progress);
		controllerView = (AiPlayerControlView) findViewById(R.id.exo_controller);
		adjustLayout = findViewById(R.id.ll_adjust);
		adjustLogo = findViewById(R.id.iv_adjust_logo);
		adjustProgress = findViewById(R.id.pb_adjust_progress);
		controllerView.setVisibility(View.VISIBLE);
		setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FIT);
	}

	private GestureController gestureHandler;


	/**
	 * The GestureController is built only once, but the listeners and the controller's touch
	 * listener are set again on every call. Touches reach the gestures only through the controller
	 * view.
	 */
	private void initGestures() {
		if (gestureHandler == null) {
			gestureHandler = new GestureController((Activity) context);
			gestureHandler.setProgressProvider(new GestureController.PlaybackProgress() {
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
		controllerView.setOnTouchListener(touchListener);
	}


	private StringBuilder messageBuilder;

	/**
	 * Added in initPlayer and removed on detach. Only buffering changes act: for any state value
	 * they reset the controller's tell position to 0 and clear its tell flag.
	 */
	private PlayerEventListener playerListener = new PlayerEventListener() {
		@Override
		public void onBufferingChanged(int state) {
			if (controllerView != null) {
				controllerView.setTellPos(0L);
				controllerView.setTell(false);
			}
		}

		@Override
		public void onPlayerReady(PlayerErrors info, int what) {
		}

		@Override
		public void onSpeedChanged(int state) {
		}

		@Override
		public void onPlayerError(int code) {
		}

		@Override
		public void onProgressUpdate(int state, long position, long duration) {
		}

		@Override
		public void onVideoSizeChanged(int percent) {
		}

		@Override
		public void onSeekComplete(long from, long to, int state) {
		}

		@Override
		public void onRepeatModeChanged(int state) {
		}
	};

	/**
	 * INVISIBLE rather than GONE matters here. The volume and brightness handlers show the panel
	 * only when its visibility is exactly INVISIBLE, so a GONE panel would never come back.
	 */
	private void hideAdjustPanel() {
		adjustLayout.setVisibility(INVISIBLE);
	}

	/**
	 * Each event goes to the gesture handler first. ACTION_MASK strips the pointer index bits
	 * before the comparison, and on ACTION_UP the handler gets onTouchStart and the panel hides.
	 * Returning true consumes every event, so the controller's own onTouchEvent never runs for
	 * these touches.
	 */
	protected final OnTouchListener touchListener = new OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if (gestureHandler != null) {
				gestureHandler.onTouchEvent(event);
			}
			final int action = event.getAction();
			switch (action & MotionEvent.ACTION_MASK) {
				case MotionEvent.ACTION_UP:
					if (gestureHandler != null) {
						gestureHandler.onTouchStart();
					}
					hideAdjustPanel();
					break;
			}
			return true;
		}
	};


	/**
	 * The status and external event listeners are added before the player is created, and the
	 * internal listener is added after setPlayer. applyPlayerSettings re-adds the status listener
	 * and removes the event listener.
	 */
	private void initPlayer() {
		Logger2.log(logTag, "initPlayer");
		PlayerManager.getInstance().addStatusListener(playerInfoListener);
		PlayerManager.getInstance().addEventListener(playerEventListener);
		PlayerManager.getInstance().initPlayer();
		// The manager's initPlayer comes first, so getPlayer returns the instance this view binds
		// its surface and controls to.
		setPlayer(PlayerManager.getInstance().getPlayer());
		PlayerManager.getInstance().addEventListener(playerListener);
	}

	/**
	 * Not gated by isAttached, unlike play and pause; the gesture progress provider also seeks
	 * through here.
	 */
	public void seekTo(long position) {
		String message = "seekTo = " + position;
		PlayerManager.getInstance().seekTo(position);
	}


	/**
	 * Rebuilt on each resize so the rounded clip matches the new size. Outlines exist only from
	 * API 21, so older devices get no rounding.
	 */
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			setOutlineProvider(new RoundOutlineProvider(w, h, radius));
			setClipToOutline(true);
		}
	}

	/**
	 * Before the first layout, getWidth and getHeight are 0, so the outline built here is empty.
	 * onSizeChanged later rebuilds it with the real size and this radius.
	 */
	public void setRadius(float radius) {
		this.radius = radius;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			setOutlineProvider(new RoundOutlineProvider(getWidth(), getHeight(), radius));
			setClipToOutline(true);
		}
		requestLayout();
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	public void onMediaInfo(long startPos, long seekProgressTime, String currentProgress, String totalDuration) {

	}


	@Override
	public void onTrialLimitReached(long duration) {
		Logger2.log(logTag, "endGestureProgress");

	}

	/**
	 * Needs controllerView, so it runs after bindViews. The controller's dispatcher uses this
	 * back-reference to read the status and reset an ended video.
	 */
	private void attachController() {
		PlayerManager.getInstance().initData();
		controllerView.setExoPlayerView(this);
	}


	public AiPlayerView(Context context) {
		this(context, null);
	}

	public AiPlayerView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * Order matters: bindViews finds controllerView, which attachController and initGestures both
	 * use.
	 */
	public AiPlayerView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		bindViews();
		attachController();
		initGestures();
	}


	/**
	 * Only stored here; the manager receives it in initPlayer or applyPlayerSettings, so it must
	 * be set before play.
	 */
	public void setPlayerInfo(StatusChangeListener playerInfoListener) {
		this.playerInfoListener = playerInfoListener;
	}


	public void addPlayerInfoListener(StatusChangeListener playerStatusListener) {
		if (PlayerManager.getInstance() != null) {
			PlayerManager.getInstance().addStatusListener(playerStatusListener);
		}
	}

	/**
	 * The shorter overloads default attachTextureView and autoPlay to true, and each returns early
	 * while detached.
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

	/**
	 * initPlayer runs on every call, re-adding the listeners and rebinding the player before the
	 * manager prepares the uri from seekTime.
	 */
	public void play(String uri, long seekTime, boolean attachTextureView, boolean autoPlay) {
		Logger2.log(logTag, "play " + isAttached);
		if (!isAttached) {
			return;
		}
		initPlayer();
		PlayerManager.getInstance().prepareAndPlay(uri, seekTime, attachTextureView, autoPlay, 2);
	}

	public void stop(boolean isFinish) {
		String message = "stop " + isAttached;
		if (!isAttached) {
			return;
		}
		PlayerManager.getInstance().setMute(isFinish);
	}


	public void pause() {
		String message = "pause " + isAttached;
		if (!isAttached) {
			return;
		}
		PlayerManager.getInstance().pause();
	}

	public void start() {
		String message = "start " + isAttached;
		if (!isAttached) {
			return;
		}
		PlayerManager.getInstance().start();
	}

	public void release() {
		Logger2.log(logTag, "release " + isAttached);
		if (!isAttached) {
			return;
		}
		PlayerManager.getInstance().prepare();
	}

	/**
	 * The cast requires the layout's video surface to be a TextureView; with no player yet,
	 * nothing happens.
	 */
	public void attachTextureView() {
		if (PlayerManager.getInstance().getPlayer() != null) {
			PlayerManager.getInstance().getPlayer().setVideoTextureView((TextureView) getVideoSurfaceView());
		}
	}

	public void detachTextureView() {
		if (PlayerManager.getInstance().getPlayer() != null) {
			PlayerManager.getInstance().getPlayer().clearVideoTextureView((TextureView) getVideoSurfaceView());
		}
	}

	public void setOrientation(int orientation) {
		if (controllerView != null) {
			controllerView.setOrientation(orientation);
		}
	}

	public void
	removePlayerListener(PlayerEventListener playerEventListener) {
		if (PlayerManager.getInstance() != null) {
			PlayerManager.getInstance().removeEventListener(playerEventListener);
		}
	}

	/**
	 * resId must name a view inside this one; otherwise findViewById returns null and this throws.
	 */
	public void setViewVisibility(int visibility, int resId) {
		findViewById(resId).setVisibility(visibility);
	}

	public long getPosition() {
		return PlayerManager.getInstance().getPosition();
	}

	public long getDuration() {
		return PlayerManager.getInstance().getDuration();
	}

	public void setSpeed(float currentSpeed) {
		PlayerManager.getInstance().setSpeed(currentSpeed);
	}

	public float getSpeed() {
		return PlayerManager.getInstance().getSpeed();
	}

	public int getPlayerStatus() {
		return PlayerManager.getInstance().getPlayerStatus();
	}

	public AiPlayerControlView getController() {
		return controllerView;
	}

	public void changeResolution(String text) {
		String message = "changeResolution " + isAttached;
		if (!isAttached) {
			return;
		}
		PlayerManager.getInstance().setVideoPath(text);
	}

	public void setVideoTitle(String titleName) {
		if (controllerView != null) {
			controllerView.setVideoTitle(titleName);
		}
	}

	/**
	 * Like setPlayerInfo, only stored until initPlayer adds it; applyPlayerSettings removes it
	 * again.
	 */
	public void setOnPlayerEventListener(PlayerEventListener playerEventListener) {
		this.playerEventListener = playerEventListener;
	}

	public void setOnPlayerClickListener(@NonNull PlayerClickListener playerClickListener) {
		this.playerClickListener = playerClickListener;
	}

	@Override
	public void onShow() {
		if (playerClickListener != null) {
			playerClickListener.onPreviousClick();
		}
	}

	@Override
	public void onHide() {
		if (playerClickListener != null) {
			playerClickListener.onNextClick();
		}
	}

	public void setOnPlayerControlListener(ControlClickListener playerControlListener) {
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

	/**
	 * Setting isAttached enables the guarded playback methods. The callbacks registered here are
	 * unregistered in onDetachedFromWindow.
	 */
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();

		Logger2.log(logTag, "onAttachedToWindow");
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
		// The internal listener is removed on detach, and the next play re-adds it through
		// initPlayer.
		PlayerManager.getInstance().removeEventListener(playerListener);
		isAttached = false;
	}


	public int getRepeatMode() {
		if (PlayerManager.getInstance() != null) {
			return PlayerManager.getInstance().getRepeatMode();
		}
		// Falls back to 1 when getInstance returns null.
		return 1;
	}

	public void setRepeatMode(int repeatMode) {
		if (PlayerManager.getInstance() != null) {
			PlayerManager.getInstance().setRepeatMode(repeatMode);
		}
	}

	public void setTellPos(long tellPos) {
		Logger2.log(logTag,"setTellPos =  "+tellPos);
		if (controllerView != null) {
			controllerView.setTellPos(tellPos);
		}
	}

	/**
	 * Registered on the whole Application. The callbacks that act check that the activity is alive
	 * and is the context this view was built with.
	 */
	private Application.ActivityLifecycleCallbacks lifecycleCallbacks =
			new Application.ActivityLifecycleCallbacks() {

				@Override
				public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
					if (!ActivityUtils.isActivityAlive(activity) | (activity != context)) {
						return;
					}
					Logger2.log(logTag, "onActivityCreated");

				}

				@Override
				public void onActivityStarted(Activity activity) {
					if (!ActivityUtils.isActivityAlive(activity)) {
						return;
					}
				}

				@Override
				public void onActivityResumed(Activity activity) {
					if (!ActivityUtils.isActivityAlive(activity) || !(activity == context)) {
						return;
					}
					Logger2.log(logTag, "onActivityResumed = " + getPlayerStatus());
					// Only for status 6 is the player rebuilt through initPlayer and resumed; any
					// other status leaves it alone.
					if (getPlayerStatus() == 6) {
						initPlayer();
						PlayerManager.getInstance().resume();
					}
				}


				@Override
				public void onActivityPaused(Activity activity) {
					if (!ActivityUtils.isActivityAlive(activity) || !(activity == context)) {
						return;
					}
					Logger2.log(logTag, "onActivityPaused = " + getPlayerStatus());
					// For statuses 3, 7 and 2 the state is saved first, then
					// applyPlayerSettings(false) releases the player and drops the external event
					// listener. The resume path re-adds that listener through initPlayer.
					if (getPlayerStatus() == 3 ||
							getPlayerStatus() == 7 ||
							getPlayerStatus() == 2) {
						PlayerManager.getInstance().savePlayerState();
						applyPlayerSettings(false);
					}
				}

				@Override
				public void onActivityStopped(Activity activity) {
					if (!ActivityUtils.isActivityAlive(activity)) {
						return;
					}
				}

				@Override
				public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
					if (!ActivityUtils.isActivityAlive(activity)) {
						return;
					}
				}

				@Override
				public void onActivityDestroyed(Activity activity) {
					if (!ActivityUtils.isActivityAlive(activity) || !(activity == context)) {
						return;
					}
					// Passes the host's destruction on to the gesture handler.
					if (gestureHandler != null) {
						gestureHandler.onDestroy();
					}
				}
			};

	/**
	 * Only STATE_ENDED triggers a reset; the controller's dispatcher calls this when play is
	 * pressed on a finished video.
	 */
	public void resetIfEnded() {
		if (getPlayerStatus() == Player.STATE_ENDED) {
			PlayerManager.getInstance().reset();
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

	/**
	 * The first event after the panel hides switches the icon to volume and shows the panel; a
	 * panel already showing keeps its icon. curr over total is scaled to a percent: total 15 and
	 * curr 6 give 40.0, set as 40. A total of 0 gives NaN or infinity, which the int cast turns
	 * into 0 or Integer.MAX_VALUE.
	 */
	@Override
	public void onProgressChanged(int total, int curr) {
		if (adjustLayout.getVisibility() == INVISIBLE) {
			adjustLogo.setImageResource(R.drawable.ic_volume);
			adjustLayout.setVisibility(VISIBLE);
		}
		float mVolumePercent = (float) ((curr * 1.0 / (total * 1.0)) * 100);
		Logger2.log(logTag, "setVolumePosition " + total + " - " + curr + "-" + mVolumePercent);
		adjustProgress.setProgress((int) mVolumePercent);
	}

	/**
	 * Same show rule, with the brightness icon. curr goes to the bar unscaled, and total is only
	 * logged.
	 */
	@Override
	public void onSizeChanged2(int total, int curr) {
		if (adjustLayout.getVisibility() == INVISIBLE) {
			adjustLogo.setImageResource(R.drawable.ic_brightness);
			adjustLayout.setVisibility(VISIBLE);
		}
		float percent = curr;
		adjustProgress.setProgress((int) percent);
		Logger2.log(logTag, "setBrightnessPosition " + total + " - " + curr);
	}


	public void setPlaybackEnabled() {
		applyPlayerSettings(true);
	}

	/**
	 * Shared by setPlaybackEnabled and the pause path. releasePlayer gets the flag, then the
	 * status listener is added again and the external event listener removed.
	 */
	public void applyPlayerSettings(boolean enable) {
		PlayerManager.getInstance().releasePlayer(enable);
		PlayerManager.getInstance().addStatusListener(playerInfoListener);
		PlayerManager.getInstance().removeEventListener(playerEventListener);

	}

	public void setControllerBg(Drawable drawable) {
		// No null check, unlike most of the controller delegates here.
		controllerView.setBackground(drawable);
	}
}
