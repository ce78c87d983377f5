/*
 * List item for a MediaBean and its videos, where setting the videos also copies fields from the
 * media and within each entry.
 */
package com.xiaomi.businesslib.beans;

import com.xiaomi.businesslib.ui.BeanListItem;

import java.util.List;

public class PlaylistMediaBean implements BeanListItem {

    public MediaBean mediaBean;
    private List<VideosBean> videoList;

    public List<VideosBean> getVideoList() {
        return videoList;
    }

    /**
     * mediaBean must be assigned first, since each entry's mediaid is read from it. Besides
     * numbering by position, each entry takes pay_type from fee and poster_link_1080p from
     * posterurl. A null list is ignored.
     */
    public void setVideoList(List<VideosBean> videoList) {
        if (videoList == null) {
            return;
        }
        this.videoList = videoList;
        for (int i = 0; i < this.videoList.size(); i++) {
            VideosBean v = this.videoList.get(i);
            v.index = i;
            v.localCi = i;
            v.size = this.videoList.size();

            v.mediaid = mediaBean.mediaid;
            v.pay_type = v.fee;
            v.poster_link_1080p = v.posterurl;
        }
    }
    @Override
    public boolean isEmpty() {
        return mediaBean == null || videoList == null || videoList.size() == 0;
    }

    @Override
    public int getItemType() {
        return 5;
    }
}
