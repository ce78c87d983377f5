/*
 * Holds one album's MediaBean and a video list that grows page by page, shown as a list item.
 * Every call that sets or extends the list renumbers each entry's index, localCi and size against
 * the list as it now stands. setLoadedPage should come before setVideos or insertVideos, since the
 * localCi offset they write comes from loadedPage.
 */
package com.xiaomi.businesslib.beans;

import com.xiaomi.businesslib.ui.BeanListItem;
import com.xiaomi.library.thread.Logger2;

import java.util.List;

public class AudioAlbumBean implements BeanListItem {

    private MediaBean mediaBean;

    private List<VideosBean> videos;
    private int loadedPage;
    private int type;
    /**
     * Entries per page; the refresh helpers multiply by it to turn a page number into a starting
     * offset.
     */
    public static final int PAGE_SIZE = 50;
    public static final int FIRST_PAGE = 1;
    private int page;

    final String tag = "AudioAlbumBean";

    /**
     * Numbers entries with an offset from loadedPage. For example, with loadedPage 3, start is
     * (3-1)*50 = 100, so the first entry gets index 0 and localCi 100.
     */
    private void refreshMoreIndexes() {
        int start = (loadedPage - 1) * PAGE_SIZE;
        if (videos == null) {
            return;
        }
        Logger2.log(tag, "start = " + start + " refreshMorePage = " + loadedPage);
        for (int i = 0; i < videos.size(); i++) {
            videos.get(i).index = i;
            videos.get(i).localCi = i + start;
            videos.get(i).size = videos.size();
        }
    }

    /**
     * Unlike refreshMoreIndexes, localCi here equals the list position whatever the page.
     */
    private void refreshPageIndexes() {
        int start = (page - 1) * PAGE_SIZE;
        if (videos == null) {
            return;
        }
        Logger2.log(tag, "start = " + start + " page = " + page);
        for (int i = 0; i < videos.size(); i++) {
            videos.get(i).index = i;
            videos.get(i).localCi = i;
            videos.get(i).size = videos.size();
        }
    }

    /**
     * Appends a page and ignores a null argument. The first list is stored by reference, so later
     * pages are added into the caller's list, and all entries are renumbered from 0.
     */
    public void addVideos(List<VideosBean> videos) {
        Logger2.log(tag, "addMediaCiList");
        if (videos == null) {
            return;
        }

        if (this.videos == null) {
            this.videos = videos;
        } else {
            this.videos.addAll(videos);
        }
        refreshPageIndexes();
    }

    public MediaBean getMediaBean() {
        return mediaBean;
    }

    public List<VideosBean> getVideos() {
        return videos;
    }

    public int getPage() {
        return page;
    }

    public int getType() {
        return type;
    }

    public int getLoadedPage() {
        return loadedPage;
    }

    /**
     * Puts entries in front of the current ones, so existing entries shift to higher index values.
     * A null argument is not skipped here.
     */
    public void insertVideos(List<VideosBean> videos) {
        Logger2.log(tag, "insertMediaCiList");

        if (this.videos == null) {
            this.videos = videos;
        } else {
            this.videos.addAll(0,videos);
        }
        refreshMoreIndexes();
    }

    public boolean isType1() {
        return type == 1;
    }

    @Override
    public boolean isEmpty() {
        return videos == null || videos.size() == 0;
    }

    public boolean isType2() {
        return type == 2;
    }

    public boolean isType3() {
        return type == 3;
    }

    public void setMediaBean(MediaBean mediaBean) {
        this.mediaBean = mediaBean;
    }

    /**
     * Replaces the list, null included, and renumbers it with the loadedPage offset.
     */
    public void setVideos(List<VideosBean> videos) {
        Logger2.log(tag, "setMediaCiList");
        this.videos = videos;
        refreshMoreIndexes();
    }

    public void setPage(int page) {
        this.page = page;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setLoadedPage(int loadedPage) {
        this.loadedPage = loadedPage;
    }

    @Override
    public int getItemType() {
        return 4;
    }
}
