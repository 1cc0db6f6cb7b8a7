package com.miui.personalassistant.picker.core.page

import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.callbacks.ContentLayoutProvider
import app.callbacks.PagingRecyclerHost
import app.callbacks.PagingViewModel
import app.callbacks.RecyclerContentLayout
import app.picker.card3.ViewHolderFactory
import app.prewarm.ViewHolderPrefetcherManager
import com.miui.personalassistant.base.BasicMVVMFragment
import com.miui.personalassistant.picker.business.home.pages.PickerHomeActivity
import com.miui.personalassistant.picker.core.bean.PagingResult
import com.miui.personalassistant.picker.core.track.pagelocal.PageLocal
import com.miui.personalassistant.picker.core.track.pagelocal.PageLocalInfo
import com.miui.personalassistant.utils.DeviceUtils
import app.headerfooter.HeaderFooterAdapter

/**
 * A picker page showing one paged list: the page's layout creator gives the content (a
 * RecyclerView), head, empty and error layouts; the view model loads pages and posts the results
 * back as actions 1 (first page loaded), 2 (first page failed), 3 (next page loaded) and 4 (next
 * page failed), which arrive here as [onLoadCompleted], [onLoadFailure], [onPagingCompleted] and
 * [onPagingFailure].
 */
abstract class BasicPagingListFragment<Item : Any, Extension : Any, ViewModel : PagingViewModel> :
    BasicMVVMFragment<ViewModel>(), PagingRecyclerHost, PageLocal {

    /** The header/footer wrapper around the content adapter, when the page uses one. */
    var mWrapperAdapter: HeaderFooterAdapter<Item, Extension>? = null

    /** All cards span the whole row (true), none do (false), or view type 19 decides (null). */
    var isHugeCardList: Boolean? = null

    var isHasStableIds: Boolean = false

    /** Metadata of the page (its source card, where it was opened from, its page info). */
    @get:JvmName("pageLocalInfo")
    @set:JvmName("pageLocalInfo")
    var pageLocalInfo: PageLocalInfo? = PageLocalInfo()

    /** The page is its cards' [PageLocal]: the same metadata as [pageLocalInfo]. */
    override fun getPageLocalInfo(): PageLocalInfo? = pageLocalInfo

    var contentViewController: RecyclerContentLayout? = null
        private set
    var mListAdapter: RecyclerView.Adapter<*>? = null
        private set
    private var mPrefetcherManager: ViewHolderPrefetcherManager<Item, Extension>? = null
    private var mDataLoaded = false

    /** What the page shows: 0 nothing yet, 1 loading, 2 list content, 3 load error, 4 empty result. */
    var mCurrentPageState = 0

    override val pagingRecyclerView: RecyclerView?
        get() = contentViewController?.getRecyclerView()

    override val pagingHorizontalRecyclerViewIds: IntArray?
        get() = null

    /** The page's list (the content layout's RecyclerView), once the views exist. */
    val pagingListView: RecyclerView?
        get() = pagingRecyclerView

    /** The page's layouts; null keeps the fragment's own content view. */
    open fun onCreateLayoutCreator(): ContentLayoutProvider? = null

    abstract fun onCreateViewHolderFactory(context: Context, parent: ViewGroup): ViewHolderFactory<Item, Extension>

    open fun onCreateListAdapter(context: Context, factory: ViewHolderFactory<Item, Extension>): RecyclerView.Adapter<*>? = null

    open fun onCreatePrefetcherManager(context: Context?, contentView: ViewGroup?): ViewHolderPrefetcherManager<Item, Extension>? = null

    protected abstract fun createExtension(): Extension

    open fun onConfigPrefetchPolicyForPhone(prefetchManager: ViewHolderPrefetcherManager<Item, Extension>) {
        if (prefetchManager.priorities == null) {
            prefetchManager.priorities = ArrayList()
        }
    }

    open fun onConfigPrefetchPolicyForPad(prefetchManager: ViewHolderPrefetcherManager<Item, Extension>) {
        if (prefetchManager.priorities == null) {
            prefetchManager.priorities = ArrayList()
        }
    }

    /** Whether view holders are prefetched before the first data arrive. */
    open fun shouldOptimizeInitialPrefetch(): Boolean = false

    /** Whether loading waits for the page's enter animation to end. */
    open fun shouldStartLoadWhenPageInAnimEnd(): Boolean = true

    open fun isCardGroupEnabled(): Boolean = false

    open fun onViewsInitialize() {}

    open fun onHeadViewCreated(hasHead: Boolean) {}

    open fun onContentViewCreated(hasDetailSearchRequest: Boolean, contentView: RecyclerView) {}

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        onViewsInitialize()
        val creator = onCreateLayoutCreator()
        onHeadViewCreated(creator?.onCreateHeadLayout() != null)
        val content = creator?.onCreateContentLayout() ?: return
        contentViewController = content
        val recyclerView = content.getRecyclerView()
        val context = requireContext()
        val prefetcher = onCreatePrefetcherManager(context, view as? ViewGroup)
        if (prefetcher != null) {
            mPrefetcherManager = prefetcher
            if (DeviceUtils.isLargeScreen()) onConfigPrefetchPolicyForPad(prefetcher)
            else onConfigPrefetchPolicyForPhone(prefetcher)
            if (shouldOptimizeInitialPrefetch()) prefetcher.startPrefetch()
        }
        if (recyclerView.layoutManager == null) {
            recyclerView.layoutManager = GridLayoutManager(context, 2).apply {
                spanSizeLookup = SpanSizeLookup(this@BasicPagingListFragment)
            }
        }
        val adapter = onCreateListAdapter(context, onCreateViewHolderFactory(context, recyclerView))
        mListAdapter = adapter
        recyclerView.adapter = adapter
        onContentViewCreated(arguments?.getBoolean(KEY_HAS_DETAIL_SEARCH_REQUEST) == true, recyclerView)
        if (!shouldStartLoadWhenPageInAnimEnd()) {
            startLoadData()
        }
    }

    override fun onPageInAnimEnd() {
        super.onPageInAnimEnd()
        if (shouldStartLoadWhenPageInAnimEnd() && !mDataLoaded) {
            startLoadData()
        }
    }

    /** Asks the view model for the first page. */
    open fun startLoadData() {
        mDataLoaded = true
        mCurrentPageState = 1
        mViewModel?.load()
    }

    /** The user asked to load again (retry on the error layout, pull to refresh). */
    open fun reloadDataByUser() {
        startLoadData()
    }

    /** Asks for the next page when the list reaches its end. */
    open fun loadNextPage() {
        mViewModel?.next()
    }

    override fun onAcceptFromViewModel(action: Int, data: Any?) {
        super.onAcceptFromViewModel(action, data)
        when (action) {
            1 -> onLoadCompleted(data)
            2 -> onLoadFailure(data)
            3 -> onPagingCompleted(data)
            4 -> onPagingFailure(data)
        }
    }

    open fun onLoadCompleted(data: Any?) {
        val result = data as? PagingResult<*>
        mCurrentPageState = if (result?.data.isNullOrEmpty()) 4 else 2
        onPageDataLoadCompleted(result)
    }

    open fun onLoadFailure(data: Any?) {
        mCurrentPageState = 3
    }

    open fun onPagingCompleted(data: Any?) {
        onPageDataLoadCompleted(data as? PagingResult<*>)
    }

    open fun onPagingFailure(data: Any?) {}

    /** Each page's data, first or later, once converted. */
    open fun onPageDataLoadCompleted(result: PagingResult<*>?) {}

    /** Drops the recycled views (their size changed) and keeps the first visible position. */
    open fun cleanRecyclerViewCacheAndRecoverPosition() {
        val recyclerView = pagingRecyclerView ?: return
        val layoutManager = recyclerView.layoutManager
        val first = (layoutManager as? androidx.recyclerview.widget.LinearLayoutManager)?.findFirstVisibleItemPosition() ?: RecyclerView.NO_POSITION
        recyclerView.recycledViewPool.clear()
        recyclerView.adapter = recyclerView.adapter
        if (first != RecyclerView.NO_POSITION) {
            layoutManager?.scrollToPosition(first)
        }
    }

    /** Pads the list's bottom for the navigation bar when the window draws edge to edge. */
    open fun adapterEdgeToEdgeForPadding() {}

    open fun useNavbarViewWhenShowKeyBoardNav() {
        adapterNavBgView(true)
    }

    open fun hideNavbarViewWhenShowKeyBoardNav() {
        adapterNavBgView(false)
    }

    /** Gives the navigation bar the picker's background (show) or none. */
    fun adapterNavBgView(show: Boolean) {
        val picker = activity as? PickerHomeActivity ?: return
        if (show) picker.addNavBarBgWhenShowVirtualKeyBoardNav() else picker.hideNavBarBgWhenShowVirtualKeyBoardNav()
    }

    /** Whether the list can't scroll further down (no list counts as not at the bottom). */
    fun isListAtBottom(): Boolean = pagingListView?.canScrollVertically(1) == false

    /** The navigation bar takes the picker's background once the list is at its bottom, none before. */
    open fun updateNavBar(isListAtBottom: Boolean) {
        adapterNavBgView(isListAtBottom)
    }

    /** A list that scrolls runs under the navigation bar, which then takes the background. */
    fun updateNavBarByContentDisplay() {
        val listView = pagingListView ?: return
        if (listView.canScrollVertically(1) || listView.canScrollVertically(-1)) {
            useNavbarViewWhenShowKeyBoardNav()
        } else {
            hideNavbarViewWhenShowKeyBoardNav()
        }
    }

    companion object {
        const val KEY_HAS_DETAIL_SEARCH_REQUEST = "hasDetailSearchRequest"
    }

    /**
     * just determines whether or not the item is item or header/footer/blank footer
     */
    class PagingSpanSizeLookup(
        private val fragment: BasicPagingListFragment<*, *, *>,
    ) : GridLayoutManager.SpanSizeLookup() {
        override fun getSpanSize(position: Int): Int {
            val isHugeCardList = fragment.isHugeCardList
                ?: (fragment.mWrapperAdapter?.getItemViewType(position) == 19)
            val adapter = fragment.mWrapperAdapter ?: return if (isHugeCardList) 2 else 1
            return if (position < adapter.headerCount || position > adapter.headerCount + adapter.contentCount - 1) {
                //Header, Footer, Blank
                2
            } else {
                //Item
                if (isHugeCardList) 2 else 1
            }
        }
    }
}
