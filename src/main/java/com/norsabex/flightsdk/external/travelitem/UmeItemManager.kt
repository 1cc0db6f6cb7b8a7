/*
 * Holds shared, nullable references that a host assigns through setters before items read them: a
 * resource provider, a coroutine scope and a download controller, plus a public activity id.
 */
package com.norsabex.flightsdk.external.travelitem

import android.util.Log
import com.norsabex.flightsdk.external.util.UmeDownloadController
import kotlinx.coroutines.CoroutineScope

/**
 * Item manager
 * 用于获取外部Activity传入给item的若干变量
 */
object UmeItemManager {

    private const val TAG = "UmeSDK_UmeItemManager"

    /**
     * Only this field is volatile, so only its writes are guaranteed visible across threads.
     */
    @Volatile
    internal var resourceProvider : UmeItemViewResourceProvider ? = null

    internal var viewModelScope : CoroutineScope ? = null

    internal var downloadController : UmeDownloadController ? = null

    var activityId : String ? = null

    fun setResourceProvider(resourceProvider : UmeItemViewResourceProvider ?) {
        this.resourceProvider = resourceProvider
    }

    fun setViewModelScope(viewModelScope : CoroutineScope ?) {
        this.viewModelScope = viewModelScope
    }

    fun setDownloadController(downloadController : UmeDownloadController ?) {
        this.downloadController = downloadController
    }

    /**
     * Clears the three injected references but leaves activityId as it was.
     */
    fun release() {
        Log.i(TAG, "release")
        resourceProvider = null
        viewModelScope = null
        downloadController = null
    }

}
