/*
 * Describes one play-list entry, with nested blocks for media, video-episode and audio-episode
 * details. The blocks start as empty objects, so a freshly built entry has no null blocks.
 * Equality and hashing use only mi, so entries with the same mi count as duplicates in sets and
 * list lookups.
 */
package com.xiaomi.children.mine.bean;

import com.xiaomi.businesslib.ui.MultiTypeItem;
import com.xiaomi.businesslib.view.refresh.adapter.multi.MultiItemData;
import com.xiaomi.commonlib.http.DataProtocol;

import java.io.Serializable;
import java.util.List;
import java.util.Objects;

public class PlayListBean implements DataProtocol, Serializable, MultiItemData {

    /**
     * One id per class, shared by every entry and taken when the class loads.
     */
    public static final int VIEW_TYPE = MultiTypeItem.IdGenerator.nextId();

    public Object p;
    public String ci;
    public Object ct;
    public String mi;
    public Object ut;
    public MediaInfoBean mediaInfo = new MediaInfoBean();
    public MediaCiInfo mediaCiInfo = new MediaCiInfo();
    public RadioCiInfo radioCiInfo = new RadioCiInfo();

    @Override
    public boolean checkData() {
        return true;
    }

    @Override
    public int getItemType() {
        return VIEW_TYPE;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Compares exact classes instead of using instanceof, so a subclass instance never equals
        // a PlayListBean.
        if (o == null || PlayListBean.class != o.getClass()) return false;
        PlayListBean that = (PlayListBean) o;
        // Only mi decides equality, and two entries whose mi is null are also equal.
        return Objects.equals(mi, that.mi);
    }

    @Override
    public int hashCode() {

        // Hashing mi alone keeps this in step with equals, so equal entries land in the same hash
        // bucket.
        return Objects.hash(mi);
    }

    public static class MediaInfoBean implements DataProtocol, Serializable {

        public String title;
        public String poster;
        public String xposter;
        public int chapterCount;
        public boolean isFree;
        public String category;
        public String pcode;
        public int type;
        public int setNow;
        public int setCount;
        public boolean hasCopyRight;
        public List<String> genres;
    }

    public static class MediaCiInfo implements DataProtocol, Serializable {

        public String videoName;
        public long movieId;
        public String ci;
        public String mediaName;
        public PosterUrl posterUrl;
        public int payType;
        public int fee;

        public static class PosterUrl implements DataProtocol, Serializable {

            public String url;
            public String md5;
        }
    }

    public static class RadioCiInfo implements DataProtocol, Serializable {

        public long cpId;
        public int payType;
        public long duration;
        public long sequence;
        public String sub_cp;
        public int ci;
        public long cpChapterId;
        public int state;
        public String chapterName;
        public String cpRadioId;
        public long playId;
        public long mediaId;

        public boolean isFree() {
            // payType 0 means free; any other value counts as not free.
            return payType == 0;
        }

    }
}
