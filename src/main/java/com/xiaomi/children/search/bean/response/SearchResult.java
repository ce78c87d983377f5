/*
 * Groups a titled list of ResultInfo hits as delivered by the search request; the result fragment
 * joins the items of every group into one list.
 */
package com.xiaomi.children.search.bean.response;

import com.xiaomi.children.search.bean.ResultInfo;
import com.xiaomi.commonlib.http.DataProtocol;

import java.util.List;

public class SearchResult implements DataProtocol {

    private List<ResultInfo> items;
    private String title;

    public List<ResultInfo> getItems() {
        return items;
    }

    public String getTitle() {
        return title;
    }

    public void setItems(List<ResultInfo> items) {
        this.items = items;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
