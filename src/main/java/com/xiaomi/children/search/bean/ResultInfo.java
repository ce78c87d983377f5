/*
 * Holds one search hit: an id, a free flag, a poster image URL, a title and a link. Gson fills it,
 * and the result list reads it. It always reports the ratio text-image view type, so every hit is
 * drawn by the holder registered for that type.
 */
package com.xiaomi.children.search.bean;

import com.google.gson.annotations.SerializedName;
import com.xiaomi.businesslib.view.refresh.adapter.multi.BindableData;
import com.xiaomi.businesslib.view.refresh.adapter.multi.ViewTypeConstants;
import com.xiaomi.commonlib.http.DataProtocol;

import java.io.Serializable;

public class ResultInfo implements BindableData, Serializable, DataProtocol {

    private long id;
    private boolean isFree;
    /**
     * Gson fills this from the JSON key "images", not from a key named after the field.
     */
    @SerializedName("images")
    private String posterUrl;
    private String title;
    private String url;

    @Override
    public int getItemType() {
        return ViewTypeConstants.RATIO_TEXT_IMAGE;
    }

    public long getId() {
        return id;
    }

    public String getPosterUrl() {
        return posterUrl;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public boolean isFree() {
        return isFree;
    }

    public void setFree(boolean free) {
        isFree = free;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setPosterUrl(String posterUrl) {
        this.posterUrl = posterUrl;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Accepts every instance, including one whose fields were never set.
     */
    @Override
    public boolean checkData() {
        return true;
    }
}
