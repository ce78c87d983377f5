/*
 * Adapts one BeanListItem, set through setDataSource, into a single playlist view for the player.
 * Each query reads the held item's type code, casts the item to the matching bean class and pulls
 * videos, media, counts or block data from it. When no item is held, each query returns its empty
 * default (null, 0, -1, true or false). Navigation works on the list from getVideos, while media
 * lookups for types 2 and 3 pair that list index by index with a parallel media list. The sync
 * methods merge a freshly loaded item of the same type into the held one in place.
 */
package com.mi.playerlib;

import android.text.TextUtils;

import com.xiaomi.businesslib.beans.AudioAlbumBean;
import com.xiaomi.businesslib.beans.BlockBean;
import com.xiaomi.businesslib.beans.MediaBean;
import com.xiaomi.businesslib.beans.MediaContentBean;
import com.xiaomi.businesslib.beans.MediaContentListBean;
import com.xiaomi.businesslib.beans.MediaVideoBlockBean;
import com.xiaomi.businesslib.beans.PlaylistMediaBean;
import com.xiaomi.businesslib.beans.SingleMediaVideoBean;
import com.xiaomi.businesslib.beans.VideosBean;
import com.xiaomi.businesslib.ui.BeanListItem;
import com.xiaomi.library.thread.Logger2;

import java.util.Iterator;
import java.util.List;

/**
 * Wraps one BeanListItem and dispatches on its getDataType(): 1 MediaVideoBlockBean, 2
 * MediaContentListBean (video play list), 3 MediaContentBean (audio play list), 4 AudioAlbumBean,
 * 5 PlaylistMediaBean, 6 SingleMediaVideoBean. Unknown codes fall through to the defaults.
 */
public class MediaDataHolder implements BeanListItem {
    private static final String TAG = "MediaDataHolder";
    /**
     * The wrapped item, which may be null; it is package-private, so same-package code can read or
     * replace it without going through setDataSource's logging.
     */
    BeanListItem dataSource;

    @Override
    public int getItemType() {
        // -1 marks an empty holder; otherwise the wrapped item's type code.
        return dataSource == null ? -1 : dataSource.getDataType();
    }


    /**
     * Switches on the held item's type but casts source to that same class, so source must have
     * the held type or the cast throws. Types 2 and 3 replace the count and both lists wholesale.
     * Type 4 overwrites the paging fields and replaces the video list, where syncFromSeries
     * inserts instead. Types 1, 5 and 6 are left unchanged.
     */
    public void syncFrom(BeanListItem source) {

        if (dataSource == null) {
            return;
        }
        int mediaDataType= dataSource.getDataType();

        switch (mediaDataType){
            case 2:
                MediaContentListBean contentListSource = (MediaContentListBean) source;


                List<VideosBean> videoListList = contentListSource.getVideoList();

                List<MediaBean> mediaListList_folding = contentListSource.getMediaList();

                MediaContentListBean mediaContentListBean = (MediaContentListBean) dataSource;
                mediaContentListBean.setCount(contentListSource.getCount());

                mediaContentListBean.setVideoList(videoListList);
                mediaContentListBean.setMediaList(mediaListList_folding);

                break;
            case 3:

                MediaContentBean mediaSource = (MediaContentBean) source;
                List<VideosBean> videoListListStatus = mediaSource.getVideoList();
                List<MediaBean> mediaListList_status = mediaSource.getMediaList();
                MediaContentBean mediaContentBean = (MediaContentBean) dataSource;
                mediaContentBean.setCount(mediaSource.getCount());

                mediaContentBean.setVideoList(videoListListStatus);
                mediaContentBean.setMediaList(mediaListList_status);
                break;
            case 4:
                AudioAlbumBean sourceAlbum = (AudioAlbumBean) source;
                List<VideosBean> videoListAlbum = sourceAlbum.getVideos();
                AudioAlbumBean target = ((AudioAlbumBean) dataSource);
                target.setLoadedPage(sourceAlbum.getLoadedPage());
                target.setPage(sourceAlbum.getPage());
                target.setType(sourceAlbum.getType());
                target.setVideos(videoListAlbum);

                break;
        }
    }

