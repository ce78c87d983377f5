package com.xiaomi.children.mine.bean;

import com.xiaomi.commonlib.http.DataProtocol;

/**
 * One element of the JSON body list sent by addPlayList and deletePlayList.
 */
public class AddPlayListBean implements DataProtocol {
    public long mediaId;//大类ID
    public String mediaName;//视频名字
    public long timestamp;//时间戳
    public String cid;//视频id
    public String percent;
}
