package com.miui.personalassistant.picker.feature.paging;

/**
 * Built by PagingSource for each response. pageSize here is the number of cards actually received,
 * so it can be smaller than the requested page size, or 0 when data is missing.
 */
public class PagingInfo {

    // index = 0 means the first page
    public static final int FIRST_PAGE = 0;

    /**
     * current page (0 means the first page)
     */
    public int pageIndex;


    /**
     * the size of actual item list in current page
     */
    public int pageSize;


    /**
     * next page is not available when index is the end
     */
    public boolean isTheEnd;


    public PagingInfo(int pageIndex, int pageSize, boolean isTheEnd) {
        this.pageIndex = pageIndex;
        this.pageSize = pageSize;
        this.isTheEnd = isTheEnd;
    }


    /**
     * @return a safe index >= 0
     */
    public int getSafePageIndex() {
        // A negative index maps to the first page, e.g. -1 gives 0.
        return pageIndex < 0 ? 0 : pageIndex;
    }


    /**
     * @return <code>true</code> means current page is the first page
     */
    public boolean isFirstPage() {
        // Compares the raw index, so a negative index does not count as the first page.
        return pageIndex == 0;
    }


    @Override
    public String toString() {
        return "PagingInfo{" +
                "pageIndex=" + pageIndex +
                ", pageSize=" + pageSize +
                ", isTheEnd=" + isTheEnd +
                '}';
    }

}
