/*
 * Keeps a page index and a small integer state for paged loads. nextPage moves forward and sets
 * state 3, which isLastPage reports. resetPage and resetToPage set state 1, which isFirstPage
 * reports. These steps only change fields; subclasses add the requests.
 */
package com.xiaomi.children.video.model;

import com.xiaomi.commonlib.jetpack.viewmodle.BaseViewModel;

public class PageViewModel extends BaseViewModel {

    private int pageIndex;  //Number of pages currently loaded
    private int state; //State of loading page

    public int getPageIndex() {
        return pageIndex;
    }

    public int getState() {
        return state;
    }

    public boolean isFirstPage() {
        return state == 1;
    }

    public boolean isLastPage() {
        return state == 3;
    }

    protected void nextPage() {
        setState(3);
        setPageIndex(getPageIndex() + 1);
    }

    protected void resetPage() {
        setState(1);
        setPageIndex(1);
    }

    protected void resetToPage(int page) {
        setState(1);
        setPageIndex(page);
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public void setState(int state) {
        this.state = state;
    }
}
