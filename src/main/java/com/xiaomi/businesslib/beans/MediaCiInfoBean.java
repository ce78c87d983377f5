/*
 * One group of episodes in a media item's JSON; MediaBean keeps only the first group's videos.
 */
package com.xiaomi.businesslib.beans;

import com.xiaomi.commonlib.http.DataProtocol;

import java.util.List;

public class MediaCiInfoBean implements DataProtocol {
    public int orderby;
    public int style;
    public List<VideosBean> videos;
}
