package com.miui.personalassistant.picker.business.search.viewmodel.searchresult

import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger

/**
 * State of the current search, reset at the start of each accepted load.
 */
internal class SearchRequestRecord {

    /**
     * true if load data is for loading more pages,
     */
    val isPaging = AtomicBoolean(false)

    /**
     * count of requests for current search behavior
     */
    val mRequestCount = AtomicInteger(0)

    /**
     * store the request types issued for the current search behavior.
     */
    val mRequestTypes: CopyOnWriteArrayList<Int> by lazy { CopyOnWriteArrayList() }

    /**
     * Whether a request is running
     */
    val isRunning = AtomicBoolean(false)

    /**
     * Clears isRunning too, so callers set it again after this.
     */
    fun reset() {
        isPaging.set(false)
        mRequestCount.set(0)
        mRequestTypes.clear()
        isRunning.set(false)
    }
}
