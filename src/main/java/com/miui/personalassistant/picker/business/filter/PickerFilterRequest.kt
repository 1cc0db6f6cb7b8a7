/*
 * Loads the filter options and the filtered card pages. loadFilterOptions does its work only while
 * mFilterData is unset: it fetches the option groups, picks a default index in each, stores the
 * result in mFilterData and posts it to mFilterOptions. onCreateParams returns null until that
 * data exists. It then builds the card-list request from the selected options, search info, page
 * index and replace or stack-edit state, and onCreateRequest sends it through PickerFilterService.
 * changeFilterOption edits the selected index inside the posted data.
 */
package com.miui.personalassistant.picker.business.filter

import android.content.Context
import android.provider.MiuiSettings
import android.util.Log
import androidx.lifecycle.MutableLiveData
import app.filter.RequestHelper
import com.miui.personalassistant.PAApplication
import com.miui.personalassistant.picker.bean.PickerFilterOptionRequestParams
import com.miui.personalassistant.picker.bean.PickerFilterOptionsReqInfo
import com.miui.personalassistant.picker.bean.PickerFilterPageObserveData
import com.miui.personalassistant.picker.bean.PickerFilterWidgetPageFilterItem
import com.miui.personalassistant.picker.bean.PickerFilterWidgetPageRequestParams
import com.miui.personalassistant.picker.bean.PickerFilterWidgetPageRequestSignal
import com.miui.personalassistant.picker.bean.ReplaceWidgetParamsHolder
import com.miui.personalassistant.picker.business.stackedit.StackState
import com.miui.personalassistant.picker.core.bean.Card
import com.miui.personalassistant.picker.repository.base.BasicPagingRequest
import com.miui.personalassistant.picker.repository.response.CardPagingResponse
import com.miui.personalassistant.service.servicedelivery.repository.ServiceDeliveryCapability
import com.miui.personalassistant.utils.AppInfoUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import retrofit2.Call

