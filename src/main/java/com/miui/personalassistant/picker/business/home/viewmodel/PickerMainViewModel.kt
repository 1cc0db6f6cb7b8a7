/*
 * Feeds a paged card list in two phases: home cards, then the local app list. Home cards come from
 * a cached PickerMainPagingSource, whose results reach PagingResponseCallbackImpl through a
 * callback wrapper. That callback posts load results as codes 1 and 2 and paging results as codes
 * 3 and 4. When a home load or home page ends successfully, the callback sets isHomeDataEnd and
 * starts loadAppList, which fetches app pages in a coroutine and turns them into cards. A
 * generation counter, bumped by resetAppListState on every completed first load, discards app list
 * results that belong to an earlier round.
 */
package com.miui.personalassistant.picker.business.home.viewmodel

import android.app.Application
import android.os.Bundle
import android.util.Log
import androidx.lifecycle.viewModelScope
import app.callbacks.PagingViewModel
import com.miui.personalassistant.R
import com.miui.personalassistant.picker.bean.cards.SearchAppEntity
import com.miui.personalassistant.picker.bean.cards.TitleWithGuideEntity
import com.miui.personalassistant.picker.bean.content.SearchAppContentEntity
import com.miui.personalassistant.picker.business.list.bean.PickerListAppData
import com.miui.personalassistant.picker.business.list.viewmodel.PickerAppListRepository
import com.miui.personalassistant.picker.core.bean.Card
import com.miui.personalassistant.picker.core.bean.PagingResult
import com.miui.personalassistant.picker.feature.paging.PagingInfo
import com.miui.personalassistant.picker.feature.paging.PagingResponseCallback
import com.miui.personalassistant.picker.feature.paging.PagingSource
import com.miui.personalassistant.picker.feature.paging.PickerMainPagingSource
import com.miui.personalassistant.picker.repository.base.ResponseWrapper
import com.miui.personalassistant.picker.repository.response.CardPagingResponse
import com.miui.personalassistant.picker.repository.response.PickerCardListResponseCallbackWrapper
import com.miui.personalassistant.picker.util.ClassicWidgetCardFactory
import com.miui.personalassistant.utils.ActivityLauncher
import com.miui.personalassistant.utils.AppLogger
import com.miui.personalassistant.utils.DeviceUtils
import com.miui.personalassistant.utils.ToastUtils
import java.lang.ref.WeakReference
import java.util.concurrent.CancellationException
import kotlinx.coroutines.launch

class PickerMainViewModel(application: Application) : PagingViewModel(application) {
    companion object {
        private const val TAG = "PickerMainViewModel"

        // 远程请求时需要的 pageSize
        const val DEFAULT_PAGE_SIZE = 10

        // 折叠屏大屏形态下不加载应用列表
        internal fun shouldLoadAppList(isFoldableDevice: Boolean, isLargeScreen: Boolean): Boolean {
            // Only a foldable device in large screen form returns false; for example, (true, true)
            // gives false, while (true, false), (false, true) and (false, false) all give true.
            return !isFoldableDevice || !isLargeScreen
        }
    }

    // 主数据源 PagingSource
    private var cachedPagingSource: PickerMainPagingSource? = null

    // PagingResponseCallbackImpl 实现
    private var responseCallback: PagingResponseCallbackImpl? = null

    // PickerCardListResponseCallbackWrapper 代理实现对象
    private var responseCallbackWrapper: PickerCardListResponseCallbackWrapper? = null

    // 本地应用列表仓库（用于应用列表数据加载）
    private val appListRepository by lazy {
        PickerAppListRepository(getApplication())
    }

    // 应用列表当前已加载页码
    private var appListPage = 0

    // 标记是否正在加载应用列表，防止重复请求
    private var isAppListLoading = false

    // 应用列表加载轮次，重置应用列表状态时递增
    private var appListGeneration = 0

    // 应用列表当前已追加的卡片总数
    internal var appListCardCount = 0
        private set

    // 应用列表当前已转换的应用条目总数
    private var appListItemCount = 0

    // 标记首页数据是否已到末尾
    var isHomeDataEnd = false
        internal set

