/*
 * Fetches a list page by page. load and loadByUser reset the index to page 0 and enqueue the
 * request, while next increments the index and enqueues again; both register this object as the
 * callback. onResponse updates the end flag, attaches a PagingInfo, forwards the response to
 * mActualCallback and rolls the index back on failure. mPageIndex, isTheEnd and isPagingRunning
 * are shared across these calls. next does not check isTheEnd or isPagingRunning itself; those are
 * exposed through getters for the caller.
 */
package com.miui.personalassistant.picker.feature.paging;

import android.content.Context;

import com.miui.personalassistant.picker.repository.base.BasicPagingRequest;
import com.miui.personalassistant.picker.repository.base.RequestCallback;
import com.miui.personalassistant.picker.repository.base.ResponseWrapper;
import com.miui.personalassistant.picker.repository.response.CardPagingResponse;

public abstract class PagingSource<T> implements RequestCallback<CardPagingResponse<T>> {

    protected int mPageIndex;
    protected int mPageSize;

    protected boolean isTheEnd;
    protected boolean isPagingRunning;

    private BasicPagingRequest mActualRequest;
    protected RequestCallback<CardPagingResponse<T>> mActualCallback;

    /**
     * createPagingRequest runs inside this superclass constructor, before subclass fields are
     * initialized, so implementations can rely only on the context argument.
     */
    public PagingSource(Context context, int pageSize) {
        mPageSize = pageSize;
        mActualRequest = createPagingRequest(context);
    }

    /**
     * create paging request
     */
    public abstract BasicPagingRequest createPagingRequest(Context context);

    /**
     * Null data also counts as the end, so a failed response, whose wrapper has no data, sets
     * isTheEnd to true.
     */
    private boolean checkIfToTheEnd(ResponseWrapper<CardPagingResponse<T>> response) {
        if (response.data == null) {
            return true;
        } else {
            return !response.data.hasNext;
        }
    }

    /**
     * Reports the number of cards actually returned, which can be smaller than mPageSize, and 0
     * when data or the card list is absent.
     */
    private int checkRealPageSize(ResponseWrapper<CardPagingResponse<T>> response) {
        if (response.data != null && response.data.cardList != null) {
            return response.data.cardList.size();
        } else {
            return 0;
        }
    }

    /**
     * load every things from page 0, manual or auto trig
     */
    private void loadInternal(boolean isManualTrig) {
        // isPagingRunning is set only by next, so isRunning reports paging requests and not
        // reloads from page 0.
        mPageIndex = PagingInfo.FIRST_PAGE;
        mActualRequest
                .setManualTrig(isManualTrig)
                .setPageIndex(mPageIndex)
                .enqueueWithCallback(this);
    }

    public void setCallback(RequestCallback<CardPagingResponse<T>> callback) {
        this.mActualCallback = callback;
    }

    public int getPageIndex() {
        return mPageIndex;
    }

    public int getPageSize() {
        return mPageSize;
    }

    public boolean isTheEnd() {
        return isTheEnd;
    }

    public boolean isRunning() {
        return isPagingRunning;
    }

    public void load() {
        loadInternal(false);
    }

    public void loadByUser() {
        loadInternal(true);
    }

    /**
     * The pre-increment sends the new index, e.g. from page 0 this requests page 1.
     */
    public void next() {
        isPagingRunning = true;
        mActualRequest
                .setPageIndex(++mPageIndex)
                .enqueueWithCallback(this);
    }

    @Override
    public void onResponse(ResponseWrapper<CardPagingResponse<T>> response) {
        // Cleared before the callback is dispatched, so the callback sees isRunning as false and
        // can call next again.
        isPagingRunning = false;
        isTheEnd = checkIfToTheEnd(response);

        if (mActualCallback != null) {
            // Built from mPageIndex before the rollback below, so a failed page 2 is reported with
            // pageIndex 2. The index then drops to 1, and the next call to next requests page 2
            // again.
            PagingInfo pagingInfo = new PagingInfo(mPageIndex,
                    checkRealPageSize(response), checkIfToTheEnd(response));
            response.pagingInfo = pagingInfo;
            mActualCallback.onResponse(response);
        }

        // restore to previous index if failure
        if (mPageIndex > PagingInfo.FIRST_PAGE && !response.isSuccessful) {
            // The condition already ensures mPageIndex is at least 1, so the result is never below
            // 0.
            mPageIndex = Math.max(0, --mPageIndex);
        }
    }

}
