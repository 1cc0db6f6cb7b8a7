/*
 * Widget search paging source with a fixed page size of 10. It supplies a widget search request
 * for the base class to configure.
 */
package com.miui.personalassistant.picker.business.search.model.pagingsource

import android.content.Context
import com.miui.personalassistant.picker.business.search.model.request.PickerSearchRequest
import com.miui.personalassistant.picker.business.search.model.request.PickerWidgetSearchRequest

/**
 * 微件搜索分页源（每页10个）
 */
class PickerWidgetSearchPagingSource(context: Context) : PickerSearchPagingSource(context, 10) {

    override fun onCreateSearchRequest(context: Context?): PickerSearchRequest {
        // The non-null assertion throws NullPointerException when the context is null.
        return PickerWidgetSearchRequest(context!!)
    }

}
