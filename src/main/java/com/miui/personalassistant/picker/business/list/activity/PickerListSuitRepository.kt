/*
 * Loads one page of suit items from the picker service and pairs each returned inner list into a
 * row wrapper. The service call runs in the caller's context, and the grouping then runs on
 * Dispatchers.Default. Both phases are timed and logged under the same tag as the MaML list.
 */
package com.miui.personalassistant.picker.business.list.activity

import android.content.Context
import core.assistant.shared.picker.base.repository.PickerRepository
import core.assistant.shared.picker.base.repository.service.PickerListSuitService
import core.assistant.shared.log.Logger
import com.miui.personalassistant.picker.business.list.bean.PickerListSuitItemWrapper
import com.miui.personalassistant.picker.business.list.bean.PickerListSuitsRequestParams
import com.miui.personalassistant.picker.business.list.bean.PickerListSuitsRequestParamsHolder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class PickerListSuitRepository(applicationContext: Context) :
    PickerRepository(applicationContext) {

    internal var expansionType: Int = 0

    override suspend fun loadDataFromService(page: Int): Any? {
        val param = PickerListSuitsRequestParams(
            page = page,
        )
        var startTime = System.currentTimeMillis()
        val data = (mService as PickerListSuitService).requestItemList(
            request = PickerListSuitsRequestParamsHolder(param, 1),
        )
        Logger.log("PickerListRepository", "suit list request time: ${System.currentTimeMillis() - startTime} ms")
        // A null dataList is treated as empty, so the method then returns an empty list rather
        // than null.
        val dataList = data.dataList ?: listOf()
        val dataWrapper = arrayListOf<PickerListSuitItemWrapper>()
        return withContext(Dispatchers.Default) {
            startTime = System.currentTimeMillis()
            dataList.forEach {
                // An inner list with one item gives a row with an empty right slot. Longer lists
                // use only their first two items, and empty lists add no row.
                if (it.size == 1) {
                    dataWrapper.add(
                        PickerListSuitItemWrapper(
                            it[0],
                            null,
                        )
                    )
                } else if (it.size > 1) {
                    dataWrapper.add(
                        PickerListSuitItemWrapper(
                            it[0],
                            it[1],
                        )
                    )
                }
            }
            Logger.log("PickerListRepository", "suit list local process time: ${System.currentTimeMillis() - startTime} ms")
            dataWrapper
        }
    }
}
