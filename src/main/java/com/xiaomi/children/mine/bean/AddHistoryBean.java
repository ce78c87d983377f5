package com.xiaomi.children.mine.bean;

import com.xiaomi.commonlib.http.DataProtocol;

public class AddHistoryBean implements DataProtocol {

    public long mediaId;//大类ID
    // mediaType==4 的时候替换 episodeNum=nodeid
    public String nodeid;
    public long playId;//mediaType==3时有值 音频的id
    public String moviePercent;//剧集播放进度
    public String episodeNum;//剧集:故事会的场景 当前播放到多少集
    public String percent;//当前选集的播放进度（单集）
    public long seconds;//已观看秒数
    public int source;
    public int mediaType;//视频类型 1:视频，3:音频
    public String channel;

    /**
     * For mediaType 4, nodeid replaces episodeNum. With mediaType 4 and nodeid "n1", this returns
     * "n1" whatever episodeNum holds.
     */
    public String getEpisodeNum() {
        return mediaType == 4 ? nodeid : episodeNum;
    }
}