    // 上次加载结果码
    var loadResultCode: Int = 0

    // 入口打开来源
    var openSource: Int = -1

    // 是否已追加经典小组件入口（每轮只追加一次，重置应用列表状态时清除）
    private var isClassicEntryAppended = false

    /**
     * 获取主数据源 PagingSource，首次调用时创建并缓存，之后复用同一实例。
     */
    override val pagingSource: PagingSource<out Any?>
        get() {
            // The source is given the callback wrapper before it is cached, so every caller of
            // this getter receives a source whose responses already route back into this view
            // model.
            val source = cachedPagingSource
                ?: PickerMainPagingSource(getApplication(), DEFAULT_PAGE_SIZE).also {
                    it.setCallback(ensureResponseCallbackWrapper())
                    cachedPagingSource = it
                }
            return source
        }

    /**
     * 获取包装后的响应回调，首次调用时创建。
     */
    private fun ensureResponseCallbackWrapper(): PickerCardListResponseCallbackWrapper {
        if (responseCallbackWrapper == null) {
            // Creating the wrapper also creates the inner callback and binds it to this view
            // model, so both exist once the first paging source is built.
            responseCallbackWrapper = PickerCardListResponseCallbackWrapper(
                getApplication(),
                true,
                ensureResponseCallback()
            )
        }
        return responseCallbackWrapper!!
    }

    /** 获取 Wrapper 持有的 CallbackImpl，首次调用时创建并绑定当前 ViewModel */
    private fun ensureResponseCallback(): PagingResponseCallbackImpl {
        if (responseCallback == null) {
            responseCallback = PagingResponseCallbackImpl()
            // The callback holds the view model only weakly. Each of its handlers logs a warning
            // and does nothing once the view model is no longer reachable.
            responseCallback!!.setViewModel(this)
        }
        return responseCallback!!
    }

    override fun onArgumentsChanged(args: Bundle) {
        //当前无需处理
    }

    override fun onDestroy() {
        // 无需额外清理
    }

    /** 重置应用列表加载状态 */
    internal fun resetAppListState() {
        // Bumping the generation makes any in-flight loadAppList coroutine drop its result and
        // skip clearing the loading flag. The flag is cleared here instead, so a new round can
        // start at once.
        appListGeneration++
        isAppListLoading = false
        isHomeDataEnd = false
        appListPage = 0
        appListCardCount = 0
        isClassicEntryAppended = false
        appListItemCount = 0
    }

    /**
     * 根据设备屏幕形态决定是否加载应用列表：折叠屏大屏形态下不加载。
     */
    private fun shouldLoadAppList(): Boolean {
        return shouldLoadAppList(DeviceUtils.isFoldableDevice(), DeviceUtils.isLargeScreen())
    }

    /** 判断当前入口是否需要在应用列表末尾追加经典小组件入口 */
    private fun shouldShowClassicWidgetEntry(): Boolean {
        // 仅打开来源为 2 的入口追加
        return openSource == 2
    }

    /**
     * 首页数据到末尾后改为加载应用列表；不加载应用列表时直接通知 UI 分页结束。
     */
    override fun next() {
        // Once home data has ended, paging requests go to the app list instead of the home source,
        // so super.next is never called again until resetAppListState clears the flag.
        if (isHomeDataEnd) {
            if (shouldLoadAppList()) {
                loadAppList()
            } else {
                Log.i(TAG, "next: homeDataEnd on fold large screen, notify view paging end")
                // On a foldable large screen, an empty successful page with end = true and blank
                // page info is posted as code 3, so the UI stops asking for more.
                val result = PagingResult.createSuccess(0, true, emptyList<Card>())
                result.setPageInfo("", -1, "", "")
                postToView(3, result)
            }
            return
        }
        super.next()
    }