    /**
     * Returns null both when there is no list and when the list is empty.
     */
    public VideosBean getFirstVideo() {
        List<VideosBean> videos = getVideos();

        if (videos == null
                || videos.size() == 0) {
            return null;
        }

        return videos.get(0);
    }

    /**
     * mediaid must match, and ci is checked only when it is non-empty, in which case it must equal
     * the video's ci. The first match wins. Example: episodes of media 42 with ci "1" and "2":
     * (42, "") finds the first one and (42, "2") finds the second.
     */
    private VideosBean searchVideo(long mediaId, String ci) {
        List<VideosBean> videos = getVideos();
        if (videos == null
                || videos.size() == 0) {
            return null;
        }

        int index = -1;
        for (int i = 0; i < videos.size(); i++) {
            VideosBean videoItemBean = videos.get(i);

            if (mediaId == videoItemBean.mediaid && TextUtils.isEmpty(ci)) {
                index = i;
                break;
            }

            if (mediaId == videoItemBean.mediaid && !TextUtils.isEmpty(ci) && ci.equals(videoItemBean.ci)) {
                index = i;
                break;
            }
        }

        if (index == -1) return null;

        return videos.get(index);
    }

    public BeanListItem getDataSource() {
        return dataSource;
    }


    /**
     * In types 2 and 3 this gives the media at index 0, unless some video has mediaid 0, whose
     * index is used instead. Other types return their single media.
     */
    public MediaBean getFirstMedia() {
        return getMedia(0, "");
    }

    /**
     * Types 1, 4, 5 and 6 hold a single media and ignore the arguments; an unknown type gives
     * null.
     */
    public MediaBean getMedia(long mediaId, String ci) {
        MediaBean mediaBean = null;
        if (dataSource == null) {
            return null;
        }

        int mediaDataType= dataSource.getDataType();
        switch (mediaDataType){

            case 1:
                mediaBean = ((MediaVideoBlockBean) dataSource).mediaBean;
                break;
            case 3:
                MediaContentBean status = (MediaContentBean) dataSource;
                List<VideosBean> videoListList = status.getVideoList();
                List<MediaBean> mediaListList_status = status.getMediaList();
                // The index defaults to 0, so an unmatched id returns the first media rather than
                // null. A match at index i returns media i, or null if the media list is too
                // short. Example: a match at index 2 with two media gives null.
                int positionStatus = 0;
                for (int i = 0; i < videoListList.size(); i++) {
                    VideosBean videoItemBean = videoListList.get(i);
                    if (mediaId == videoItemBean.mediaid && TextUtils.isEmpty(ci)) {
                        positionStatus = i;
                        break;
                    }

                    if (mediaId == videoItemBean.mediaid && !TextUtils.isEmpty(ci) && ci.equals(videoItemBean.ci)) {
                        positionStatus = i;
                        break;
                    }
                }

                if (positionStatus >= mediaListList_status.size()) return null;
                mediaBean = mediaListList_status.get(positionStatus);

                break;

            case 2:
                MediaContentListBean mediaContentListBean = (MediaContentListBean) dataSource;
                List<VideosBean> videosBeans = mediaContentListBean.getVideoList();

                List<MediaBean> mediaBeans_folding = mediaContentListBean.getMediaList();

                // Same parallel-list lookup as type 3, with the same default of index 0 when
                // nothing matches.
                int positionFolding = 0;
                for (int i = 0; i < videosBeans.size(); i++) {
                    VideosBean videoItemBean = videosBeans.get(i);
                    if (mediaId == videoItemBean.mediaid && TextUtils.isEmpty(ci)) {
                        positionFolding = i;
                        break;
                    }

                    if (mediaId == videoItemBean.mediaid && !TextUtils.isEmpty(ci) && ci.equals(videoItemBean.ci)) {
                        positionFolding = i;
                        break;
                    }
                }

                if (positionFolding >= mediaBeans_folding.size()) return null;
                mediaBean = mediaBeans_folding.get(positionFolding);
                break;

            case 4:
                mediaBean = ((AudioAlbumBean) dataSource).getMediaBean();
                break;

            case 5:
                mediaBean = ((PlaylistMediaBean) dataSource).mediaBean;
                break;
            case 6:
                mediaBean = ((SingleMediaVideoBean) dataSource).mediaBean;
                break;

        }
        return mediaBean;
    }

