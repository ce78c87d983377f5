/*
 * Holder for a list of viewed records and a playlist id, with a bulk audio-flag setter.
 */
package com.xiaomi.businesslib.beans;

import com.xiaomi.commonlib.http.DataProtocol;

import java.util.Collections;
import java.util.List;

public class ViewedVideoBeans implements DataProtocol {
    /**
     * Reading it before assignment gives an immutable empty list, not null.
     */
    public List<ViewedVideoBean> content = Collections.emptyList();
    public String playlistId;


    /**
     * Skips a null list and null entries.
     */
    public static void setIsAudio(boolean isAudio,List<ViewedVideoBean> list){
        if(list != null){
            for(int i = 0;i< list.size();i++){
                ViewedVideoBean bean = list.get(i);
                if(bean == null){
                    continue;
                }
                bean.setIsAudio(isAudio);
            }
        }
    }
}
