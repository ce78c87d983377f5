/*
 * Holds media entries and video entries together with paging data (count, timestamp, hasMore), as
 * a list item. Each time the video list is set or extended it is renumbered, so an entry's index
 * and localCi equal its position and its size equals the list length. Media entries are kept as
 * given and not renumbered.
 */
package com.xiaomi.businesslib.beans;

import java.util.List;

public class MediaContentBean extends BaseMediaBean{

    private List<MediaBean> mediaList;
    private List<VideosBean> videoList;
    private int count;
    private long timestamp;
    private boolean hasMore;
    /**
     * For example, adding 3 entries to a list of 2 gives the last entry index 4, localCi 4 and
     * size 5.
     */
    private void refreshVideoIndexes() {

        if (videoList == null) {
            return;
        }
        for (int i = 0; i < this.videoList.size(); i++) {
            videoList.get(i).index = i;
            videoList.get(i).localCi = i;
            videoList.get(i).size = videoList.size();
        }
    }

    /**
     * The first call stores the passed list itself, and later calls append into that same list.
     */
    public void addMediaList(List<MediaBean> mediaList) {

        if(this.mediaList == null){
            this.mediaList = mediaList;
        }else {
            this.mediaList.addAll(mediaList);
        }

    }

    /**
     * setVideoList must have stored a non-null list first, since the new entries are appended into
     * it. A null argument is ignored.
     */
    public void addVideos(List<VideosBean> videos) {
        if (videos == null) {
            return;
        }
        videoList.addAll(videos);
        refreshVideoIndexes();
    }

    public List<MediaBean> getMediaList() {
        return mediaList;
    }

    public List<VideosBean> getVideoList() {
        return videoList;
    }

    public int getCount() {
        return count;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public boolean isHasMore() {
        return hasMore;
    }

    public void setMediaList(List<MediaBean> mediaList) {
        this.mediaList = mediaList;
    }

    /**
     * Replaces the list by reference and renumbers the new entries.
     */
    public void setVideoList(List<VideosBean> videos) {
        videoList = videos;
        refreshVideoIndexes();
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    /**
     * Counts as empty when either list is null or has no entries, so media without videos is empty
     * too.
     */
    @Override
    public boolean isEmpty() {
        return (mediaList == null || mediaList.size() == 0) || (videoList == null || videoList.size() == 0);
    }

    @Override
    public int getItemType() {
        return 3;
    }
}
