/*
 * Supplies card pages for the filter page through a PickerFilterRequest. Each createPagingRequest
 * call builds a new request and keeps it in mFilterRequest, and reading that field before the
 * first call throws.
 */
package com.miui.personalassistant.picker.business.filter

import android.content.Context
import com.miui.personalassistant.picker.core.bean.Card
import com.miui.personalassistant.picker.feature.paging.PagingSource
import com.miui.personalassistant.picker.repository.base.BasicPagingRequest

class PickerFilterPagingSource(
    context: Context?,
    pageSize: Int
) : PagingSource<Card>(context, pageSize) {
    lateinit var mFilterRequest: PickerFilterRequest
    override fun createPagingRequest(context: Context?): BasicPagingRequest<*, *, *> {
        mFilterRequest = PickerFilterRequest(context)
        return mFilterRequest
    }
}
