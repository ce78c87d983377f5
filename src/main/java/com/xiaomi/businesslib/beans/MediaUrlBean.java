/*
 * Holds the play URLs of a media item, one optional ResolutionBean per quality, mapped from JSON
 * keys that include "4k" and "supers". getResolutionBean picks a single default and skips 4K.
 * getResolutionList returns every present quality and stamps each with its resolution constant, so
 * resolutionType is set only once that list has been built.
 */
package com.xiaomi.businesslib.beans;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.jeremyliao.liveeventbus.core.LiveEvent;
import com.xiaomi.commonlib.http.DataProtocol;

import java.util.ArrayList;
import java.util.List;

/**
 * 影片播放地址类
 */
public class MediaUrlBean implements DataProtocol {

    public static final int MEDIA_RESOLUTION_NO = -1;

    /**
     * 4k ，默认放在其它字段之前
     */
    public static final int MEDIA_RESOLUTION_4K = 1;

    /**
     * 超清，次优先
     */
    public static final int MEDIA_RESOLUTION_HIGH = 2;

    /**
     * 超高清
     */
    public static final int MEDIA_RESOLUTION_SUPER = 3;

    /**
     * 标清
     */
    public static final int MEDIA_RESOLUTION_NORMAL = 4;

    /**
     * 4k视频
     */
    @SerializedName("4k")
    public ResolutionBean fourK;

    public ResolutionBean high;

    public ResolutionBean normal;

    @SerializedName("supers")
    public ResolutionBean superX;

    /**
     * Chooses super, then high, then normal, and never the 4K entry; returns null when none of the
     * three is present.
     */
    public ResolutionBean getResolutionBean() {
        if (superX != null) {
            return superX;
        } else if (high != null) {
            return high;
        } else if (normal != null) {
            return normal;
        }
        return null;
    }

    /**
     * List order is 4K, super, high, normal regardless of the constant values: with only high and
     * normal present it gives [high(2), normal(4)]. It returns an empty list, not null, when no
     * quality is present. resolutionType is written into the field objects themselves, so the
     * value stays on those beans after the call.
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

    public static class ResolutionBean implements LiveEvent, DataProtocol {
        public int source; // 源id
        public String h264;
        public String h265;

        public String playurl;

        /**
         * 分辨率
         * MEDIA_RESOLUTION_NO
         * MEDIA_RESOLUTION_4K
         * MEDIA_RESOLUTION_HIGH
         * MEDIA_RESOLUTION_SUPER
         * MEDIA_RESOLUTION_NORMAL
         */
        public int resolutionType;


        /**
         * Prefers the H.264 URL, then H.265, and otherwise returns an empty string; playurl is not
         * consulted.
         */
        public String getURL() {
            if (!TextUtils.isEmpty(h264)) {
                return h264;
            }
            if (!TextUtils.isEmpty(h265)) {
                return h265;
            }
            return "";
        }


    }
}
