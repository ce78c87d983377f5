/*
 * A FrameLayout that hosts one of two player views and exposes both through the PlayerContract
 * interface. The constructor reads player_style (default 1) into styleType. switchPlayerView then
 * inflates an AiPlayerView when styleType is 2, or an EXOPlayerView otherwise, wraps it in the
 * matching private adapter, adds it as the bottom child and keeps the adapter as playerDelegate.
 * Most public calls are forwarded to that delegate, which translates each contract method into the
 * concrete view's own method name. A few extra methods (sizing, layout params, controller
 * visibility, gesture sensitivity) cast the delegate's view back to its concrete class, choosing
 * the cast by styleType.
 */
package com.mi.playerlib;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mi.playerlib.callbacks.ControlClickListener;
import com.mi.playerlib.callbacks.OrientationListener;
import com.mi.playerlib.callbacks.PlayerClickListener;
import com.mi.playerlib.callbacks.PlayerContract;
import com.mi.playerlib.callbacks.PlayerEventListener;
import com.mi.playerlib.callbacks.TrialListener;
import com.mi.playerlib.core.StatusChangeListener;

/**
 * 将exoPlayer和aiPlayer封装起来，根据 player_style 属性选择不同的实现
 */
public class CommPlayerView extends FrameLayout implements PlayerContract {
    /**
     * Last state passed to switchPlayerView. It starts at 0, so the first switch to 2 builds a
     * player. It then stays 2 for the life of the view, since 2 is the only value ever passed.
     */
    private int currentState;
    private Context context;
    /**
     * Adapter for the player that is currently a child of this layout. The constructor sets it, so
     * the methods that skip the null check rely on construction having finished.
     */
    private PlayerContract playerDelegate;
    /**
     * Value of player_style: 2 selects the Ai player and any other value selects the Exo player.
     * It is read once in the constructor, so no later call swaps the player type.
     */
    private int styleType;

    /**
     * Passes null attrs, so obtainStyledAttributes finds no player_style, styleType falls back to
     * 1 and the Exo player is built.
     */
    public CommPlayerView(@NonNull Context context) {
        this(context, null);
    }

    /**
     * Adapts PlayerContract to AiPlayerView. Several contract names map to differently named view
     * methods (stop to setPlaybackEnabled, prepare to release, releasePlayer to
     * attachTextureView), so a change on either side must keep this mapping in step.
     */
    private class AiPlayerAdapter implements PlayerContract {

        private Context context;
        private AiPlayerView aiPlayerView;

        public AiPlayerAdapter(Context context) {
            this.context = context;
            // Inflating with a null root drops the layout root's own params, so switchPlayerView
            // supplies MATCH_PARENT params when it adds this view.
            aiPlayerView = (AiPlayerView) LayoutInflater.from(context).inflate(R.layout.ai_player_view, null);
        }

        @Override
        public void stop() {
            aiPlayerView.setPlaybackEnabled();
        }

        @Override
        public void reset() {
            aiPlayerView.resetIfEnded();
        }

        @Override
        public void setDataSource(String path, long startPosition, int secondPosition) {
            aiPlayerView.play(path, startPosition);
        }

        @Override
        public void setPlayerVisibility(int millSecond) {
            // The milliseconds become the controller's auto-hide timeout; the view's own
            // visibility is not touched.
            aiPlayerView.getController().setShowTimeoutMs(millSecond);
        }

        @Override
        public void setMute(boolean mute) {
            aiPlayerView.stop(mute);
        }

        @Override
        public void prepare() {
            aiPlayerView.release();
        }

        @Override
        public void seekTo(long seekLong) {
            aiPlayerView.seekTo(seekLong);
        }

        @Override
        public long getDuration() {
            return aiPlayerView.getDuration();
        }

        @Override
        public int getPlayerStatus() {
            return aiPlayerView.getPlayerStatus();
        }

        @Override
        public long getPosition() {
            return aiPlayerView.getPosition();
        }

        @Override
        public int getRepeatMode() {
            return aiPlayerView.getRepeatMode();
        }

        @Override
        public float getSpeed() {
            return aiPlayerView.getSpeed();
        }

