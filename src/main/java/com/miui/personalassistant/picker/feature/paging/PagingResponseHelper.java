/*
 * Routes the single RequestCallback entry point to the four PagingResponseCallback hooks, so
 * subclasses only implement load and paging success and failure. PagingSource attaches a
 * PagingInfo to each response before forwarding it here, and that info picks the branch.
 */
package com.miui.personalassistant.picker.feature.paging;

import com.miui.personalassistant.picker.repository.base.RequestCallback;
import com.miui.personalassistant.picker.repository.base.ResponseWrapper;
import com.miui.personalassistant.picker.repository.response.CardPagingResponse;

/**
 * dispatch paging on the same method,
 * but [Load] and [Paging] are on different situation.
 */
public abstract class PagingResponseHelper<T> implements RequestCallback<CardPagingResponse<T>>, PagingResponseCallback<T> {

    @Override
    public final void onResponse(ResponseWrapper<CardPagingResponse<T>> response) {
        PagingInfo pagingInfo = response != null ? response.pagingInfo : null;
        // A missing PagingInfo, as with a null response, counts as a first-page load, so such
        // failures reach onLoadFailure rather than onPagingFailure.
        boolean isLoad = pagingInfo == null || pagingInfo.isFirstPage();
        if (response != null && response.isSuccessful) {
            if (isLoad) {
                onLoadComplete(pagingInfo, response);
            } else {
                onPagingComplete(pagingInfo, response);
            }
        } else {
            // A null response still produces a failure callback, with code -1 and a fixed message,
            // instead of throwing.
            int errorCode = response == null ? -1 : response.errorCode;
            String errorMsg = response == null ? "response is null" : response.errorMsg;
            if (isLoad) {
                onLoadFailure(pagingInfo, errorCode, errorMsg);
            } else {
                onPagingFailure(pagingInfo, errorCode, errorMsg);
            }
        }
    }

}
