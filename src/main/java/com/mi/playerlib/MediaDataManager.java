package com.mi.playerlib;

import android.text.TextUtils;

import com.xiaomi.businesslib.app.AppConfig;
import com.xiaomi.businesslib.beans.BlockBean;
import com.xiaomi.businesslib.beans.MediaBean;
import com.xiaomi.businesslib.beans.MediaUrlBean;
import com.xiaomi.businesslib.beans.PlayHistory;
import com.xiaomi.businesslib.beans.VideosBean;
import com.xiaomi.library.thread.Logger2;
import com.xiaomi.library.thread.PreferenceUtil;
import com.xiaomi.library.thread.json.JsonUtils;

import java.util.Iterator;
import java.util.List;

/**
 * 播放页方控制管理
 */
public class MediaDataManager {

    private static final String TAG = "MediaDataManager";
    /**
     * Volatile so that the double-checked lock in getInstance never hands another thread a
     * reference to a partly constructed object.
     */
    private volatile static MediaDataManager instance;
    private MediaDataHolder mediaDataHolder;
    // 记录当前集
    private VideosBean mCurrentVideo;
    // 记录当前清晰度
    private MediaUrlBean mediaUrl;
    // 记录播放历史
    private PlayHistory mPlayHistory;


    private MediaDataManager() {
    }

    public static MediaDataManager getInstance() {
        // Fast path: once the instance exists, callers skip the lock entirely.
        if (instance != null) {
            return instance;
        }
        synchronized (MediaDataManager.class) {
            // Checked again inside the lock so two threads that both saw null on the first check
            // still create only one instance.
            if (instance == null) {
                instance = new MediaDataManager();
            }
        }
        return instance;
    }

    public MediaDataHolder getMediaDataHolder() {
        return mediaDataHolder;
    }

    public void setMediaDataHolder(MediaDataHolder mediaDataHolder) {
        Logger2.log("MediaDataManager",mediaDataHolder==null?"mediaDataHolder 媒体数据为空":"mediaDataHolder 媒体数据正常");
        this.mediaDataHolder = mediaDataHolder;
    }

    public void setCurrentVideo(VideosBean video) {
        mCurrentVideo = video;
    }

    public void setMediaUrl(MediaUrlBean mediaUrl) {
        this.mediaUrl = mediaUrl;
    }

    public void setPlayHistory(PlayHistory mPlayHistory) {
        this.mPlayHistory = mPlayHistory;
    }

    public void selectVideo(String videoID) {
        List<VideosBean> videos = getVideoList();
        if (videos == null) return;
        for (int i = 0; i < videos.size(); i++) {
            // A null id matches nothing. Only the first episode whose ci equals the id is taken,
            // and if none matches the current episode is left unchanged.
            if (videoID != null && videoID.equals(videos.get(i).ci)) {
                setCurrentVideo(videos.get(i));
                break;
            }

        }
    }

    /*
     * 判断当前视频是否可播放？是否有版权
     */
    public boolean isVideoValid(VideosBean videosBean) {
        // Without a holder every episode counts as playable, whereas checkVideo answers false in
        // the same case.
        if (mediaDataHolder == null) return true;
        return mediaDataHolder.hasCopyRight(videosBean);
    }

    // 由数据持有者检查视频，无数据时返回 false
    public boolean checkVideo(VideosBean videosBean) {
        if (mediaDataHolder != null) {
            return mediaDataHolder.hasCopyRight(videosBean);
        }
        return false;
    }

    public void clear() {
        Logger2.log(TAG, "clear");
        if (mCurrentVideo != null) {
            mCurrentVideo = null;
        }

        // The list is emptied before the holder is dropped because getVideoList reads through the
        // holder and would return null afterwards. Emptying it also empties the list any other
        // caller holds from getVideoList.
        List<VideosBean> videos = getVideoList();
        if (videos != null) {
            videos.clear();
        }

        if (mediaDataHolder != null) {
            mediaDataHolder = null;
        }
        if (mediaUrl != null) {
            mediaUrl = null;
        }
    }

    public VideosBean getCurrentVideo() {
        return mCurrentVideo;
    }

    // 读取保存的播放历史
    public PlayHistory loadHistory(long mediaID) {
        // The key is a fixed prefix plus the media id, so media 42 reads
        // "audio_local_history_key42". A missing or empty entry yields null.
        String hisStr = PreferenceUtil.getString(AppConfig.getApplication(), "audio_local_history_key" + mediaID, "");
        if (!TextUtils.isEmpty(hisStr)) {
            return JsonUtils.fromJson(hisStr, PlayHistory.class);
        }
        return null;
    }