    public MediaBean getMediaOf(VideosBean current) {
        if (current == null) return null;

        return getMedia(current.mediaid, current.ci);
    }

    /**
     * Null for an empty holder or an unknown type; every navigation and search method builds on
     * this list.
     */
    public List<VideosBean> getVideos() {

        List<VideosBean> videoList = null;
        if (dataSource == null) {
            return null;
        }

        int mediaDataType= dataSource.getDataType();

        switch (mediaDataType){
            case 1:
                videoList = ((MediaVideoBlockBean) dataSource).getVideoList();
                break;
            case 3:
                MediaContentBean status = (MediaContentBean) dataSource;
                videoList = status.getVideoList();
                break;
            case 2:
                MediaContentListBean mediaContentListBean = (MediaContentListBean) dataSource;
                videoList = mediaContentListBean.getVideoList();

                break;

            case 4:
                videoList = ((AudioAlbumBean) dataSource).getVideos();
                break;

            case 5:
                videoList = ((PlaylistMediaBean) dataSource).getVideoList();
                break;
            case 6:
                videoList = ((SingleMediaVideoBean) dataSource).getVideoList();
                break;
        }
        return videoList;
    }

    @Override
    public boolean isEmpty() {
        // An empty holder counts as empty; otherwise the wrapped item decides.
        return dataSource == null ? true : dataSource.isEmpty();
    }

    /**
     * Finds the position with indexOf, so equals decides the match. The last item gives null,
     * while a video not in the list yields index -1 and so returns the first video.
     */
    public VideosBean getNextVideo(VideosBean current) {
        List<VideosBean> videos = getVideos();
        if (videos == null
                || videos.size() == 0) {
            return null;
        }
        if (current == null) {
            return null;
        }

        int index = videos.indexOf(current);
        int targetIndex = index + 1;
        if (index == videos.size() - 1
                || targetIndex == videos.size()) return null;

        return videos.get(targetIndex);
    }

    /**
     * Only types 2, 3 and 4 have a count, and type 4 reports its page value as that count; every
     * other type gives 0.
     */
    public int getTotalCount() {
        if (dataSource == null) {
            return 0;
        }
        int count = 0;
        int mediaDataType= dataSource.getDataType();

        switch (mediaDataType){
            case 2:
                count = ((MediaContentListBean) dataSource).getCount();
                break;
            case 3:
                count = ((MediaContentBean) dataSource).getCount();
                break;

            case 4:
                count = ((AudioAlbumBean) dataSource).getPage();
                break;

        }

        return count;
    }

    /**
     * Only types 2 and 3 carry a timestamp; every other type reports 0.
     */
    public long getTotalDuration() {
        if (dataSource == null) {
            return 0L;
        }
        long mTimestamp = 0L;

        int mediaDataType= dataSource.getDataType();


        switch (mediaDataType){
            case 2:
                mTimestamp = ((MediaContentListBean) dataSource).getTimestamp();
                break;
            case 3:
                mTimestamp = ((MediaContentBean) dataSource).getTimestamp();
                break;

        }

        return mTimestamp;
    }

    /**
     * Both the first item and a video not in the list (index -1, target -2) give null.
     */
    public VideosBean getPreviousVideo(VideosBean current) {
        List<VideosBean> videos = getVideos();
        if (videos == null
                || videos.size() == 0) {
            return null;
        }
        if (current == null) {
            return null;
        }

        int index = videos.indexOf(current);
        int targetIndex = index - 1;
        if (index == 0
                || targetIndex < 0) return null;

        return videos.get(targetIndex);
    }

    /**
     * Block data exists only for type 1; any other type gives null.
     */
    public BlockBean getBlock() {
        if (dataSource == null) {
            return null;
        }

        if (dataSource.getDataType() != 1) {
            return null;
        }

        return ((MediaVideoBlockBean) dataSource).blockBean;
    }

    /**
     * For type 4 this is the album's loaded page value; every other type gives 0.
     */
    public int getSubCount() {
        if (dataSource == null) {
            return 0;
        }
        if (dataSource.getDataType() == 4) {
            return ((AudioAlbumBean) dataSource).getLoadedPage();
        }
        return 0;
    }

