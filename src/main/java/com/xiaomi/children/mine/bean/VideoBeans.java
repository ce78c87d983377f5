/*
 * Wraps a play-list response. Both lists default to an immutable empty list, so adding to one
 * without reassigning it throws UnsupportedOperationException.
 */
package com.xiaomi.children.mine.bean;

import com.xiaomi.businesslib.beans.ViewedVideoBean;
import com.xiaomi.commonlib.http.DataProtocol;

import java.util.Collections;
import java.util.List;

public class VideoBeans implements DataProtocol {

    public static final String RECOMMEND_LIST_ID = "0";

    public String playlistId;
    public List<ViewedVideoBean> content = Collections.emptyList();
    public List<PlayListBean> listItemModels = Collections.emptyList();

}
