package com.miui.personalassistant.picker.feature.paging;

import com.miui.personalassistant.picker.repository.base.ResponseWrapper;
import com.miui.personalassistant.picker.repository.response.CardPagingResponse;

/**
 * Dispatched by PagingResponseHelper: page 0 or a missing pagingInfo goes to the load methods,
 * later pages to the paging methods. pagingInfo may be null in the load methods.
 */
public interface PagingResponseCallback<T> {

    /**
     * first page was loaded by {@link PagingSource#load()}
     * use it to init data
     */
    void onLoadComplete(PagingInfo pagingInfo, ResponseWrapper<CardPagingResponse<T>> wrapper);

    /**
     * if first page is failure by {@link PagingSource#load()}
     */
    void onLoadFailure(PagingInfo pagingInfo, int errorCode, String errorMsg);


    /**
     * next page is loaded by {@link PagingSource#next()}
     * use it to update data
     */
    void onPagingComplete(PagingInfo pagingInfo, ResponseWrapper<CardPagingResponse<T>> wrapper);

    /**
     * if next page is failure by {@link PagingSource#next()}
     */
    void onPagingFailure(PagingInfo pagingInfo, int errorCode, String errorMsg);

}
