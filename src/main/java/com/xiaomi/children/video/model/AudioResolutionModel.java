/*
 * Picks which resolution of a media URL bean to play and keeps the choice in static fields shared
 * by all instances. A user choice made through setChosenResolution wins over the default that
 * initDefaultResolution derives from the network type. findResolution returns the list entry of
 * that type, or the first entry when none matches, and records that fallback in currentResolution.
 * setMediaUrlBean clears the recorded fallback so each new bean is matched again.
 */
package com.xiaomi.children.video.model;

import com.lanmera.baseutil.CrashInitializer;
import com.xiaomi.businesslib.beans.MediaUrlBean;
import com.xiaomi.children.app.App;
import com.xiaomi.commonlib.jetpack.viewmodle.BaseViewModel;
import com.xiaomi.library.thread.Logger2;

import java.util.List;

public class AudioResolutionModel extends BaseViewModel {
    private final String TAG = "AudioResolutionModel";
    /**
     * In these three statics, -1 means unset.
     */
    private static int defaultResolution = -1;
    private static int chosenResolution = -1;
    private static int currentResolution = -1;

    private MediaUrlBean mediaUrlBean;

    public AudioResolutionModel() {
        initDefaultResolution();
    }

    private MediaUrlBean.ResolutionBean findResolution(MediaUrlBean mediaUrlBean) {
        if (mediaUrlBean == null) {
            return null;
        }

        List<MediaUrlBean.ResolutionBean> resolutionBeans = mediaUrlBean.getResolutionList();
        MediaUrlBean.ResolutionBean playableResolutionBean = null;
        // Example: with chosenResolution -1 and defaultResolution NORMAL, only a NORMAL entry
        // matches; if the list has none, the first entry is returned and its type becomes
        // currentResolution.
        int resolutionType = chosenResolution == -1 ? defaultResolution : chosenResolution;
        Logger2.log("AudioResolutionModel", "resolutionType = " + resolutionType);
        for (int i = 0; i < resolutionBeans.size(); i++) {
            if (resolutionBeans.get(i).resolutionType == resolutionType) {
                playableResolutionBean = resolutionBeans.get(i);
                break;
            }
        }

        // fall back to the first available resolution
        if (playableResolutionBean == null && resolutionBeans.size() > 0) {
            playableResolutionBean = resolutionBeans.get(0);
            currentResolution = playableResolutionBean.resolutionType;
        }
        return playableResolutionBean;
    }

    /**
     * Order of precedence: the recorded fallback, then the user's choice, then the network
     * default.
     */
    public static int getCurrentResolution() {
        if (currentResolution != -1) {
            return currentResolution;
        }
        if (chosenResolution != -1) {
            return chosenResolution;
        }
        return defaultResolution;
    }

    public static void setChosenResolution(int chosenResolution) {
        // Both fields are set, so getCurrentResolution reports the new choice at once, even after
        // an earlier fallback.
        AudioResolutionModel.chosenResolution = chosenResolution;
        AudioResolutionModel.currentResolution = chosenResolution;
    }

    public void initDefaultResolution() {
        // Skipped once the user has chosen, or when there is no network; defaultResolution then
        // keeps its previous value, which is -1 on first use. Without Wi-Fi it becomes HIGH, and
        // on Wi-Fi it becomes NORMAL.
        if (chosenResolution == -1 && CrashInitializer.isNetworkAvailable(App.getApp())) {
            if (!CrashInitializer.isWifiConnected()) {
                defaultResolution = MediaUrlBean.MEDIA_RESOLUTION_HIGH;
            } else {
                defaultResolution = MediaUrlBean.MEDIA_RESOLUTION_NORMAL;
            }
        }
    }

    public MediaUrlBean getMediaUrlBean() {
        return mediaUrlBean;
    }

    public MediaUrlBean.ResolutionBean getCurrentResolutionBean() {
        return findResolution(getMediaUrlBean());
    }

    public List<MediaUrlBean.ResolutionBean> getResolutionList() {
        // Returns null until a bean has been set.
        if (mediaUrlBean == null) {
            return null;
        }
        return mediaUrlBean.getResolutionList();
    }

    public void setMediaUrlBean(MediaUrlBean mediaUrlBean) {
        this.mediaUrlBean = mediaUrlBean;
        // Clearing the fallback makes getCurrentResolution go back to the choice or the default
        // until findResolution runs for the new bean.
        currentResolution = -1;
    }
}
