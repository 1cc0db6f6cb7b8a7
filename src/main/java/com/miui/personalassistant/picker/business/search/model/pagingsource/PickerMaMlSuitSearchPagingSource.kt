/*
 * Supplies the shared search paging source with a MaMl suit search request, so the base class
 * configures it. Only the page size default of 3 and the request type differ from the app variant.
 */
package com.miui.personalassistant.picker.business.search.model.pagingsource

import android.content.Context
import com.miui.personalassistant.picker.business.search.model.request.PickerMaMlSuitSearchRequest
import com.miui.personalassistant.picker.business.search.model.request.PickerSearchRequest

/**
 * MaMl 组件套件搜索分页源（默认每页3个）
 */
class PickerMaMlSuitSearchPagingSource(
    context: Context,
    pageSize: Int = 3  // MaMl 组件套件搜索默认每页3个
) : PickerSearchPagingSource(context, pageSize) {
    
    override fun onCreateSearchRequest(context: Context?): PickerSearchRequest {
        // The non-null assertion throws NullPointerException when the context is null.
        return PickerMaMlSuitSearchRequest(context!!)
    }
}
