package com.xiaomi.businesslib.view.animationview;

import android.content.Context;
import android.media.AudioManager;

import com.lanmera.baseutil.AppContext;

/**
 * Sound feedback of the animated controls (a press, a navigation click, back to top): the
 * system's click effect, played while the app is in the foreground (between start and stop).
 */
public class AnimationManager {
    private static final AnimationManager instance = new AnimationManager();
    private volatile boolean started = true;

    public static AnimationManager getInstance() {
        return instance;
    }

    public void start() {
        started = true;
    }

    public void stop() {
        started = false;
    }

    public void onPressed() {
        playClick();
    }

    public void perform() {
        playClick();
    }

    public void onNavigationClick() {
        playClick();
    }

    public void onBackToTop() {
        playClick();
    }

    private void playClick() {
        Context context = AppContext.getAppContext();
        if (!started || context == null) {
            return;
        }
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (audioManager != null) {
            audioManager.playSoundEffect(AudioManager.FX_KEY_CLICK);
        }
    }
}
