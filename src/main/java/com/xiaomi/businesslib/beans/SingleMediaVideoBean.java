/*
 * List item for a single MediaBean and its videos. Setting the videos stamps each entry with its
 * position, the list size and the media's id.
 */
package com.xiaomi.businesslib.beans;

import com.xiaomi.businesslib.ui.BeanListItem;

import java.util.List;

public class SingleMediaVideoBean implements BeanListItem {

    public MediaBean mediaBean;
    private List<VideosBean> videoList;

    public List<VideosBean> getVideoList() {
        return videoList;
    }

    /**
     * Assign mediaBean before calling, as mediaid is read from it for each entry. Unlike
     * PlaylistMediaBean, localCi is left untouched, and poster_link_1080p is copied from
     * posterurl.
     */
    public void setVideoList(List<VideosBean> videoList) {
        if (videoList == null) {
            return;
        }
        this.videoList = videoList;
        for (int i = 0; i < this.videoList.size(); i++) {
            VideosBean v = this.videoList.get(i);
            v.index = i;
            v.size = this.videoList.size();
            v.mediaid = mediaBean.mediaid;
            v.poster_link_1080p = v.posterurl;

        }
    }
    @Override
    public boolean isEmpty() {
        return mediaBean == null || videoList == null || videoList.size() == 0;
    }

    @Override
    public int getItemType() {
        return 6;
    }
}
