/*
 * Bundles three parts, child info, play limits and an activity image and link, and can be posted
 * as a LiveEvent. equals and hashCode cover all three fields through Objects.equals and
 * Objects.hash, so two instances with equal parts match and hash alike. This holds only as far as
 * each part defines its own equality.
 */
package com.xiaomi.businesslib.beans;

import com.jeremyliao.liveeventbus.core.LiveEvent;
import com.xiaomi.commonlib.http.DataProtocol;

import java.io.Serializable;
import java.util.Objects;

public class ParentCenterInfo implements DataProtocol, Serializable, LiveEvent {
    public ChildrenInfo childrenInfo;
    public PlayLimitInfo playLimit;
    public ActiveBean activity;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof ParentCenterInfo)) return false;
        ParentCenterInfo that = (ParentCenterInfo) o;
        return Objects.equals(childrenInfo, that.childrenInfo) &&
                Objects.equals(playLimit, that.playLimit) &&
                Objects.equals(activity, that.activity);
    }

    @Override
    public int hashCode() {
        return Objects.hash(childrenInfo, playLimit, activity);
    }

    /**
     * Image and link pair compared by value. Either field may be null, and Objects.equals treats
     * null as equal only to null.
     */
    public static class ActiveBean implements DataProtocol, Serializable {
        public String imgUrl;
        public String linkUrl;

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (!(o instanceof ActiveBean)) return false;
            ActiveBean that = (ActiveBean) o;
            return Objects.equals(imgUrl, that.imgUrl) &&
                    Objects.equals(linkUrl, that.linkUrl);
        }

        @Override
        public int hashCode() {
            return Objects.hash(imgUrl, linkUrl);
        }
    }
}
