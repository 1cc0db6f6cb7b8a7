/*
 * Pages Card items through one PickerCardListRequest that createPagingRequest builds on its first
 * call and then caches. The init block and the setters write the page uuid and type into that
 * request. Because they use !!, the request must already exist when they run.
 */
package com.miui.personalassistant.picker.feature.paging

import android.content.Context
import android.text.TextUtils
import com.miui.personalassistant.picker.core.bean.Card
import com.miui.personalassistant.picker.repository.base.BasicPagingRequest
import app.picker.request.PickerCardListRequest

open class PickerCommonPagingSource(
    context: Context,
    requestPageSize: Int,
    pageUuid: String?,
    pageType: Int
) : PagingSource<Card>(
    context,
    requestPageSize
) {

    private var mRequest: PickerCardListRequest? = null

    init {
        mRequest!!.apply {
            // A null or empty uuid leaves both fields unchanged, so pageType is applied only
            // together with a uuid.
            if (!TextUtils.isEmpty(pageUuid)) {
                this.pageUuid = pageUuid!!
                this.pageType = pageType
            }

        }
    }

    override fun createPagingRequest(context: Context): BasicPagingRequest<*, *, *> {
        // Returning the cached request keeps the uuid and type already written to it.
        mRequest?.let { return it }
        return PickerCardListRequest(context).apply {
            mRequest = this
        }
    }

    open fun setPageType(pageType: Int) {
        mRequest!!.pageType = pageType
    }

    open fun setPageUuid(pageUuid: String?) {
        // Null or empty input keeps the previous uuid.
        if (TextUtils.isEmpty(pageUuid)) {
            return
        }
        mRequest!!.pageUuid = pageUuid!!
    }
}
