/*
 * A LiveEvent that carries one search keyword, set once at construction and read through
 * getKeyword.
 */
package com.xiaomi.children.search.event;

import com.jeremyliao.liveeventbus.core.LiveEvent;

public class SearchEvent implements LiveEvent {

    private String keyword;

    public SearchEvent(String keyword) {
        this.keyword = keyword;
    }

    public String getKeyword() {
        return keyword;
    }
}