    /**
     * 加载本地应用列表数据。
     *
     * 该方法通过协程在后台获取应用列表数据，将应用数据转换为卡片后回传结果给 UI 层。
     * 使用防重标记，避免上一次请求结束前重复发起请求。
     *
     * 异常处理策略：
     * - 协程取消：记录日志后向上抛出。
     * - 其他异常：提示请求失败，并将失败结果传递至 UI 层。
     */
    internal fun loadAppList() {
        // A second call while a request is running is ignored rather than queued. The caller must
        // call next again after the result arrives.
        if (isAppListLoading) {
            return
        }
        isAppListLoading = true
        // The page and generation are captured before the suspend call, so the result can be
        // matched to the round that asked for it even if the state changes meanwhile.
        val requestPage = appListPage
        val generation = appListGeneration
        Log.i(TAG, "loadAppList: request page=$requestPage")
        viewModelScope.launch {
            try {
                @Suppress("UNCHECKED_CAST")
                val data = appListRepository.loadDataFromService(requestPage, 0) as List<PickerListAppData>
                if (generation != appListGeneration) {
                    Log.i(TAG, "loadAppList: app list state reset during request, drop result")
                    return@launch
                }
                // The screen form is checked again because the device may have changed form while
                // the request was suspended.
                if (!shouldLoadAppList()) {
                    Log.i(TAG, "loadAppList: screen changed during request, drop result")
                    return@launch
                }
                // A short page ends the list: 6 items leave it open for another request, while 5
                // items mark the end.
                val isEnd = data.size < 6
                val cards = convertAppListToCards(data).toMutableList()
                // The title card goes only in front of a non-empty first page, so an empty app
                // list shows neither a title nor items.
                if (requestPage == 0 && data.isNotEmpty()) {
                    cards.add(0, createAppListTitleCard())
                }
                // This is false only when page 0 comes back empty. In that case the classic widget
                // entry is not added to an otherwise empty list.
                val isNotDivider = requestPage > 0 || data.isNotEmpty()
                // The classic entry is added at most once per round, on the last page, and only
                // when openSource is 2.
                if (isEnd && isNotDivider && !isClassicEntryAppended && shouldShowClassicWidgetEntry()) {
                    cards.add(ClassicWidgetCardFactory.createClassicWidgetCard(getApplication()))
                    isClassicEntryAppended = true
                }
                val result = PagingResult.createSuccess(requestPage, isEnd, cards)
                // The counters advance only on success. After a failure appListPage is unchanged,
                // so the next call retries the same page.
                appListCardCount += cards.size
                appListPage = requestPage + 1
                result.setPageInfo("", -1, "", "")
                postToView(3, result)
            } catch (e: CancellationException) {
                // Cancellation is rethrown so the coroutine really ends cancelled and is not
                // reported to the UI as a failed page.
                AppLogger.logDebug(TAG, "loadAppList cancelled: ${e.message}")
                throw e
            } catch (e: Exception) {
                Log.e(TAG, "loadAppList failed", e)
                showRequestFailedToast()
                // A failure is posted as code 4 for the page that was requested, with -1 as the
                // error code.
                val result = PagingResult.createFailure<Card>(requestPage, -1, e.message)
                result.setPageInfo("", -1, "", "")
                postToView(4, result)
            } finally {
                // The guard is cleared on every exit path of the current round, including
                // cancellation and a dropped result, so the next call can load again.
                if (generation == appListGeneration) {
                    // If the generation changed, resetAppListState already cleared the flag and a
                    // newer round may own it now, so clearing it here could let a duplicate
                    // request start.
                    isAppListLoading = false
                }
            }
        }
    }

    internal fun showRequestFailedToast() {
        Log.w(TAG, "showRequestFailedToast.")
        ToastUtils.showToastRes(R.string.pa_picker_home_request_failed, getApplication())
    }

