/*
 * Models one media item's play URLs per resolution tier, each a ResolutionBean with H.264 and
 * H.265 addresses. It picks one URL for audio from the lowest tier present, and builds a list of
 * the present tiers from highest to lowest, tagging each with its type code.
 */
package com.xiaomi.children.video.bean;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.jeremyliao.liveeventbus.core.LiveEvent;
import com.xiaomi.commonlib.http.DataProtocol;

import java.util.ArrayList;
import java.util.List;

public class MediaUrlBean implements DataProtocol {
    /**
     * The type codes are not in quality order. Sorting by them gives 4K, high, super, normal,
     * which differs from the order getResolutionList builds.
     */
    public static final int MEDIA_RESOLUTION_NO = -1;
    public static final int MEDIA_RESOLUTION_4K = 1;
    public static final int MEDIA_RESOLUTION_SUPER = 3;
    public static final int MEDIA_RESOLUTION_HIGH = 2;
    public static final int MEDIA_RESOLUTION_NORMAL = 4;

    public static class ResolutionBean implements LiveEvent, DataProtocol {
        public int resolutionType;

        public String h264;
        public String h265;
        public int source;

        public ResolutionBean() {

        }

        /**
         * Prefers the H.265 URL and falls back to H.264. It returns an empty string rather than
         * null when both are null or empty.
         */
        public String getURL() {
            if (!TextUtils.isEmpty(h265)) {
                return h265;
            } else if (!TextUtils.isEmpty(h264)) {
                return h264;
            }
            return "";
        }
    }

    public static class UrlBean implements DataProtocol {
        public String h264;

        public String h265;
    }

    /**
     * Gson reads these two tiers from the JSON keys 4k and supers; the other two tiers use their
     * field names.
     */
    @SerializedName("4k")
    public ResolutionBean fourK;
    @SerializedName("supers")
    public ResolutionBean superX;
    public ResolutionBean high;
    public ResolutionBean normal;

    /**
     * Checks tiers from normal up to 4K and uses the first non-null bean, even when its URLs are
     * empty, in which case it returns an empty string. It returns null only when all four tiers
     * are null.
     */
    public String getAudioURL(){
        if (normal != null) {
            return normal.getURL();
        } else if (high != null) {
            return high.getURL();
        } else if (superX != null) {
            return superX.getURL();
        } else if (fourK != null) {
            return fourK.getURL();
        }
        return null;
    }

    /**
     * Builds a new list on each call, ordered 4K, super, high, normal, and skips null tiers. As a
     * side effect it writes resolutionType into each bean it adds. Example: with only high and
     * normal set, the result is [high (2), normal (4)].
     */
    public List<ResolutionBean> getResolutionList() {
        List<ResolutionBean> list = new ArrayList<>();
        if (fourK != null) {
            fourK.resolutionType = MEDIA_RESOLUTION_4K;
            list.add(fourK);
        }
        if (superX != null) {
            superX.resolutionType = MEDIA_RESOLUTION_SUPER;
            list.add(superX);
        }
        if (high != null) {
            high.resolutionType = MEDIA_RESOLUTION_HIGH;
            list.add(high);
        }
        if (normal != null) {
            normal.resolutionType = MEDIA_RESOLUTION_NORMAL;
            list.add(normal);
        }
        return list;
    }
}
