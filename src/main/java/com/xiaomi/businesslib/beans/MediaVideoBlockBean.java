/*
 * List item pairing a MediaBean and a BlockBean with a video list whose entries are numbered by
 * position when the list is set.
 */
package com.xiaomi.businesslib.beans;

import com.xiaomi.businesslib.ui.BeanListItem;

import java.util.List;

public class MediaVideoBlockBean implements BeanListItem {

    public MediaBean mediaBean;
    private List<VideosBean> videoList;
    public BlockBean blockBean;

    public List<VideosBean> getVideoList() {
        return videoList;
    }

    /**
     * A null list is ignored and the previous list is kept. Otherwise index and localCi become the
     * position and size becomes the list length.
     */
    public void setVideoList(List<VideosBean> videoList) {
        if (videoList == null) {
            return;
        }
        this.videoList = videoList;
        for (int i = 0; i < this.videoList.size(); i++) {
            videoList.get(i).index = i;
            videoList.get(i).localCi = i;
            videoList.get(i).size = videoList.size();
        }
    }

    /**
     * Stays empty until a MediaBean is assigned and at least one video is set; blockBean plays no
     * part.
     */
    @Override
    public boolean isEmpty() {
        return mediaBean == null || videoList == null || videoList.size() == 0;
    }

    @Override
    public int getItemType() {
        return 1;
    }
}
