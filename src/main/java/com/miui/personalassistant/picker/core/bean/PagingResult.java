/*
 * Carries one page of a paged load back to its caller, either as a success holding the page's
 * items and whether the list has ended, or as a failure holding an error code and message.
 * Instances come only from the two static factories, and the page info and cache flag are set
 * afterwards through setters. A failure leaves data null and isEnd false, while a success leaves
 * errorCode at 0 and errorMsg null.
 */
package com.miui.personalassistant.picker.core.bean;

import com.miui.personalassistant.picker.core.track.pagelocal.PageInfo;

import java.util.List;

/**
 * 分页结果bean对象
 * data：当前页的数据
 * pageIndex：页码
 * isTheEnd：列表是否翻页到最后一页
 */
public class PagingResult<T> {
    /**
     * Pages count from zero, so isFirstPage is true for pageIndex 0 and false for 1, the second
     * page.
     */
    public static final int FIRST_PAGE_INDEX = 0;
    private List<T> data;

    private int pageIndex;
    private boolean isTheEnd;
    private int errorCode;
    private String errorMsg;
    private PageInfo pageInfo;

    private boolean isCache;

    private PagingResult(int pageIndex, boolean isTheEnd, List<T> data) {
        this.pageIndex = pageIndex;
        this.isTheEnd = isTheEnd;
        this.data = data;
    }

    private PagingResult(int pageIndex, int errorCode, String errorMsg) {
        this.pageIndex = pageIndex;
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }

    public static <T> PagingResult<T> createFailure(int pageIndex, int errorCode, String errorMsg) {
        return new PagingResult<>(pageIndex, errorCode, errorMsg);
    }

    public static <T> PagingResult<T> createSuccess(int pageIndex, boolean isTheEnd, List<T> data) {
        return new PagingResult<>(pageIndex, isTheEnd, data);
    }

    public List<T> getData() {
        return data;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public PageInfo getPageInfo() {
        return pageInfo;
    }

    public boolean isCache() {
        return isCache;
    }

    public boolean isEnd() {
        return isTheEnd;
    }

    public boolean isFirstPage() {
        return pageIndex == FIRST_PAGE_INDEX;
    }

    public void setCache(boolean cache) {
        isCache = cache;
    }

    /**
     * Builds a new PageInfo from the four values on each call, replacing any one set before.
     */
    public void setPageInfo(String pageUuid, int pageType, String pageTitle, String pageIcon) {
        this.pageInfo = new PageInfo(pageUuid, pageType, pageTitle, pageIcon);
    }
}
