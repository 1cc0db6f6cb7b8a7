/*
 * Sets the search keywords on the paging source, then calls next() when triggering is requested
 * and load() otherwise.
 */
package com.miui.personalassistant.picker.business.search.util

import com.miui.personalassistant.picker.business.search.model.pagingsource.PickerSearchPagingSource

fun PickerSearchPagingSource.execute(searchKey: String, shouldTrigger: Boolean) {
    setKeyWords(searchKey)
    if (shouldTrigger) {
        next()
    } else {
        load()
    }
}
