/*
 * Holds a page number and page size for paged requests. They start at page 1 and size 20 unless
 * the two-argument constructor or the setters are used.
 */
package com.xiaomi.businesslib.view.refresh;

public class PageParams {
    public static final int DEFAULT_PAGE_NUM = 1;
    public static final int DEFAULT_PAGE_SIZE = 20;

    public PageParams() {
        pageNum = DEFAULT_PAGE_NUM;
        pageSize = DEFAULT_PAGE_SIZE;
    }

    /**
     * The fields are public, so callers may read and write them directly as well as through the
     * accessors.
     */
    public int pageSize;

    public int getPageSize() {
        return pageSize;
    }

    public int getPageNum() {
        return pageNum;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public void setPageNum(int pageNum) {
        this.pageNum = pageNum;
    }

    public int pageNum;

    public PageParams(int pageNum, int pageSize) {
        this.pageNum = pageNum;
        this.pageSize = pageSize;
    }
}