    /**
     * Returns the first video flagged isSelected, skipping null entries, or null when none is
     * flagged.
     */
    public VideosBean getSelectedVideo() {
        List<VideosBean> videos = getVideos();
        if (videos == null
                || videos.size() == 0) {
            return null;
        }

        for (VideosBean ep : videos) {
            if (ep != null && ep.isSelected) {
                return ep;
            }
        }
        return null;
    }

    /**
     * Reads this holder's own getDataType rather than the wrapped item's. It maps 3 and 4 to 3, 1
     * and 2 to 0, and 6 to 1000; every other code, including 5, gives 0.
     */
    public int getPlayerKind() {
        int type = getDataType();

        if (type == 4) {
            return 3;
        }

        if (type == 3) {
            return 3;
        }


        if (type == 1) {
            return 0;
        }

        if (type == 2) {
            return 0;
        }

        if (type == 6) {
            return 1000;
        }
        return 0;

    }


    /**
     * Public entry to searchVideo, so the empty-ci rule applies here too.
     */
    public VideosBean findVideoById(long mediaId, String ci) {
        return searchVideo(mediaId, ci);
    }

    /**
     * Defaults to true, so missing data and types 3 to 6 never report false. For types 1 and 2 the
     * result is false when no media is found. For type 1 the block's single media decides,
     * whatever episode is passed.
     */
    public boolean hasCopyRight(VideosBean currentEpisode) {
        boolean hasCopyRight = true;

        if (dataSource == null
                || currentEpisode == null) {
            return hasCopyRight;
        }

        int type = dataSource.getDataType();


        switch (type){
            case 1:
            case 2:
                MediaBean mediaBean = getMedia(currentEpisode.mediaid, currentEpisode.ci);
                hasCopyRight = (mediaBean == null ? false : mediaBean.has_copy_right);
                break;
        }
        return hasCopyRight;
    }

    /**
     * Only type 4 is handled here: an earlier page of the album. Its videos go before the held
     * ones (renumbered from its loaded page), while the page numbers and page type are overwritten.
     */
    public void syncFromSeries(BeanListItem source) {
        if (dataSource == null) {
            return;
        }

        int mediaDataType= dataSource.getDataType();
        switch (mediaDataType){
            case 4:
                // Casts source to AudioAlbumBean, so a source of another type makes the cast
                // throw.
                AudioAlbumBean sourceAlbum = (AudioAlbumBean) source;
                List<VideosBean> videoListAlbum = sourceAlbum.getVideos();
                AudioAlbumBean target = ((AudioAlbumBean) dataSource);
                target.setLoadedPage(sourceAlbum.getLoadedPage());
                target.setPage(sourceAlbum.getPage());
                target.setType(sourceAlbum.getType());

                target.insertVideos(videoListAlbum);
                break;
        }
    }

    /**
     * Returns false when there is no data, no episode, no list, or no media for the episode. For
     * types 1, 2, 3 and 6, localCi is compared with the last list index, so with 10 videos a
     * localCi of 9 is last. Type 4 compares localCi with the media's mediaCount instead, and type
     * 5 is never reported as last.
     */
    public boolean isLastEpisode(VideosBean current) {
        boolean isLast = false;
        if (dataSource == null
                || current == null) {
            return isLast;
        }

        List<VideosBean> videos = getVideos();
        MediaBean media = getMediaOf(current);
        if (videos != null
                && media != null) {
            int type= dataSource.getDataType();

            switch (type){
                case 3:
                    if (current.localCi == videos.size() - 1) {
                        isLast = true;
                    }
                    break;

                case 2:
                    if (current.localCi == videos.size() - 1) {
                        isLast = true;
                    }
                    break;

                case 4:
                    if (current.localCi == media.mediaCount) {
                        isLast = true;
                    }
                    break;

                case 6:
                    if (current.localCi == videos.size() - 1) {
                        isLast = true;
                    }
                    break;

                case 1:
                    if (current.localCi == videos.size() - 1) {
                        isLast = true;
                    }
                    break;

            }
        }
        return isLast;
    }


    /**
     * Accepts null, which logs that the data is empty and leaves every query at its default.
     */
    public void setDataSource(BeanListItem source) {
        Logger2.info(TAG, source == null ? "媒体数据为空" : "媒体数据正常");
        dataSource = source;
    }
}
