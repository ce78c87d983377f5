/*
 * Hosts the audio player UI: it inflates the exo_audio_view layout, keeps the EXOAudioControlView
 * found in it and forwards most public setters to that view. The constructor asks PlayerManager to
 * prepare, so the shared player setup is requested as soon as the view exists. attachPlayer then
 * hands the player to the control view and detachPlayer clears it again. A PlayerEventListener
 * given to setPlayerListener is registered with PlayerManager and removed when this view leaves
 * the window.
 */
package com.mi.playerlib;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mi.playerlib.interfaces.OrientationListener;
import com.mi.playerlib.listener.PlayerControlListener;
import com.mi.playerlib.callbacks.PlayerEventListener;
import com.xiaomi.businesslib.base.FragmentHost;
import com.xiaomi.library.thread.Logger2;

public class EXOAudioView extends FrameLayout implements FragmentHost {
    private final String TAG = "EXOAudioView";
    private EXOAudioControlView controlView;
    private PlayerEventListener playerListener;
    private boolean attached;

    public EXOAudioView(@NonNull Context context) {
        this(context, null);
    }

    public EXOAudioView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * initView must run first, because the forwarding methods below use controlView, which is only
     * set once the layout has been inflated.
     */
    public EXOAudioView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
        prepareService();
        initListener();
    }

    /**
     * Inflating with attachToRoot set to true makes this FrameLayout the parent of the layout. The
     * back-reference gives the control view access to its host.
     */
    @Override
    public void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.exo_audio_view, this, true);
        controlView = findViewById(R.id.audio_control_view);
        controlView.setEXOAudioView(this);
    }

    public void initListener() {

    }

    @Override
    public void onClick(View v) {

    }

    /**
     * A null listener is ignored and the previous one is kept. A non-null listener is stored so
     * that onDetachedFromWindow can remove it from PlayerManager later.
     */
    public void setPlayerListener(PlayerEventListener listener) {
        if (listener == null) {
            return;
        }
        this.playerListener = listener;
        PlayerManager.getInstance().addEventListener(listener);
    }

    public void attachPlayer() {
        Logger2.log(TAG, "initPlayerBack");
        controlView.attachPlayer();
    }

    /**
     * Only clears the player on the control view. Its status listener stays registered until the
     * control view itself is detached from the window.
     */
    public void detachPlayer() {
        controlView.setPlayer(null);
    }

    public void setDisplayMode(int mode) {
        controlView.setDisplayMode(mode);
    }

    public void setControlsLocked(boolean lock) {
        controlView.setControlsLocked(lock);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        attached = true;
    }

    /**
     * Undoes the registration made by setPlayerListener, using the listener stored last.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        attached = false;
        PlayerManager.getInstance().removeEventListener(playerListener);
    }

    /**
     * Runs from the constructor, so each new EXOAudioView triggers a prepare on the shared
     * manager.
     */
    public void prepareService() {
        PlayerManager.getInstance().prepare();
    }

    public void setControllerBg(Drawable drawable) {
        controlView.setControllerBg(drawable);
    }

    public void setNextEnable(boolean enable) {
        controlView.setNextEnable(enable);
    }

    public void setOnOrientationListener(OrientationListener listener) {
        controlView.setOnOrientationListener(listener);
    }

    public void setOnPlayerControlListener(PlayerControlListener listener) {
        controlView.setOnPlayerControlListener(listener);
    }

    public void setPreviousEnable(boolean enable) {
        controlView.setPreviousEnable(enable);
    }

    public void setProgressDuration(long duration) {
        controlView.setProgressDuration(duration);
    }

    public void setProgressPosition(long pos) {
        controlView.setProgressPosition(pos);
    }

    public void setTellPos(long tellPos) {
        controlView.setTellPos(tellPos);
    }

    public void setUIStyle(boolean isBackstage) {
        controlView.setUIStyle(isBackstage);
    }

    public void setVideoLogo(String url) {
        controlView.setVideoLogo(url);
    }

    public void setVideoTitle(String title) {
        controlView.setVideoTitle(title);
    }

    public void setVipType(int vipType) {

    }
}
