/*
 * Supplies the shared search paging source with an app search request, so the base class fills
 * that request with page size, keywords, max id and pass-through content.
 */
package com.miui.personalassistant.picker.business.search.model.pagingsource

import android.content.Context
import com.miui.personalassistant.picker.business.search.model.request.PickerAppSearchRequest
import com.miui.personalassistant.picker.business.search.model.request.PickerSearchRequest

/**
 * 应用搜索分页源（默认每页3个）
 */
class PickerAppSearchPagingSource(
    context: Context,
    pageSize: Int = 3  // 应用搜索默认每页3个
) : PickerSearchPagingSource(context, pageSize) {
    
    override fun onCreateSearchRequest(context: Context?): PickerSearchRequest {
        // The non-null assertion throws NullPointerException if the paging layer passes a null
        // context.
        return PickerAppSearchRequest(context!!)
    }
}
