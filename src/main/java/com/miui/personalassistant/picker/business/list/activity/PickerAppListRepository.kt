/*
 * Fetches one page of app entries from the picker service and attaches each app's locally
 * installed icon before returning them. The request asks for pageIndex with a page size from K.b.
 * The network call is timed, and then icons are resolved on Dispatchers.Default, with that time
 * logged separately.
 */
package com.miui.personalassistant.picker.business.list.activity

import android.content.Context

import b.b.a.K

import com.miui.personalassistant.base.Logger
import com.miui.personalassistant.picker.business.list.PickerListRepository
import com.miui.personalassistant.picker.business.list.app.PickerListService
import com.miui.personalassistant.picker.business.list.bean.PickerListAppData
import com.miui.personalassistant.picker.business.list.bean.PickerListAppRequestParams
import com.miui.personalassistant.picker.business.list.bean.PickerListAppRequestParamsHolder
import com.miui.personalassistant.picker.util.AppInfoUtil

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class PickerAppListRepository(applicationContext: Context)
    : PickerListRepository<PickerListAppData, PickerListAppRequestParamsHolder, PickerListAppRequestParams>(applicationContext) {

    override suspend fun loadDataFromService(pageIndex: Int): List<PickerListAppData>? {
        // The leading 1 is the same in every request; only page and count vary with the call.
        val requestParams = PickerListAppRequestParams(
            1,
            page = pageIndex,
            count = K.b(applicationContext)
        )

        // 从服务端拉取数据
        var start = System.currentTimeMillis()
        val holder = PickerListAppRequestParamsHolder(requestParams)
        val service = mService as PickerListService
        var result = service.requestAppList(holder)
        Logger.i("PickerListRepository", "app list request time: ${System.currentTimeMillis() - start} ms")
        // 本地加载图标展示
        withContext(Dispatchers.Default) {
            // start is reset so the second log measures only the icon lookup.
            start = System.currentTimeMillis()
            result.forEach {
                val appInfo = AppInfoUtil.getAppInfo(applicationContext, it.getAppPackage())
                // An app not found locally gets a null icon.
                it.setLocalAppIcon(appInfo?.appIcon)
            }
            Logger.i("PickerListRepository", "app list local process time: ${System.currentTimeMillis() - start} ms")
        }

        return result
    }

}