        @Override
        public View getView() {
            return aiPlayerView;
        }

        @Override
        public void addStatusListener(StatusChangeListener listener) {
            aiPlayerView.addPlayerInfoListener(listener);
        }

        @Override
        public void releasePlayer() {
            aiPlayerView.attachTextureView();
        }

        @Override
        public void setControllerVisible(boolean visible) {
            // Hiding maps to INVISIBLE rather than GONE, so the controller keeps its space in the
            // layout.
            aiPlayerView.getController().setControllerVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        }

        @Override
        public void addEventListener(PlayerEventListener listener) {
            aiPlayerView.setOnPlayerEventListener(listener);
        }

        @Override
        public void clearSurface() {
            aiPlayerView.detachTextureView();
        }

        @Override
        public void openMedia(String path, long timeSecond, boolean autoStart, int speedLevel) {
            // Both media entry points end in play; this one also passes autoStart on to the view.
            aiPlayerView.play(path, timeSecond, autoStart);
        }

        @Override
        public void setVideoPath(String path) {
            aiPlayerView.changeResolution(path);
        }

        @Override
        public void removeStatusListener(StatusChangeListener listener) {
            aiPlayerView.setPlayerInfo(listener);
        }

        @Override
        public void removeEventListener(PlayerEventListener listener) {
            aiPlayerView.removePlayerListener(listener);
        }

        @Override
        public void pause() {
            aiPlayerView.pause();
        }

        @Override
        public void setControllerBg(Drawable drawable) {
            aiPlayerView.setControllerBg(drawable);
        }

        @Override
        public void setNextEnable(boolean enable) {
            aiPlayerView.setNextEnable(enable);
        }

        @Override
        public void setOnOrientationListener(OrientationListener orientationListener) {
            aiPlayerView.setOnOrientationListener(orientationListener);
        }

        @Override
        public void setOnPlayerClickListener(PlayerClickListener playerClickListener) {
            aiPlayerView.setOnPlayerClickListener(playerClickListener);
        }


        @Override
        public void setOnPlayerControlListener(ControlClickListener listener) {
            aiPlayerView.setOnPlayerControlListener(listener);
        }

        @Override
        public void setOnPlayerTrialListener(TrialListener trialListener) {

        }

        @Override
        public void setPreviousEnable(boolean enable) {
            aiPlayerView.setPreviousEnable(enable);
        }

        @Override
        public void setRepeatMode(int mode) {
            aiPlayerView.setRepeatMode(mode);
        }

        @Override
        public void setRoundCorner(float radius) {
            aiPlayerView.setRadius(radius);
        }

        @Override
        public void setSpeed(float speed) {
            aiPlayerView.setSpeed(speed);
        }

        @Override
        public void setTellPos(long millSeconds) {
            aiPlayerView.setTellPos(millSeconds);
        }

        @Override
        public void setTrialEnable(boolean enable) {

        }

        @Override
        public void setTrialLength(long trialSeconds) {

        }

        @Override
        public void setVideoTitle(String title) {
            aiPlayerView.setVideoTitle(title);
        }

        @Override
        public void setVideoLogo(String imgPath) {

        }

        @Override
        public void setVipType(int vipType) {

        }

        @Override
        public void start() {
            aiPlayerView.start();
        }
    }


