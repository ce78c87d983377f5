/*
 * One episode or chapter of a media item as parsed from JSON, usable as a list item, a LiveEvent
 * and a Serializable payload. Its methods build a title from videoname or hotspot with a one-based
 * episode number and report free status from pay_type.
 */
package com.xiaomi.businesslib.beans;

import android.text.TextUtils;

import com.jeremyliao.liveeventbus.core.LiveEvent;
import com.lanmera.baseutil.AppContext;
import com.xiaomi.businesslib.R;
import com.xiaomi.businesslib.view.refresh.adapter.multi.ConstantsHolder;
import com.xiaomi.businesslib.view.refresh.adapter.multi.MultiItemData;
import com.xiaomi.commonlib.http.DataProtocol;

import java.io.Serializable;

public class VideosBean implements MultiItemData, LiveEvent, Serializable, DataProtocol {
    public String videoname;
    public String hotspot;
    public String ci;
    public String cp_radio_chapter_id;
    public long mediaid;
    public String cp_radio_id;
    public int pay_type;
    public long duration;
    public String date;
    public int index;
    public int source;
    public int state;
    public String poster_link_1080p;
    public String file_path;
    public String one_id;
    public String posterurl;
    public int content_type;
    public int size;
    public int android_version_code;
    public int fee;
    public int episode_id;
    public int play_length;
    public int trial_length;
    public int trial_status;
    public String sub_cp;

    public int localCi;

    /**
     * Returns the shared default type from ConstantsHolder rather than an id specific to this
     * class.
     */
    @Override
    public int getItemType() {
        return ConstantsHolder.DEFAULT_VALUE;
    }

    public long play_id;

    /**
     * Falls back from videoname to hotspot; when both are empty it formats the string resource
     * with index+1. Otherwise noCound true returns the bare title and false prefixes the number,
     * so index 2 and title Intro give "3.Intro".
     */
    public String getVideoTitle(boolean noCound) {
        String title = TextUtils.isEmpty(videoname) ? hotspot : videoname;
        if (TextUtils.isEmpty(title)) {
            return AppContext.getContext().getString(R.string.video_ci_title, String.valueOf(index + 1));
        }
        return noCound ? title : (index + 1) + "." + title;
    }

    /**
     * 埋点用名称
     *
     * @return 集数+集数名称
     */
    public String getVideoTitleForTrack() {
        // Always prefixes index+1 and, unlike getVideoTitle, has no resource fallback; index 0 and
        // videoname Pilot give "1.Pilot".
        String title = TextUtils.isEmpty(videoname) ? hotspot : videoname;
        return (index + 1) + "." + title;
    }

    /**
     * Only pay_type 0 counts as free here, while MediaBean.isFree treats only pay_type 1 as paid,
     * so a value such as 2 is classed differently by the two.
     */
    public boolean isFree() {
        return pay_type == 0;
    }

    @Override
    public boolean checkData() {
        return true;
    }

    public boolean isSelected;
}
