/*
 * Provides two IO-dispatcher helpers for the app list repository. One builds request parameters
 * from the installed apps, and the other attaches cached icons to returned items.
 */
@file:JvmName("PickerAppListRepositoryKt")

package com.miui.personalassistant.picker.business.list.viewmodel

import android.content.Context
import com.miui.personalassistant.picker.business.list.bean.PickerListAppData
import com.miui.personalassistant.picker.business.list.bean.PickerListAppRequestParams
import com.miui.personalassistant.picker.business.stackedit.StackState
import com.miui.personalassistant.picker.util.AppIconCache
import com.miui.personalassistant.utils.AppInfoUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * The installed apps JSON is read again on every call, always with expansionType 1 and
 * isCompressed true. implStyle is StackState.cardStyle at call time, and entrance receives the
 * caller's tab id.
 */
suspend fun getRequestParams(
    context: Context,
    page: Int,
    entrance: Int
) = withContext(Dispatchers.IO) {
    val compressedInfo = AppInfoUtils.getInstalledAppsJson()
    val type = StackState.cardStyle
    PickerListAppRequestParams(expansionType = 1,
        page = page,
        entrance = entrance,
        appInfosCompressedStr = compressedInfo,
        isCompressed = true,
        implStyle = type)
}

suspend fun traversalAppListDataSetLocalIcon(dataList: List<PickerListAppData>) = withContext(Dispatchers.IO) {
    dataList.forEach {
        // Mutates items in place. An item with a null package gets a null icon, replacing any
        // earlier value, and an empty list comes back unchanged.
        it.localAppIcon = it.appPackage?.let { pkg -> AppIconCache.getAppIcon(pkg) }
    }
    return@withContext dataList
}
