/*
 * Holds the shared dependencies that item views use: a resource provider, a coroutine scope, an
 * activity id and a download controller, each set through its setter. UmeDisplayWrapper and
 * UmeItemView read resourceProvider on each use, and treat null as a logged failure.
 */
package com.norsabex.flightsdk.item

import android.util.Log
import kotlinx.coroutines.CoroutineScope

internal object UmeItemManager {
    /**
     * 资源提供类
     */
    @Volatile
    internal var resourceProvider: UmeItemViewResourceProvider? = null

    /**
     * 协程管理
     */
    internal var viewModelScope: CoroutineScope? = null

    var activityId:String? = null

    /**
     * 下载控制器
     */
    internal var downloadController: UmeDownloadController? = null

    fun setResourceProvider(resourceProvider: UmeItemViewResourceProvider?) {
        this.resourceProvider = resourceProvider
    }

    fun setViewModelScope(viewModelScope: CoroutineScope?) {
        this.viewModelScope = viewModelScope
    }

    fun setDownloadController(downloadController: UmeDownloadController?) {
        this.downloadController = downloadController
    }

    /**
     * Clears the provider, the scope and the controller, but leaves activityId as it is.
     */
    fun release() {
        Log.i("Travel.UmeItemManager", "release")
        resourceProvider = null
        viewModelScope = null
        downloadController = null
    }
}