class PickerFilterRequest(context: Context?
) : BasicPagingRequest<PickerFilterWidgetPageRequestSignal, PickerFilterService, CardPagingResponse<Card>>(context) {
    internal val mFilterOptions = MutableLiveData<PickerFilterPageObserveData>()
    internal var mExtendRequestParam: String? = null
    internal var mSearchInfo: String? = null
    internal var mFilterData: PickerFilterPageObserveData? = null
    internal var mReplaceWidgetParamsHolder: ReplaceWidgetParamsHolder? = null
    override fun onCreateParams(): PickerFilterWidgetPageRequestSignal? {
        if (mFilterData == null) {
            Log.e(
                "PickerFilterViewModel",
                "onCreateParams mFilterData is null !"
            )
            return null // filterData 没有准备好，先不加载widget卡片
        }

        // Style precedence: stack edit style first, then the style returned with the filter
        // options, then the replace holder's style, else null.
        val cardStyle = when {
            StackState.isStackEdit -> StackState.cardStyle
            mFilterData?.implStyle != null -> mFilterData?.implStyle
            mReplaceWidgetParamsHolder != null -> mReplaceWidgetParamsHolder?.style
            else -> null
        }
        val requestId = AppInfoUtils.getInstalledAppsJson()
        // Example: stack edit gives 3 even when replace parameters are set; without stack edit, no
        // holder gives 1 and a holder gives 2.
        val requestType = if (StackState.isStackEdit) {
            3 // 小组件堆叠更换卡片
        } else if (mReplaceWidgetParamsHolder == null) {
            1
        } else {
            2 // 更换小组件
        }

        // The supported card types are copied into a new ArrayList. The filter list comes from the
        // current selection, read from mFilterData after the null check above.
        val requestParams = PickerFilterWidgetPageRequestParams(
            requestId, requestType, searchInfo = mSearchInfo,
            pageNum = mPageIndex, supportCardtypes = ArrayList(RequestHelper.primaryCardTypes),
            supportCardStyles = RequestHelper.secondaryCardTypes,
            filterList = getSelectFilterList(mFilterData!!), passThroughContent = mExtendRequestParam,
            implStyle = cardStyle,
            isPersonalizedAdEnabled = MiuiSettings.Ad.isPersonalizedAdEnabled(PAApplication.sInstance.contentResolver)
        )
        return PickerFilterWidgetPageRequestSignal(
            info = requestParams, supportPay = StackState.supportPay,
            supportIntentService = ServiceDeliveryCapability.isSupportServiceDelivery()
        )
    }

    override fun onCreateRequest(params: PickerFilterWidgetPageRequestSignal): Call<CardPagingResponse<Card>> {
        return getService().getCardList(params)
    }

    /**
     * Builds one item per group from the type and value of its selected option. Example: options
     * [[A,B],[C,D,E]] with selectIndex [1,0] gives items for B and C. selectIndex needs an entry
     * for every group.
     */
    private fun getSelectFilterList(data: PickerFilterPageObserveData): List<PickerFilterWidgetPageFilterItem> {
        val list: MutableList<PickerFilterWidgetPageFilterItem> = ArrayList()
        for (index in data.options.indices) {
            val chooseIndex: Int = data.selectIndex[index]
            val option = data.options[index][chooseIndex]
            list.add(
                PickerFilterWidgetPageFilterItem(option.type, option.value)
            )
        }
        return list
    }

    /**
     * Does nothing while mFilterOptions has no value yet. Once posted, that value is the same
     * object as mFilterData, so the next onCreateParams sees the change.
     */
    internal fun changeFilterOption(index: Int, value: Int) {
        // The list is built as an ArrayList in loadFilterOptions, so it can be changed in place.
        (mFilterOptions.value?.selectIndex as? MutableList<Int>)?.set(index, value)
    }

    internal suspend fun loadFilterOptions(searchHint: String?) {
        // Returns at once when options are already loaded, so repeated calls do not fetch again.
        if (mFilterData != null) {
            return
        }
        val service = getService()
        // Example: a search hint "" or null outside stack edit gives 1, a non-empty hint gives 2,
        // and stack edit gives 3 whatever the hint.
        val requestType = when {
            StackState.isStackEdit -> 3 // 小组件堆叠更换卡片
            searchHint?.isNotEmpty() == true -> 2
            else -> 1
        }

        val requestParams = PickerFilterOptionsReqInfo(
            requestType, searchHint, StackState.cardStyle
        )
        val filterRequestParams = PickerFilterOptionRequestParams(
            requestParams, supportPay = StackState.supportPay,
            supportIntentService = ServiceDeliveryCapability.isSupportServiceDelivery()
        )
        // Errors thrown by the service call are not caught here and propagate to the caller.
        val response = service.getFilterOptions(filterRequestParams)
        // With a null filterList, mFilterData stays null and null is posted. onCreateParams then
        // keeps returning null, and a later call fetches again.
        mFilterData = response.filterList?.let {
            withContext(Dispatchers.Default) {
                // 每组筛选项默认选中 selected == 1 的项，没有则选第一项
                val selectIndex: MutableList<Int> = ArrayList()
                // Example: a group whose selected values are [0,1,1] gets index 1, the first
                // match; a group with no 1 gets index 0.
                for (index1 in it.indices) {
                    var defaultIndex = 0
                    val options = it[index1]
                    for (index2 in options.indices) {
                        val option = options[index2]
                        if (option.selected == 1) {
                            defaultIndex = index2
                            break
                        }
                    }
                    selectIndex.add(defaultIndex)
                }
                PickerFilterPageObserveData(it, selectIndex, response.implStyle)
            }
        }
        // postValue hands the data to observers on the main thread, so it can be called from this
        // coroutine's thread.
        mFilterOptions.postValue(mFilterData)
    }
}