    public CommPlayerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }


    private AiPlayerAdapter createAiPlayerView() {
        return new AiPlayerAdapter(context);
    }

    private ExoPlayerAdapter createExoPlayerView() {
        return new ExoPlayerAdapter(context);
    }

    /**
     * Adapts PlayerContract to EXOPlayerView in the same role as AiPlayerAdapter. It also forwards
     * the trial and VIP settings, and maps pause and start to pause2 and start2.
     */
    private class ExoPlayerAdapter implements PlayerContract {

        private Context context;
        private EXOPlayerView exoPlayerView;

        public ExoPlayerAdapter(Context context) {
            this.context = context;
            // Same null-root inflation as the Ai adapter; the layout params come from
            // switchPlayerView.
            exoPlayerView = (EXOPlayerView) LayoutInflater.from(context).inflate(R.layout.exo_player_view, null);
        }

        @Override
        public void stop() {
            exoPlayerView.resumePlayback();
        }

        @Override
        public void reset() {
            exoPlayerView.replay();
        }

        @Override
        public void setDataSource(String path, long startPosition, int secondPosition) {
            exoPlayerView.play(path, startPosition);
        }

        @Override
        public void setPlayerVisibility(int millSecond) {
            // Unlike the Ai adapter, the timeout is set on the view itself rather than looked up
            // through its controller.
            exoPlayerView.setControllerTimeout(millSecond);
        }

        @Override
        public void setMute(boolean mute) {
            exoPlayerView.stop(mute);
        }

        @Override
        public void prepare() {
            exoPlayerView.release();
        }

        @Override
        public void seekTo(long seekLong) {
            exoPlayerView.seekTo(seekLong);
        }

        @Override
        public long getDuration() {
            return exoPlayerView.getDuration();
        }

        @Override
        public int getPlayerStatus() {
            return exoPlayerView.getPlayerStatus();
        }

        @Override
        public long getPosition() {
            return exoPlayerView.getPosition();
        }

        @Override
        public int getRepeatMode() {
            return exoPlayerView.getRepeatMode();
        }

        @Override
        public float getSpeed() {
            return exoPlayerView.getSpeed();
        }

        @Override
        public View getView() {
            return exoPlayerView;
        }

        @Override
        public void addStatusListener(StatusChangeListener listener) {
            exoPlayerView.addProgressListener(listener);
        }

        @Override
        public void releasePlayer() {
            exoPlayerView.setVideoTextureView();
        }

        @Override
        public void setControllerVisible(boolean visible) {
            // The boolean goes straight through, and EXOPlayerView decides how hiding is done,
            // unlike the explicit INVISIBLE in the Ai adapter.
            exoPlayerView.setControllerVisibility(visible);
        }

        @Override
        public void addEventListener(PlayerEventListener listener) {
            exoPlayerView.setOnPlayerEventListener(listener);
        }

        @Override
        public void clearSurface() {
            exoPlayerView.clearVideoTextureView();
        }

        @Override
        public void openMedia(String path, long timeSecond, boolean autoStart, int speedLevel) {
            exoPlayerView.play(path, timeSecond, autoStart);
        }

        @Override
        public void setVideoPath(String path) {
            exoPlayerView.changeResolution(path);
        }

        @Override
        public void removeStatusListener(StatusChangeListener listener) {
            exoPlayerView.setProgressListener(listener);
        }

        @Override
        public void removeEventListener(PlayerEventListener listener) {
            // Removal goes to the PlayerManager singleton, while addEventListener registers the
            // listener on exoPlayerView.
            PlayerManager.getInstance().removeEventListener(listener);
        }

        @Override
        public void pause() {
            exoPlayerView.pause2();
        }

        @Override
        public void setControllerBg(Drawable drawable) {
            exoPlayerView.setControllerBg(drawable);
        }

        @Override
        public void setNextEnable(boolean enable) {
            exoPlayerView.setNextEnable(enable);
        }

        @Override
        public void setOnOrientationListener(OrientationListener orientationListener) {
            exoPlayerView.setOnOrientationListener(orientationListener);
        }

        @Override
        public void setOnPlayerClickListener(PlayerClickListener playerClickListener) {
            exoPlayerView.setOnPlayerClickListener(playerClickListener);
        }


        @Override
        public void setOnPlayerControlListener(ControlClickListener listener) {
            exoPlayerView.setOnPlayerControlListener(listener);
        }

        @Override
        public void setOnPlayerTrialListener(TrialListener trialListener) {
            exoPlayerView.setOnPlayerTrialListener(trialListener);
        }

        @Override
        public void setPreviousEnable(boolean enable) {
            exoPlayerView.setPreviousEnable(enable);
        }

        @Override
        public void setRepeatMode(int mode) {
            exoPlayerView.setRepeatMode(mode);
        }

        @Override
        public void setRoundCorner(float radius) {
            exoPlayerView.setRadius(radius);
        }

        @Override
        public void setSpeed(float speed) {
            exoPlayerView.setSpeed(speed);
        }

        @Override
        public void setTellPos(long millSeconds) {
            exoPlayerView.setTellPos(millSeconds);
        }

        @Override
        public void setTrialEnable(boolean enable) {
            exoPlayerView.setTrialEnable(enable);
        }

        @Override
        public void setTrialLength(long trialSeconds) {
            exoPlayerView.setTrialLength(trialSeconds);
        }

        @Override
        public void setVideoTitle(String title) {
            exoPlayerView.setVideoTitle(title);
        }

        @Override
        public void setVideoLogo(String imgPath) {

        }

        @Override
        public void setVipType(int vipType) {
            exoPlayerView.setVipType(vipType);
        }

        @Override
        public void start() {
            exoPlayerView.start2();
        }
    }


    /**
     * Every constructor ends here, so the player is always built before any public method can run.
     */
    public CommPlayerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CommPlayerStyle);
        // The default of 1 means that a missing attribute selects the Exo player. For example,
        // player_style=2 gives the Ai player, while 0 or 3 give Exo.
        styleType = a.getInteger(R.styleable.CommPlayerStyle_player_style,1);
        // Recycling returns the TypedArray for reuse, so it must come after the last read from it.
        a.recycle();

        // context must be stored before initDefaultView, because the adapter factories read this
        // field to inflate the player.
        this.context = context;
        initDefaultView();
    }

    /**
     * Builds a player only when moving into state 2 from another state, so a repeat call with 2
     * keeps the existing delegate. Any previous player view is removed first, so at most one
     * player is a child. currentState is updated on every call, whether or not anything was built.
     */
    private void switchPlayerView(int state) {
        if (state == 2 && currentState != state) {
            //隐藏
            if (playerDelegate != null) {
                // The old delegate's getView returns the exact child it added, so only that view
                // is removed.
                removeView(playerDelegate.getView());
            }
            //显示对应的播放器
            if(styleType == 2){
                AiPlayerAdapter aiPlayerAdapter = createAiPlayerView();
                // FrameLayout.LayoutParams extends MarginLayoutParams, which setPlayerSize relies
                // on when it casts these params back.
                FrameLayout.LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                params.gravity = Gravity.CENTER;
                // Index 0 keeps the player as the bottom child, so children added later draw above
                // it.
                addView(aiPlayerAdapter.getView(), 0, params);
                playerDelegate = aiPlayerAdapter;
            }else{
                ExoPlayerAdapter exoPlayerAdapter = createExoPlayerView();
                FrameLayout.LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                params.gravity = Gravity.CENTER;
                addView(exoPlayerAdapter.getView(), 0, params);
                playerDelegate = exoPlayerAdapter;
            }
        }
        currentState = state;
    }

    private void initDefaultView() {
        switchPlayerView(2);
    }


    @Override
    public void stop() {
        if (playerDelegate != null) {
            playerDelegate.stop();
        }
    }

    @Override
    public void reset() {
        if (playerDelegate != null) {
            playerDelegate.reset();
        }
    }

    @Override
    public void setDataSource(String path, long startPosition, int secondPosition) {
        // No null check: this relies on the delegate the constructor sets.
        playerDelegate.setDataSource(path, startPosition, secondPosition);
    }

    @Override
    public void setPlayerVisibility(int millSecond) {
        if (playerDelegate != null) {
            playerDelegate.setPlayerVisibility(millSecond);
        }
    }

    @Override
    public void setMute(boolean mute) {
        if (playerDelegate != null) {
            playerDelegate.setMute(mute);
        }
    }

    @Override
    public void prepare() {
        if (playerDelegate != null) {
            playerDelegate.prepare();
        }
    }

    @Override
    public void seekTo(long seekLong) {
        if (playerDelegate != null) {
            playerDelegate.seekTo(seekLong);
        }
    }

    @Override
    public long getDuration() {
        if (playerDelegate != null) {
            return playerDelegate.getDuration();
        } else {
            // -1 signals that no player exists; getPlayerStatus and getPosition use the same
            // sentinel.
            return -1;
        }
    }

    /**
     * Returns the params given in switchPlayerView (MATCH_PARENT both ways, centred) unless
     * setPlayerSize has changed them. The cast follows styleType, which matches the adapter type
     * chosen at construction. Returns null only when currentState is not 2.
     */
    public ViewGroup.LayoutParams getPlayerLayoutParams() {
        if (currentState == 2) {
            if(styleType == 2){
                AiPlayerView playerView = (AiPlayerView) playerDelegate.getView();
                ViewGroup.LayoutParams layoutParams = playerView.getLayoutParams();
                return layoutParams;
            }else{
                EXOPlayerView playerView = (EXOPlayerView) playerDelegate.getView();
                ViewGroup.LayoutParams layoutParams = playerView.getLayoutParams();
                return layoutParams;
            }
        }
        return null;
    }

    @Override
    public int getPlayerStatus() {
        if (playerDelegate != null) {
            return playerDelegate.getPlayerStatus();
        } else {
            return -1;
        }
    }

    @Override
    public long getPosition() {
        if (playerDelegate != null) {
            return playerDelegate.getPosition();
        } else {
            return -1;
        }
    }

    @Override
    public int getRepeatMode() {
        // No null check here or in getSpeed: both rely on the delegate the constructor sets.
        return playerDelegate.getRepeatMode();
    }

    @Override
    public float getSpeed() {
        return playerDelegate.getSpeed();
    }

    @Override
    public View getView() {
        // Returns null, not this layout or the inner player. Callers that need the player must go
        // through getPlayerLayoutParams, setPlayerSize or the other delegate methods.
        return null;
    }

    @Override
    public void addStatusListener(StatusChangeListener listener) {
        if (playerDelegate != null) {
            playerDelegate.addStatusListener(listener);
        }
    }

    @Override
    public void releasePlayer() {
        if (playerDelegate != null) {
            playerDelegate.releasePlayer();
        }
    }

    @Override
    public void setControllerVisible(boolean visible) {
        if (playerDelegate != null) {
            playerDelegate.setControllerVisible(visible);
        }
    }

    @Override
    public void addEventListener(PlayerEventListener listener) {
        if (playerDelegate != null) {
            playerDelegate.addEventListener(listener);
        }
    }

    @Override
    public void clearSurface() {
        if (playerDelegate != null) {
            playerDelegate.clearSurface();
        }
    }

    @Override
    public void openMedia(String path, long timeSecond, boolean autoStart, int speedLevel) {
        // No null check: this relies on the delegate the constructor sets.
        playerDelegate.openMedia(path, timeSecond, autoStart, speedLevel);
    }

    @Override
    public void setVideoPath(String path) {
        if (playerDelegate != null) {
            playerDelegate.setVideoPath(path);
        }
    }

    @Override
    public void removeStatusListener(StatusChangeListener listener) {
        if (playerDelegate != null) {
            playerDelegate.removeStatusListener(listener);
        }
    }

    @Override
    public void removeEventListener(PlayerEventListener listener) {
        if (playerDelegate != null) {
            playerDelegate.removeEventListener(listener);
        }
    }

    @Override
    public void pause() {
        if (playerDelegate != null) {
            playerDelegate.pause();
        }
    }

    @Override
    public void setControllerBg(Drawable drawable) {
        if (playerDelegate != null) {
            playerDelegate.setControllerBg(drawable);
        }
    }

    /**
     * Takes a View visibility constant. For the Ai player, the constant goes to the controller
     * itself. For the Exo player, each child of the controller FrameLayout gets it while the
     * container keeps its own, so View.GONE hides every child but leaves the container's
     * visibility unchanged.
     */
    public void setControllerVisibility(int visibility) {
        if (currentState == 2) {
            if(styleType == 2){
                AiPlayerView playerView = (AiPlayerView) playerDelegate.getView();
                playerView.getController().setControllerVisibility(visibility);
            }else{
                EXOPlayerView playerView = (EXOPlayerView) playerDelegate.getView();
                // EXOPlayerView returns its controller as a FrameLayout, so its children can be
                // walked directly.
                FrameLayout frameLayout = playerView.getController();
                for (int i = 0; i < frameLayout.getChildCount(); i++) {
                    View childAt = frameLayout.getChildAt(i);
                    childAt.setVisibility(visibility);
                }
            }
        }

    }


    @Override
    public void setNextEnable(boolean enable) {
        if (playerDelegate != null) {
            playerDelegate.setNextEnable(enable);
        }
    }

    @Override
    public void setOnOrientationListener(OrientationListener orientationListener) {
        if (playerDelegate != null) {
            playerDelegate.setOnOrientationListener(orientationListener);
        }
    }

    @Override
    public void setOnPlayerClickListener(PlayerClickListener playerClickListener) {
        if (playerDelegate != null) {
            playerDelegate.setOnPlayerClickListener(playerClickListener);
        }
    }


    @Override
    public void setOnPlayerControlListener(ControlClickListener listener) {
        if (playerDelegate != null) {
            playerDelegate.setOnPlayerControlListener(listener);
        }
    }

    @Override
    public void setOnPlayerTrialListener(TrialListener trialListener) {
        if (playerDelegate != null) {
            playerDelegate.setOnPlayerTrialListener(trialListener);
        }
    }

    @Override
    public void setPreviousEnable(boolean enable) {
        if (playerDelegate != null) {
            playerDelegate.setPreviousEnable(enable);
        }
    }

    @Override
    public void setRepeatMode(int mode) {
        if (playerDelegate != null) {
            playerDelegate.setRepeatMode(mode);
        }
    }

    @Override
    public void setRoundCorner(float radius) {
        if (playerDelegate != null) {
            playerDelegate.setRoundCorner(radius);
        }
    }

    @Override
    public void setSpeed(float speed) {
        if (playerDelegate != null) {
            playerDelegate.setSpeed(speed);
        }
    }

    @Override
    public void setTellPos(long millSeconds) {
        if (playerDelegate != null) {
            playerDelegate.setTellPos(millSeconds);
        }
    }

    @Override
    public void setTrialEnable(boolean enable) {
        if (playerDelegate != null) {
            playerDelegate.setTrialEnable(enable);
        }
    }

    @Override
    public void setTrialLength(long trialSeconds) {
        if (playerDelegate != null) {
            playerDelegate.setTrialLength(trialSeconds);
        }
    }

    @Override
    public void setVideoTitle(String title) {
        if (playerDelegate != null) {
            playerDelegate.setVideoTitle(title);
        }
    }

    @Override
    public void setVideoLogo(String imgPath) {

    }

    @Override
    public void setVipType(int vipType) {
        if (playerDelegate != null) {
            playerDelegate.setVipType(vipType);
        }
    }

    @Override
    public void start() {
        if (playerDelegate != null) {
            playerDelegate.start();
        }
    }

    /**
     * Sizes the inner player, not this layout. For example, setPlayerSize(640, 360) makes the
     * player 640x360 pixels, centred inside a larger CommPlayerView because its params carry
     * Gravity.CENTER. MATCH_PARENT or WRAP_CONTENT constants are also accepted.
     */
    public void setPlayerSize(int width, int height) {
        if (currentState == 2) {
            if(styleType == 2){
                AiPlayerView aiPlayerView = (AiPlayerView) playerDelegate.getView();
                // The cast holds because switchPlayerView added the view with
                // FrameLayout.LayoutParams.
                MarginLayoutParams params = (MarginLayoutParams) aiPlayerView.getLayoutParams();
                params.width = width;
                params.height = height;
                // Setting the params again requests a new layout pass, so the size change takes
                // effect.
                aiPlayerView.setLayoutParams(params);
            }else{
                EXOPlayerView exoPlayerView = (EXOPlayerView) playerDelegate.getView();
                MarginLayoutParams params = (MarginLayoutParams) exoPlayerView.getLayoutParams();
                params.width = width;
                params.height = height;
                exoPlayerView.setLayoutParams(params);
            }
        }
    }

    /**
     * Applies a gesture-sensitivity mode to the Exo player only; with player_style 2 the call has
     * no effect.
     */
    public void applyExoSetting(int mode) {
        if (currentState == 2) {
            if(styleType != 2){
                EXOPlayerView playerView = (EXOPlayerView) playerDelegate.getView();
                if (playerView != null) {
                    playerView.setGestureSensitivity(mode);
                }
            }
        }
    }
}