    /**
     * 将应用信息逐项转换为搜索应用卡片。
     *
     * - Card.cardUuid: appPackage
     * - Card.content: SearchAppEntity，包含一个 SearchAppContentEntity，
     *   其 AppExpandContent 携带应用信息；另设 homeAppListData 和 homeAppListIndex。
     * - homeAppListIndex 在本轮已转换的应用条目数基础上递增。
     */
    private fun convertAppListToCards(data: List<PickerListAppData>): List<Card> {
        // homeAppListIndex continues across pages: a first page of 6 apps gets indices 0 to 5, and
        // a following page of 3 gets 6 to 8. Title and classic entry cards are not counted.
        val appListCardStartCount = appListItemCount
        val cards = ArrayList<Card>(data.size)
        data.forEachIndexed { index, appData ->
            val card = Card().apply {
                cardType = 20
                renderViewType = 39
                cardUuid = appData.appPackage
            }
            val appEntity = SearchAppEntity()
            val contentEntity = SearchAppContentEntity()
            contentEntity.expandContent = contentEntity.AppExpandContent().apply {
                appPackage = appData.appPackage
                appName = appData.appName
                appIcon = appData.appIcon
                appVersionName = appData.appVersionName
                // The version code is widened to Long to fit the field on the expand content.
                appVersionCode = appData.appVersionCode.toLong()
                amount = appData.appWidgetAmount
                localAppIcon = appData.localAppIcon
            }
            appEntity.cardContentList = mutableListOf(contentEntity)
            appEntity.homeAppListData = appData
            appEntity.homeAppListIndex = index + appListCardStartCount
            card.cardContentEntity = appEntity
            cards += card
        }
        appListItemCount += data.size
        return cards
    }

    /**
     * 创建应用列表标题卡片（插入到应用列表第一页首位）
     */
    private fun createAppListTitleCard(): Card {
        val titleCard = Card()
        titleCard.cardType = 1002
        titleCard.cardContentEntity = TitleWithGuideEntity(
            getApplication<Application>().getString(R.string.pa_picker_list_app_title),
            null,
            null,
            false
        )
        return titleCard
    }

    /**
     * PagingResponseCallback 回调函数的实现，分别对首次装载、分页加载的结果进行处理。
     *
     * 这里所有与 UI 界面相关的操作，都通过 ViewModel 提供的方法进行。
     */
    class PagingResponseCallbackImpl : PagingResponseCallback<Card> {
        /**
         * Stays null until setViewModel is called. Before that, every handler finds no view model
         * and returns early.
         */
        private var viewModelReference: WeakReference<PickerMainViewModel>? = null

        override fun onLoadComplete(
            paging: PagingInfo?,
            response: ResponseWrapper<CardPagingResponse<Card>>?
        ) {
            val viewModel = getViewModel()
            if (viewModel == null) {
                Log.w(TAG, "onLoadComplete: viewModel == null. paging: $paging")
                return
            }
            // Every completed first load starts a new app list round: the page goes back to 0,
            // flags are cleared, and any app list request still in flight is discarded.
            viewModel.resetAppListState()
            val data = parseDataListFromResponse(response)
            var isEnd = checkIsDataToEnd(paging, data)
            val isCache = response?.isCache ?: false
            val isSuccessful = response?.isSuccessful ?: false

            // 首页数据到末尾时，在同一回调中衔接应用列表加载；
            // 仅在请求成功时才触发 loadAppList。
            if (isEnd) {
                Log.i(TAG, "onLoadComplete: isEnd=true")
                viewModel.isHomeDataEnd = true
                // When the app list is requested, the end flag sent to the UI is turned to false,
                // because app list pages will follow as code 3 results. On failure, isHomeDataEnd
                // stays true, so a later next call still moves on to the app list.
                if (isSuccessful && viewModel.shouldLoadAppList()) {
                    viewModel.loadAppList()
                    // 请求已发起，告知 UI 仍有更多数据
                    isEnd = false
                } else {
                    Log.e(
                        TAG,
                        "onLoadComplete: skip loadAppList, " +
                            "isSuccessful=$isSuccessful, " +
                            "shouldLoadAppList=${viewModel.shouldLoadAppList()}"
                    )
                }
            }

            // 获取当前页面信息并回传
            val pageUuid = response?.data?.pageUuid ?: ""
            // Missing page info falls back to an empty string, or -1 for the page type.
            val pageType = response?.data?.pageType ?: -1
            val pageTitle = response?.data?.pageTitle ?: ""
            val pageTitleIcon = response?.data?.pageTitleIcon ?: ""
            val result = PagingResult.createSuccess(0, isEnd, data)
            result.setPageInfo(pageUuid, pageType, pageTitle, pageTitleIcon)

            // 传递是否是缓存的标志
            result.isCache = isCache
            // A cached response is still posted as data, but the user also sees the request-failed
            // toast.
            if (isCache) {
                viewModel.showRequestFailedToast()
            }
            viewModel.postToView(1, result)
        }