    public MediaBean getCurrentMedia() {
        if (null != mediaDataHolder) {
            return mediaDataHolder.getFirstMedia();
        }
        return null;
    }

    public MediaBean getMedia(long keyID, String key) {
        if (null != mediaDataHolder) {
            return mediaDataHolder.getMedia(keyID, key);
        }
        return null;
    }

    public MediaBean getMediaForVideo(VideosBean videosBean) {
        if (null != mediaDataHolder && videosBean != null) {
            // The episode's own mediaid and ci form the lookup key.
            return mediaDataHolder.getMedia(videosBean.mediaid, videosBean.ci);
        }
        return null;
    }

    public int getVideoCount() {
        int count = 0;
        if (mediaDataHolder != null) {
            List<VideosBean> videos = mediaDataHolder.getVideos();
            if (videos != null) {
                count = videos.size();
            }
        }
        return count;
    }

    public int getDefinition() {
        if (mediaDataHolder != null) {
            return mediaDataHolder.getItemType();
        }
        // Returns 1 when no holder is set.
        return 1;
    }

    public MediaUrlBean getMediaUrl() {
        return mediaUrl;
    }

    public int getVideoIndex() {
        int index = 0;
        if (null != mediaDataHolder) {
            // The index comes from the holder's getTotalCount. It is 0 when no holder is set.
            index = mediaDataHolder.getTotalCount();
        }
        return index;
    }

    public PlayHistory getPlayHistory() {
        return mPlayHistory;
    }

    public long getPlayPosition() {
        long position = 0;
        if (null != mediaDataHolder) {
            position = mediaDataHolder.getTotalDuration();
        }
        return position;
    }

    public BlockBean getBlockBean() {
        if (null != mediaDataHolder) {
            return mediaDataHolder.getBlock();
        }
        return null;
    }

    public int getPlayState() {
        int playstate = 0;
        if (null != mediaDataHolder) {
            playstate = mediaDataHolder.getSubCount();
        }
        return playstate;
    }

    public List<MediaUrlBean.ResolutionBean> getResolutionList() {
        // Null until setMediaUrl has been given a resolution bundle.
        return mediaUrl == null ? null : mediaUrl.getResolutionList();
    }

    public int getTotalCount() {
        int count = 0;
        if (null != mediaDataHolder) {
            count = mediaDataHolder.getPlayerKind();
        }
        return count;
    }

    // 加载视频
    public VideosBean loadVideo(long mediaid, String videoid) {
        if (mediaDataHolder == null) return null;
        // If the holder finds no match, the current episode becomes null rather than keeping its
        // old value.
        VideosBean videosBean = mediaDataHolder.findVideoById(mediaid, videoid);
        setCurrentVideo(videosBean);
        return videosBean;
    }

    /**
     * 加载视频，videoType 为 3 时 videoid 取 "_" 分隔后的第二段
     */
    public VideosBean loadVideoWithType(long mediaid, String videoid, int videoType) {
        if (mediaDataHolder == null) return null;
        if (videoType == 3) {
            // For type 3, "a_b_c" becomes "b". An id containing no "_" is passed on whole.
            String[] ids = videoid.split("_");
            if (ids != null && ids.length > 1) {
                videoid = ids[1];
            }
        }
        return loadVideo(mediaid, videoid);
    }


    public List<VideosBean> getVideoList() {
        if (mediaDataHolder != null) {
            return mediaDataHolder.getVideos();
        }
        return null;
    }


    /**
     * Takes the episodes of one media out of the list being played (a downloaded album the user
     * deleted). The current episode stays as it is.
     */
    public void removeMedia(long mediaId) {
        List<VideosBean> videos = getVideoList();
        if (videos == null) return;
        // The iterator's remove is used so entries can be deleted during the walk without a
        // ConcurrentModificationException. This changes the list the holder returned, so the
        // change shows in every later getVideoList call.
        for (Iterator<VideosBean> iterator = videos.iterator(); iterator.hasNext(); ) {
            VideosBean video = iterator.next();
            if (video != null && video.mediaid == mediaId) {
                iterator.remove();
            }
        }
    }

    public void clearHistory(long mediaID) {
        PreferenceUtil.remove(AppConfig.getApplication(), "audio_local_history_key" + mediaID);
    }


