/*
 * Loads paged card lists for a category page and narrows them by filter groups that come from a
 * separate request. setParams stores the page UUID and type, which both kinds of request send.
 * loadFilterOptions fetches the groups, caches them in mFilterData and publishes the same object
 * through mFilterOptions. changeFilterOption edits that shared selection list in place. Each later
 * page request built by onCreateParams then sends the selected item of every group.
 */
package com.miui.personalassistant.picker.business.category

import android.content.Context
import android.provider.MiuiSettings
import android.util.Log

import androidx.lifecycle.MutableLiveData

import app.picker.request2.PersonalizedRequestHelper

import com.miui.personalassistant.PAApplication
import com.miui.personalassistant.picker.bean.PickerFilterPageObserveData
import com.miui.personalassistant.picker.core.bean.Card
import com.miui.personalassistant.picker.repository.base.BasicPagingRequest
import com.miui.personalassistant.picker.repository.params.PickerPageListParams
import com.miui.personalassistant.picker.repository.response.CardPagingResponse
import com.miui.personalassistant.service.servicedelivery.repository.ServiceDeliveryCapability
import com.miui.personalassistant.utils.AccountUtils

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import retrofit2.Call

private const val TAG = "CategoryFilterRequest"

/**
 * 独立的分类分页请求实体，继承 [BasicPagingRequest]，专用于分类列表分页加载。
 *
 * 与基类 [BasicPagingRequest] 的区别：
 * - 额外提供 [loadFilterOptions] 方法用于请求筛选条件（独立接口）
 * - 分页请求携带各筛选组当前选中的筛选项（[buildSelectedFilterItems]）
 * - 分页响应与基类相同（[CardPagingResponse]）
 */