        override fun onLoadFailure(
            paging: PagingInfo?,
            errorCode: Int,
            errorMessage: String?
        ) {
            val viewModel = getViewModel()
            if (viewModel == null) {
                Log.w(TAG, "onLoadFailure: viewModel == null. paging: $paging")
                return
            }
            // The error code is kept on the view model before the toast and the code 2 post.
            viewModel.loadResultCode = errorCode
            viewModel.showRequestFailedToast()
            viewModel.postToView(
                2,
                PagingResult.createFailure<Card>(0, errorCode, errorMessage)
            )
        }

        override fun onPagingComplete(
            paging: PagingInfo?,
            response: ResponseWrapper<CardPagingResponse<Card>>?
        ) {
            val viewModel = getViewModel()
            if (viewModel == null) {
                Log.w(TAG, "onPagingComplete: viewModel == null. paging: $paging")
                return
            }
            // A missing PagingInfo gives page index -1 in the posted result.
            val pageIndex = paging?.pageIndex ?: -1
            val data = parseDataListFromResponse(response)
            // Unlike onLoadComplete, app list state is not reset here, because a later home page
            // continues the same round.
            var isEnd = checkIsDataToEnd(paging, data)
            val isSuccessful = response?.isSuccessful ?: false

            // 首页分页数据到末尾时，同 onLoadComplete，一并衔接应用列表加载；
            // 仅在请求成功时才触发 loadAppList。
            if (isEnd) {
                Log.i(TAG, "onPagingComplete: isEnd=true")
                viewModel.isHomeDataEnd = true
                if (isSuccessful && viewModel.shouldLoadAppList()) {
                    viewModel.loadAppList()
                    isEnd = false
                } else {
                    Log.e(
                        TAG,
                        "onPagingComplete: skip loadAppList, " +
                            "isSuccessful=$isSuccessful, " +
                            "shouldLoadAppList=${viewModel.shouldLoadAppList()}"
                    )
                }
            }
            viewModel.postToView(
                3,
                PagingResult.createSuccess(pageIndex, isEnd, data)
            )
        }

        override fun onPagingFailure(
            paging: PagingInfo?,
            errorCode: Int,
            errorMessage: String?
        ) {
            val viewModel = getViewModel()
            if (viewModel == null) {
                Log.w(TAG, "onPagingFailure: viewModel == null. paging: $paging")
                return
            }
            val pageIndex = paging?.pageIndex ?: -1
            viewModel.loadResultCode = errorCode
            viewModel.showRequestFailedToast()
            viewModel.postToView(
                4,
                PagingResult.createFailure<Card>(pageIndex, errorCode, errorMessage)
            )
        }

        private fun getViewModel(): PickerMainViewModel? {
            return viewModelReference?.get()
        }

        // setViewModel 实现
        internal fun setViewModel(viewModel: PickerMainViewModel) {
            viewModelReference = WeakReference(viewModel)
        }

        /** parseDataListFromResponse 完成对卡片组数据的解析，卡片组为空时返回空列表。 */
        private fun parseDataListFromResponse(
            response: ResponseWrapper<CardPagingResponse<Card>>?
        ): List<Card>? {
            val data = response?.data?.cardList
            // Whenever ActivityLauncher.isListEmpty reports the card list empty, an empty list is
            // returned rather than the raw value.
            if (ActivityLauncher.isListEmpty(data)) {
                return emptyList()
            }
            return data
        }

        /** 判断是否到末尾：卡片组为 null，或分页信息缺失、标记为末尾时，视为到末尾。 */
        private fun checkIsDataToEnd(paging: PagingInfo?, data: List<Card>?): Boolean {
            // A null card list always counts as the end. Otherwise a missing PagingInfo also
            // counts as the end, and only a PagingInfo whose isTheEnd is false keeps paging open.
            return if (data == null) {
                true
            } else {
                paging?.isTheEnd ?: true
            }
        }
    }

}
