/*
 * Adds backward paging on top of PageViewModel. lastPage tracks the page reached going back, and
 * state 2, reported by isPreviousState, marks that mode.
 */
package com.xiaomi.children.video.model;

public class PageViewModel2 extends PageViewModel {

    private int lastPage; //Page reached when loading backwards

    public int getLastPage() {
        return lastPage;
    }


    public boolean isPreviousState() {
        return getState() == 2;
    }

    /**
     * Seeds lastPage from the page index when it is 0, then steps down, never below 1. Example:
     * index 5 gives 4, and lastPage 1 stays 1.
     */
    public void loadPreviousPage() {
        setState(2);
        if (lastPage == 0) {
            lastPage = super.getPageIndex();
        }
        if (lastPage > 1) {
            lastPage -= 1;
        } else {
            lastPage = 1;
        }
    }

    public void setLastPage(int lastPage) {
        this.lastPage = lastPage;
    }
}
