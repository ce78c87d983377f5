/*
 * Holds one viewed media record with playback progress, episode, poster, category and source data.
 * It serves as a DataProtocol payload, a Serializable value, a multi-type adapter row and a
 * LiveEvent message. Identity rests only on mediaId and the audio flag: equals and hashCode ignore
 * progress and all other fields, so the audio and non-audio records of one media stay distinct,
 * while repeat records of the same media compare equal. checkData accepts every instance.
 */
package com.xiaomi.businesslib.beans;

import org.jetbrains.annotations.NotNull;
import com.jeremyliao.liveeventbus.core.LiveEvent;
import com.xiaomi.businesslib.ui.MultiTypeItem;
import com.xiaomi.businesslib.view.refresh.adapter.multi.MultiItemData;
import com.xiaomi.commonlib.http.DataProtocol;

import java.io.Serializable;
import java.util.Objects;

public class ViewedVideoBean implements DataProtocol, Serializable, MultiItemData, LiveEvent {

    /**
     * Row type taken once from the id generator when the class initializes, and returned by
     * getItemType for every instance.
     */
    public static final int VIEW_TYPE = MultiTypeItem.IdGenerator.nextId();
    public double percent;
    public double moviePercent;
    public int seconds;
    public String episodeNum;
    public String date;
    public String mediaId;

    public int oldVerMediaId;
    public String mediaName;
    public String postUrl;

    public int setCount;
    public int setNow;
    public long timeStamp;
    public int source;
    public String deviceType;
    public String projectorTvUserId;

    public Object mediaInfoObj;
    public Object mediaInfo;

    public String category;
    public String categoryKey;
    public boolean isFree;
    public String type;
    public String xpostUrl;
    public int mediatype;
    public boolean hasCopyRight;

    public boolean isAudio() {
        return isAudio;
    }

    /**
     * Package-private, so only code in this package, such as ViewedVideoBeans.setIsAudio, can
     * change the flag.
     */
    void setIsAudio(boolean isAudio) {
        this.isAudio = isAudio;
    }

    /**
     * Part of equality and hashing, so set it before the record is stored in a hash set or map.
     */
    private boolean isAudio;
    public int chapterCount;

    public boolean isChecked;

    public String assetName;

    public String assetId;
    public String nodeId;

    public String pageId;
    @Override
    public boolean checkData() {
        return true;
    }

    public ViewedVideoBean() {

    }

    /**
     * Builds a record with only the id and a false audio flag, which is enough to match stored
     * records of the same media through equals.
     */
    public ViewedVideoBean(String mediaId) {
        this.mediaId = mediaId;
    }

    public boolean isAIClass() {
        return mediatype == 4;
    }

    @Override
    public int getItemType() {
        return VIEW_TYPE;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // The exact class check means a subclass instance never equals a plain ViewedVideoBean.
        if (o == null || ViewedVideoBean.class != o.getClass()) return false;
        ViewedVideoBean that = (ViewedVideoBean) o;
        return Objects.equals(mediaId, that.mediaId) && Objects.equals(isAudio, that.isAudio);
    }

    @Override
    public int hashCode() {
        // Hashes the single string made by joining mediaId and the flag. For example, "42" and
        // true give "42true", and a null mediaId becomes "nullfalse" or "nulltrue".
        return Objects.hash(mediaId + isAudio);
    }

    @NotNull
    @Override
    public String toString() {
        return "ViewedVideoBean{" +
                "percent=" + percent +
                ", moviePercent=" + moviePercent +
                ", seconds=" + seconds +
                ", episodeNum='" + episodeNum + '\'' +
                ", date='" + date + '\'' +
                ", mediaId='" + mediaId + '\'' +
                ", oldVerMediaId=" + oldVerMediaId +
                ", mediaName='" + mediaName + '\'' +
                ", postUrl='" + postUrl + '\'' +
                ", setCount=" + setCount +
                ", setNow=" + setNow +
                ", timeStamp=" + timeStamp +
                ", source=" + source +
                ", mediaInfoObj=" + mediaInfoObj +
                ", mediaInfo=" + mediaInfo +
                ", category='" + category + '\'' +
                ", categoryKey='" + categoryKey + '\'' +
                ", isFree=" + isFree +
                ", type='" + type + '\'' +
                ", deviceType='" + deviceType + '\'' +
                ", projectorTvUserId='" + projectorTvUserId + '\'' +
                ", xpostUrl='" + xpostUrl + '\'' +
                ", mediatype='" + mediatype + '\'' +
                ", isChecked=" + isChecked +
                ", assetName='" + assetName + '\'' +
                ", assetId='" + assetId + '\'' +
                ", pageId='" + pageId + '\'' +
                '}';
    }
}
