/*
 * Picks which resolution entry of the current media URL bean to play, using three static type
 * values shared by every instance: the user's selection, a device-based default, and a resolved
 * fallback. findResolution tries the selected type, then the default, and otherwise takes the
 * first list entry and records its type as resolved. getResolutionType reports the resolved type
 * first, then the selected one, then the default. setMediaUrlBean clears the resolved type, so
 * each new bean is matched afresh. In all three fields, -1 means unset.
 */
package com.xiaomi.children.video.model;

import com.xiaomi.library.thread.DeviceUtils;
import com.xiaomi.library.thread.RefStore;
import com.xiaomi.businesslib.beans.MediaUrlBean;
import com.xiaomi.children.app.App;
import com.xiaomi.commonlib.jetpack.viewmodle.BaseViewModel;
import com.xiaomi.library.thread.Logger2;

import java.util.List;

public class VideoResolutionModel extends BaseViewModel {
    private final String TAG = "VideoResolutionModel";

    private MediaUrlBean mediaUrlBean;

    /**
     * Stays -1 unless updateDefaultResolutionType finds a supported device while nothing is
     * selected.
     */
    private static int defaultResolutionType = -1;
    private static int selectedResolutionType = -1;
    // 查找到的分辨率
    private static int resolvedResolutionType = -1;


    public VideoResolutionModel() {
        updateDefaultResolutionType();
    }

    private MediaUrlBean.ResolutionBean findResolution(MediaUrlBean bean) {
        if (bean == null) {
            return null;
        }
        MediaUrlBean.ResolutionBean result = null;
        List<MediaUrlBean.ResolutionBean> dataset = bean.getResolutionList();
        // The user's selection wins over the default; with selected = -1 and default = HIGH, the
        // loop looks for HIGH.
        int match = selectedResolutionType;
        if (match == -1) {
            match = defaultResolutionType;
        }
        Logger2.info(TAG, "resolutionType = " + match);
        // The bean's list is read without a null check, and the first entry with the matching type
        // wins.
        for (int i = 0; i < dataset.size(); ++i) {
            MediaUrlBean.ResolutionBean resolution = dataset.get(i);
            if (resolution.resolutionType == match) {
                result = resolution;
                break;
            }
        }
        // The fallback applies only when nothing matched and the list is non-empty; an empty list
        // returns null and leaves the resolved type unchanged.
        if (result == null && dataset.size() > 0) {
            // 如果没有找到指定质量的就默认选第一项
            result = dataset.get(0);
            // Recorded so that getResolutionType reports the type actually played instead of the
            // one requested.
            resolvedResolutionType = result.resolutionType;
        }
        return result;
    }

    public static int getResolutionType() {
        if (resolvedResolutionType != -1) {
            return resolvedResolutionType;
        }
        return selectedResolutionType != -1 ? selectedResolutionType : defaultResolutionType;
    }

    public static void setSelectedResolutionType(int type) {
        selectedResolutionType = type;
        // Also overwrites the resolved type, so the new choice shows at once in getResolutionType,
        // even if a fallback was recorded before.
        resolvedResolutionType = type;
    }

    public void updateDefaultResolutionType() {
        // Skipped once the user has chosen. Unsupported devices leave the default as it was, which
        // is -1 on first use.
        if (selectedResolutionType == -1) {
            if (DeviceUtils.isSupportedDevice(App.getApp())) {
                if (RefStore.isPad(App.getApp())) {
                    defaultResolutionType = MediaUrlBean.MEDIA_RESOLUTION_HIGH;
                } else {
                    defaultResolutionType = MediaUrlBean.MEDIA_RESOLUTION_NORMAL;
                }
            }
        }
    }

    public MediaUrlBean getMediaUrlBean() {
        return mediaUrlBean;
    }

    public MediaUrlBean.ResolutionBean getResolution() {
        return findResolution(getMediaUrlBean());
    }

    public List<MediaUrlBean.ResolutionBean> getResolutionList() {
        if (mediaUrlBean == null) {
            return null;
        }
        return mediaUrlBean.getResolutionList();
    }

    public void setMediaUrlBean(MediaUrlBean bean) {
        mediaUrlBean = bean;
        // Clears the fallback from the previous bean, so getResolutionType goes back to selected
        // or default until findResolution runs again.
        resolvedResolutionType = -1;
    }
}