class CategoryFilterRequest(context: Context?) :
    BasicPagingRequest<PickerPageListParams, CategoryFilterService, CardPagingResponse<Card>>(
        context
    ) {

    /** 存储 loadFilterOptions 转换后的筛选数据，用于构建 PickerPageListParams.FilterItem */
    internal var mFilterData: PickerFilterPageObserveData? = null

    /** 筛选条件数据，加载成功后更新 */
    internal val mFilterOptions = MutableLiveData<PickerFilterPageObserveData?>()

    /** 从 setParams 获取的页面 UUID，供 PickerPageListParams.Info 使用 */
    private var pageUuid: String = ""

    /** 从 setParams 获取的页面类型，供 PickerPageListParams.Info 使用 */
    private var pageType: Int = -1

    /**
     * 将筛选条件响应转换为 [PickerFilterPageObserveData]，每个非空分组默认选中第一项；
     * 没有可用分组时返回 null。
     */
    private fun buildObserveData(resp: CategoryFilterResponseData?): PickerFilterPageObserveData? {
        // Groups are added in tag, style, charge order, and null or empty lists are skipped, so a
        // group index does not name a fixed filter kind: with no tags, 3 styles and 2 charge
        // types, index 0 is styles and index 1 is charge types.
        if (resp == null) return null
        val categories = buildList {
            // 标签
            resp.tagList?.takeIf { it.isNotEmpty() }?.let { list ->
                add(list.map { it.toFilterContentItem() })
            }
            // 风格
            resp.styleList?.takeIf { it.isNotEmpty() }?.let { list ->
                add(list.map { it.toFilterContentItem() })
            }
            // 收费类型
            resp.chargeList?.takeIf { it.isNotEmpty() }?.let { list ->
                add(list.map { it.toFilterContentItem() })
            }
        }
        if (categories.isEmpty()) return null
        // Holds one zero per group, e.g. [0, 0] for two groups. It is built mutable because
        // changeFilterOption casts it and writes into it.
        val selectIndex = categories.map { 0 }.toMutableList()
        return PickerFilterPageObserveData(categories, selectIndex, null)
    }

    /**
     * Both request kinds read these values when they are built, so call this first; otherwise an
     * empty UUID and type -1 are sent.
     */
    fun setParams(pageUuid: String, pageType: Int) {
        this.pageUuid = pageUuid
        this.pageType = pageType
    }

    override fun onCreateParams(): PickerPageListParams? {
        return PickerPageListParams().apply {
            supportIntentService = ServiceDeliveryCapability.isSupportServiceDelivery()
            info = PickerPageListParams.Info().apply {
                this.pageUuid = this@CategoryFilterRequest.pageUuid
                this.pageType = this@CategoryFilterRequest.pageType
                // mPageIndex comes from the base class; onCreateRequest rejects negative values.
                this.pageNum = mPageIndex
                this.appInfosCompressedStr = AccountUtils.appInfosCompressedStr()
                this.isCompressed = true
                this.isPersonalizedAdEnabled = MiuiSettings.Ad.isPersonalizedAdEnabled(
                    PAApplication.sInstance.contentResolver
                )
                // ArrayList builds a new list from the default card types, so the params do not
                // share that list.
                this.supportCardtypes = ArrayList(PersonalizedRequestHelper.defaultCardTypes)
                this.supportCardStyles = PersonalizedRequestHelper.extraCardTypes
                // 分页请求携带当前选中的筛选项
                this.filterList = buildSelectedFilterItems()
            }
        }
    }

    override fun onCreateRequest(params: PickerPageListParams?): Call<CardPagingResponse<Card>>? {
        // Returns null and makes no call when info is missing or the page number is below zero.
        return if (params?.info != null && params.info.pageNum >= 0) {
            service.getCommonPageCardList(params)
        } else {
            null
        }
    }

    /**
     * 从 [mFilterData] 中取出各组当前选中的筛选项，
     * 供 [PickerPageListParams.Info.filterList] 使用。
     */
    private fun buildSelectedFilterItems(): List<PickerPageListParams.FilterItem>? {
        // Until filter options have loaded, or if none came back, the request carries no filter
        // list.
        val filterData = mFilterData ?: return null
        // Picks one item per group, in group order, using that group's selected index; e.g.
        // selectIndex [0, 2] takes the first option of group 0 and the third of group 1.
        return filterData.options.indices.map { groupIdx ->
            val optionIdx = filterData.selectIndex[groupIdx]
            val item = filterData.options[groupIdx][optionIdx]
            PickerPageListParams.FilterItem().apply {
                this.name = item.name
                this.icon = item.icon
                this.value = item.value
                this.type = item.type
            }
        }
    }

    /**
     * 更新某个筛选组的选中索引，
     * 下次分页请求时 [buildSelectedFilterItems] 会读取最新选中状态。
     */
    internal fun changeFilterOption(groupIndex: Int, optionIndex: Int) {
        // The published value is the same instance held in mFilterData, so the write below changes
        // what the next page request sends. Nothing happens before options have loaded.
        val data = mFilterOptions.value
        val selectIndex = data?.selectIndex ?: return
        if (groupIndex in selectIndex.indices) {
            (selectIndex as MutableList<Int>)[groupIndex] = optionIndex
        } else {
            Log.w(
                TAG,
                "changeFilterOption: groupIndex=$groupIndex out of range [0, ${selectIndex.size})"
            )
        }
    }


    /**
     * 请求分类筛选条件列表，已加载过则直接返回。
     */
    internal suspend fun loadFilterOptions() {
        // The cache is null both before the first load and after a failed or empty load, so those
        // cases request again on the next call.
        if (mFilterData != null) return // 已加载过筛选条件，无需重复请求
        try {
            val call = service.getCategoryFilterList(
                CategoryFilterOptionsParams(
                    CategoryFilterOptionsInfo(pageUuid)
                )
            )
            // execute blocks, so it runs on the IO dispatcher while the calling coroutine
            // suspends.
            val response = withContext(Dispatchers.IO) { call.execute() }
            // On an HTTP error the cache stays null and nothing is published.
            if (!response.raw().isSuccessful) {
                Log.e(
                    TAG,
                    "loadFilterOptions HTTP error: ${response.raw().code} ${response.raw().message}"
                )
                return
            }
            // 转换并缓存筛选条件，后续分页请求使用
            val filterData = buildObserveData(response.body()).also {
                mFilterData = it
            }

            if (filterData == null) {
                Log.w(TAG, "loadFilterOptions: response body is empty")
                return
            }

            // LiveData.setValue requires the main thread, so this must be called from a coroutine
            // on the main thread.
            mFilterOptions.setValue(filterData)
        } catch (e: Exception) {
            // Network and parsing exceptions are logged and swallowed, so the caller gets no error
            // signal.
            Log.e(TAG, "loadFilterOptions failed: ${e.message}")
            return
        }
    }
}