    public void saveHistory(long playerPosition) {
        // Both the holder's first media and the current episode must be set here, because their
        // fields are read without null checks.
        MediaBean mediaBean = getCurrentMedia();
        VideosBean videosBean = getCurrentVideo();

        PlayHistory playHistory = new PlayHistory();
        playHistory.mediaid = mediaBean.mediaid;
        playHistory.ci = videosBean.ci;
        // Only the media id, episode ci and episode title go into the saved record.
        playHistory.videoname = videosBean.getVideoTitle(true);

        String histroyStr = JsonUtils.toJson(playHistory);
        // This uses the same key scheme as loadHistory and clearHistory, so each save for a media
        // replaces its earlier record.
        PreferenceUtil.putString(AppConfig.getApplication(), "audio_local_history_key" + mediaBean.mediaid, histroyStr);
    }

    /**
     * This is a fallback for when the current episode object is not found by equals. It matches by
     * ci instead and returns 0 if nothing matches, so an unknown current episode is treated as the
     * first.
     */
    private int indexOfCurrent(List<VideosBean> videoList) {
        int itemIndex = 0;
        for (int i = 0; i < videoList.size(); i++) {
            VideosBean temp = videoList.get(i);
            if (mCurrentVideo != null && temp != null && temp.ci.equals(mCurrentVideo.ci)) {
                itemIndex = i;
                break;
            }
        }
        return itemIndex;
    }

    public boolean isLast() {
        VideosBean videosBean = getCurrentVideo();
        List<VideosBean> datas = getVideoList();
        // An empty or absent list, or no current episode, gives false.
        if (datas == null || datas.size() == 0 || videosBean == null) {
            return false;
        }
        VideosBean last = datas.get(datas.size() - 1);
        // The comparison is by ci through TextUtils.equals, so two null ci values count as equal.
        return TextUtils.equals(videosBean.ci, last.ci);

    }

    public boolean hasProgress() {
        // True only when a holder is set and its total duration is non-zero.
        return mediaDataHolder != null && mediaDataHolder.getTotalDuration() != 0;
    }

    public boolean isCurrent(long mediaID, long progress, int defintion) {
        boolean isCurrent = false;
        MediaBean mediaBean = getCurrentMedia();
        if(mediaBean == null || mediaDataHolder == null) {
            return isCurrent;
        }

        // A definition that differs from the holder's item type rules the entry out before
        // progress is considered.
        if(getDefinition() != defintion) {
            return false;
        }

        // With progress 5000, the result is true only if the holder reports a non-zero duration of
        // exactly 5000. With progress 0, it is true only if the holder has no progress and the
        // media id matches.
        if (progress != 0) {
            isCurrent = hasProgress() && progress == getPlayPosition();
        } else {
            if (!hasProgress()) {
                isCurrent = mediaBean.mediaid == mediaID;
            }
        }

        return isCurrent;
    }

    public boolean isFirst() {
        VideosBean videosBean = getCurrentVideo();
        List<VideosBean> youlikes = getVideoList();
        if (videosBean != null && youlikes != null && youlikes.size()>=1) {
            VideosBean first = youlikes.get(0);
            return TextUtils.equals(videosBean.ci, first.ci);
        }
        return false;
    }

    public VideosBean nextVideo() {
        VideosBean videosBean = null;
        List<VideosBean> videoList = getVideoList();
        if (videoList != null && mCurrentVideo != null) {
            // Lookup is by equals first, then by ci through indexOfCurrent.
            int index = videoList.indexOf(mCurrentVideo);
            if (index < 0) {
                index = indexOfCurrent(videoList);
            }
            int next = index + 1;
            Logger2.log(TAG, "currt ci = " + mCurrentVideo.ci + "; index = " + index);
            // With three episodes, index 1 moves to index 2 and makes it current. Index 2 returns
            // null and leaves the current episode as it is.
            if (index != videoList.size() - 1 && next != videoList.size()) {
                videosBean = videoList.get(next);
                setCurrentVideo(videosBean);
            }
        }
        return videosBean;
    }

    public VideosBean prevVideo() {
        VideosBean videosBean = null;
        List<VideosBean> videoList = getVideoList();
        if (videoList != null && mCurrentVideo != null) {

            int index = videoList.indexOf(mCurrentVideo);
            if (index < 0) {
                index = indexOfCurrent(videoList);
            }
            int prev = index - 1;
            // At index 0 nothing earlier exists, so null is returned and the current episode
            // stays.
            if (index != 0 && prev >= 0) {
                videosBean = videoList.get(prev);
                setCurrentVideo(videosBean);
            }
        }
        return videosBean;
    }

}
