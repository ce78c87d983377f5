/*
 * Bundles the playing video, page index, playlist id, one media item and the video and media lists
 * into a single LiveEvent payload with public fields.
 */
package com.mi.playerlib.bean;

import com.jeremyliao.liveeventbus.core.LiveEvent;
import com.xiaomi.businesslib.beans.MediaBean;
import com.xiaomi.businesslib.beans.VideosBean;

import java.util.List;

public class SysMediatorData implements LiveEvent {
    public VideosBean mCurrPlayingVideo;
    public int mPageIndex;
    public List<VideosBean> mVideosList;
    public MediaBean mMediaBean;
    public int mPlaylistId;
    public List<MediaBean> mediaBeanList;
}
