/*
 * Holds the search state that every search paging source shares and pushes it into the request the
 * subclass builds. createPagingRequest asks the subclass for a request, stores it and sets its
 * page size. After that, the setters update both their cached field and the stored request.
 * Setters called before any request exists only change the fields, because createPagingRequest
 * copies nothing but the page size.
 */
package com.miui.personalassistant.picker.business.search.model.pagingsource

import android.content.Context
import com.miui.personalassistant.picker.business.search.model.request.PickerSearchRequest
import com.miui.personalassistant.picker.core.bean.Card
import com.miui.personalassistant.picker.feature.paging.PagingSource
import com.miui.personalassistant.picker.repository.base.BasicPagingRequest
import com.miui.personalassistant.picker.repository.base.RequestCallback
import com.miui.personalassistant.picker.repository.response.CardPagingResponse

/**
 * 搜索分页源基类
 */
abstract class PickerSearchPagingSource(
    context: Context,
    pageSize: Int
) : PagingSource<Card>(context, pageSize) {

    /**
     * The field is kept as an empty string rather than null, so getKeyWords never returns null.
     */
    private var mSearchKeyWords: String = ""
    private var mSearchRequest: PickerSearchRequest? = null
    private var mMaxId: Long = 0
    private var mPassThroughContent: String = ""
    override fun setCallback(callback: RequestCallback<CardPagingResponse<Card>>?) {
        super.setCallback(callback)
    }

    /**
     * 获取搜索关键词
     */
    fun getKeyWords(): String {
        return mSearchKeyWords
    }

    /**
     * 设置搜索关键词
     */
    fun setKeyWords(keyWords: String?) {
        mSearchKeyWords = keyWords ?: ""
        // The request receives the raw argument, which may be null, while the field stores an
        // empty string in that case.
        mSearchRequest?.setSearchKey(keyWords)
    }

    /**
     * 设置 MaxId
     */
    fun setMaxId(maxId: Long) {
        mMaxId = maxId
        mSearchRequest?.setMaxId(mMaxId)
    }

    /**
     * 设置透传内容
     */
    fun setPassThroughContent(passThroughContent: String?) {
        mPassThroughContent = passThroughContent ?: ""
        mSearchRequest?.setPassThroughContent(passThroughContent)
    }

    /**
     * Each call replaces the stored request, so later setter calls affect only the newest request.
     */
    override fun createPagingRequest(context: Context?): BasicPagingRequest<*, *, *> {
        mSearchRequest = onCreateSearchRequest(context)
        // mPageSize comes from the constructor, for example 3 for app search and 10 for widget
        // search.
        mSearchRequest!!.setPageSize(mPageSize)
        return mSearchRequest!!
    }

    /**
     * 创建搜索请求（由子类实现）
     */
    abstract fun onCreateSearchRequest(context: Context?): PickerSearchRequest
}
