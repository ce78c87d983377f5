/*
 * List item carrying a MediaBean that always reports itself as not empty, whatever its fields
 * hold.
 */
package com.xiaomi.businesslib.beans;

import com.xiaomi.businesslib.ui.BeanListItem;

import java.util.List;

public class EmptyMediaBean implements BeanListItem {

    public MediaBean mediaBean;
    private List<VideosBean> videoList;




    @Override
    public boolean isEmpty() {
        return false;
    }

    @Override
    public int getItemType() {
        return 5;
    }
}
