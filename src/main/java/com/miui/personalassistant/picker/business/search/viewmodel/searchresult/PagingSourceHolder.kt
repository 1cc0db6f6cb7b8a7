/*
 * Creates and holds one paging source per search type. Each source is built lazily on first use,
 * together with a parser whose loadType matches the number select maps it to: 1 for app, 2 for
 * suit, 3 for widget and -1 for service direct. All four parsers share the given
 * SearchRequestCenter, so responses from every source feed the same request count and the same
 * response center.
 */
package com.miui.personalassistant.picker.business.search.viewmodel.searchresult

import android.app.Application
import com.miui.personalassistant.picker.business.search.model.pagingsource.PickerAppSearchPagingSource
import com.miui.personalassistant.picker.business.search.model.pagingsource.PickerMaMlSuitSearchPagingSource
import com.miui.personalassistant.picker.business.search.model.pagingsource.PickerSearchPagingSource
import com.miui.personalassistant.picker.business.search.model.pagingsource.PickerServiceDirectSearchPagingSource
import com.miui.personalassistant.picker.business.search.model.pagingsource.PickerWidgetSearchPagingSource

/**
 * pagingSource holder for search result.
 */
class PagingSourceHolder internal constructor(application: Application, requestCenter: SearchRequestCenter) {

    val mAppPagingSource: PickerAppSearchPagingSource by lazy {
        PickerAppSearchPagingSource(application).apply {
            setCallback(SearchAppResponseParser(1, requestCenter))
        }
    }
    val mSuitPagingSource:  PickerMaMlSuitSearchPagingSource by lazy {
        PickerMaMlSuitSearchPagingSource(application).apply {
            setCallback(SearchSuitResponseParser(2, requestCenter))
        }
    }
    val mWidgetPagingSource:  PickerWidgetSearchPagingSource by lazy {
        PickerWidgetSearchPagingSource(application).apply {
            setCallback(SearchWidgetResponseParser(3, requestCenter))
        }
    }
    val mServiceDirectPagingSource: PickerServiceDirectSearchPagingSource by lazy {
        PickerServiceDirectSearchPagingSource(application).apply {
            setCallback(SearchServiceDirectResponseParser(-1, requestCenter))
        }
    }

    /**
     * Returns each source to its first-page cursor, either a zero maxId or an empty pass-through;
     * touching all four properties also builds any source not yet created.
     */
    internal fun resetPagingSourceParameters() {
        mAppPagingSource.apply { setMaxId(0) }
        mSuitPagingSource.apply { setMaxId(0) }
        mWidgetPagingSource.apply { setPassThroughContent("") }
        mServiceDirectPagingSource.apply { setPassThroughContent("") }
    }

    /**
     * Any unknown type yields null, so callers must handle a type that has no source.
     */
    internal fun select(loaderType: Int): PickerSearchPagingSource? {
        when (loaderType) {
            1 -> return mAppPagingSource
            2 -> return mSuitPagingSource
            3 -> return mWidgetPagingSource
            -1 -> return mServiceDirectPagingSource
            else -> return null
        }
    }
}
