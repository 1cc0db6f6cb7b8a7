/*
 * The base class for picker search requests. Callers set the search key, page size, max id and
 * pass-through text, and onCreateParams turns them into one cached PickerSearchParameters that is
 * refreshed on each call. Subclasses add their own fields and build the Retrofit call, using
 * checkParams to refuse params without search text. The compressed app list is fetched from
 * AccountUtils and then reused while it stays non-empty.
 */
package com.miui.personalassistant.picker.business.search.model.request

import android.content.Context
import android.text.TextUtils
import app.picker.request2.PersonalizedRequestHelper
import com.miui.personalassistant.picker.business.search.model.PickerSearchService
import com.miui.personalassistant.picker.business.search.model.params.PickerSearchParameters
import com.miui.personalassistant.picker.business.stackedit.StackState
import com.miui.personalassistant.picker.core.bean.Card
import com.miui.personalassistant.picker.repository.base.BasicPagingRequest
import com.miui.personalassistant.picker.repository.response.CardPagingResponse
import com.miui.personalassistant.utils.AccountUtils

abstract class PickerSearchRequest(
    context: Context
) : BasicPagingRequest<PickerSearchParameters, PickerSearchService, CardPagingResponse<Card>>(context) {

    private var mSearchKey: String? = null
    private var mPageSize: Int = 0
    /**
     * Public so subclasses can copy it into their params, and set through setMaxId.
     */
    var mMaxId: Long = 0
    /**
     * Created on the first onCreateParams call that has a key, then reused. Fields set on it by
     * subclasses therefore stay between pages unless they are overwritten.
     */
    private var mParams: PickerSearchParameters? = null
    private var mCompressedAppListString: String? = null

    override fun getServiceClass(): Class<PickerSearchService> {
        return PickerSearchService::class.java
    }

    fun setMaxId(maxId: Long) {
        mMaxId = maxId
    }

    fun setPageSize(pageSize: Int) {
        mPageSize = pageSize
    }

    fun setPassThroughContent(passThroughContent: String?) {
        mPassThroughContent = passThroughContent
    }

    var mPassThroughContent: String? = null

    fun setSearchKey(searchKey: String?) {
        mSearchKey = searchKey
    }

    override fun onCreateParams(): PickerSearchParameters? {
        // With a null or empty key no params are made, and every subclass shown then returns null
        // as well.
        if (TextUtils.isEmpty(mSearchKey)) {
            return null
        }

        // The supported card lists are set only when the object is first created, not on later
        // calls.
        val params = mParams ?: PickerSearchParameters().apply {
            this.setSupportedCards(
                PersonalizedRequestHelper.allCardTypes,
                PersonalizedRequestHelper.extraCardTypes
            )
        }.also {
            mParams = it
        }

        params.setSearchKey(mSearchKey)
        // mPageIndex comes from the paging base class.
        params.setPageNum(mPageIndex)

        // A size of 0 or less leaves the earlier pageSize in place, which is null on the first
        // call.
        if (mPageSize > 0) {
            params.setPageSize(mPageSize)
        }

        // Runs before setStackParams, so this order decides which values the stack state can
        // overwrite.
        params.setCompressedAppList(requiresCompressedAppList())
        params.setStackParams()
        params.setSupportPay(StackState.supportPay)

        return params
    }

    private fun requiresCompressedAppList(): String? {
        // Keeps the cached string if it is non-empty. Otherwise it asks AccountUtils again, so a
        // null or empty result is retried on the next call.
        mCompressedAppListString = mCompressedAppListString.takeIf {
            !it.isNullOrEmpty()
        } ?: AccountUtils.getCompressedAppList()
        return mCompressedAppListString
    }

    fun checkParams(params: PickerSearchParameters?): Boolean {
        // True only when params is non-null and its search text is non-empty. Null params give
        // null text and therefore false.
        return !params?.info?.searchInfo.isNullOrEmpty()
    }

}
