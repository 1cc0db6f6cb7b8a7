package com.miui.personalassistant.picker.core.page

import com.miui.personalassistant.picker.core.bean.BaseCardExt
import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.callbacks.ContentLayoutProvider
import app.callbacks.PagingRecyclerHost
import app.callbacks.PagingViewModel
import app.callbacks.RecyclerContentLayout
import app.callbacks.ViewLayoutFactory
import app.headerfooter.ExtraItem
import app.picker.card3.RecyclerListAdapter
import app.picker.card3.ViewHolderFactory
import app.prewarm.ViewHolderPrefetcherManager
import app.ui.RunnableDispatcher
import com.miui.personalassistant.R
import com.miui.personalassistant.base.BasicMVVMFragment
import com.miui.personalassistant.picker.business.home.pages.PickerHomeActivity
import com.miui.personalassistant.picker.core.bean.PagingResult
import com.miui.personalassistant.picker.core.track.pagelocal.PageLocal
import com.miui.personalassistant.picker.core.track.pagelocal.PageLocalInfo
import com.miui.personalassistant.picker.util.PickerNavigator2
import com.miui.personalassistant.utils.DeviceUtils
import app.headerfooter.HeaderFooterAdapter
import miuix.miuixbasewidget.widget.EmptyStateView
import stateview.ErrorViewController
import stateview.LoadingViewController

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

    /** The page's head (back icon, title, title icon), when it has one. */
    @get:JvmName("headViewControllerOrNull")
    var headViewController: HeadViewController? = null
        private set

    fun getHeadViewController(): HeadViewController? = headViewController

    /** The loading state view, once it was first shown. */
    var loadingViewController: LoadingViewController? = null
        private set

    /** The error state view, once it was first shown. */
    @get:JvmName("errorViewControllerOrNull")
    var errorViewController: ErrorViewController? = null
        private set

    fun getErrorViewController(): ErrorViewController? = errorViewController

    /** The empty state view, once it was first shown. */
    var emptyStateView: EmptyStateView? = null
        private set

    private var mLoadingFactory: ViewLayoutFactory? = null
    private var mErrorFactory: ViewLayoutFactory? = null
    private var mEmptyFactory: ViewLayoutFactory? = null
    private var mLoadingView: View? = null
    private var mErrorView: View? = null
    private var mEmptyView: View? = null

    /** What the cards share (click handling, page hooks, this page, its picker and open source for their links); made once, handed to the list's holders. */
    val extension: Extension by lazy {
        createExtension().also { ext -> (ext as? BaseCardExt)?.let { it.fragment = this; it.picker = getPickerActivity(); it.openSource = openSource } }
    }

    /** The footer after the list: paging state and, at the end, the classic widget entrance. */
    private var mPagingFooter: PagingFooter<Item>? = null
    var mListAdapter: RecyclerView.Adapter<*>? = null
        private set

    /** The factory the page made for its list's view holders, once the views exist. */
    var viewHolderFactory: ViewHolderFactory<Item, Extension>? = null
        private set
    internal var mPrefetcherManager: ViewHolderPrefetcherManager<Item, Extension>? = null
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

    /** The empty state view exists now ([emptyStateView]); isDefaultType: the page gave no empty layout of its own. */
    open fun onEmptyViewCreated(isDefaultType: Boolean) {}

    /** The error state view exists now ([errorViewController]); isDefaultType: the page gave no error layout of its own. */
    open fun onErrorViewCreated(isDefaultType: Boolean) {}

    /** The list's layout manager was rebuilt for a new orientation. */
    open fun onLayoutManagerUpdatedAfterOrientationChanged(layoutManager: RecyclerView.LayoutManager?) {}

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The page's arguments (page uuid, type, ...) reach its view model before the first load.
        arguments?.let { mViewModel?.onArgumentsChanged(it) }
        onViewsInitialize()
        val creator = onCreateLayoutCreator()
        val headFactory = creator?.onCreateHeadLayout()
        val headView = if (headFactory != null) {
            createStateView(headFactory, view.findViewById(R.id.layout_head))
        } else {
            view.findViewById(R.id.layout_head)
        }
        headViewController = headView?.let { HeadViewController(it) }
        onHeadViewCreated(headFactory != null)
        mLoadingFactory = creator?.onCreateLoadingLayout()
        mErrorFactory = creator?.onCreateErrorLayout()
        mEmptyFactory = creator?.onCreateEmptyLayout()
        val content = creator?.onCreateContentLayout()
            ?: view.findViewById<RecyclerView>(R.id.recycler)?.let { DefaultContentLayout(it) }
            ?: return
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
            recyclerView.layoutManager = createLayoutManager(this)
        }
        val factory = onCreateViewHolderFactory(context, recyclerView)
        viewHolderFactory = factory
        val adapter = onCreateListAdapter(context, factory)
        mListAdapter = adapter
        @Suppress("UNCHECKED_CAST")
        val childAdapter = adapter as? RecyclerListAdapter<Item, Extension>
        if (childAdapter != null) {
            childAdapter.extension = extension
            val wrapper = HeaderFooterAdapter<Item, Extension>(context, isHasStableIds)
            wrapper.contentAdapter = childAdapter
            wrapper.cardGroupEnabled = isCardGroupEnabled()
            mWrapperAdapter = wrapper
            recyclerView.adapter = wrapper
        } else {
            recyclerView.adapter = adapter
        }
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
        // Reloading over shown content keeps the content; otherwise the loading view shows.
        if (childDataSize == 0) {
            onPageStateChanged(1)
        }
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
        // The page's own metadata (title, icon) comes with its first page.
        result?.pageInfo?.let { pageLocalInfo?.pageInfo = it }
        val list = result?.data
        if (list.isNullOrEmpty()) {
            clearChild()
            onPageStateChanged(4)
        } else {
            updateList(list)
            onPageStateChanged(2)
            updatePagingFooter(if (result.isEnd) 3 else 2)
            if (!result.isEnd) {
                pagingListView?.post(RunnableDispatcher(this, 0))
            }
        }
        onPageDataLoadCompleted(result)
    }

    open fun onLoadFailure(data: Any?) {
        // A failed reload over shown content keeps the content.
        if (childDataSize == 0) {
            onPageStateChanged(3)
        }
    }

    open fun onPagingCompleted(data: Any?) {
        val result = data as? PagingResult<*>
        result?.data?.let { appendList(it) }
        updatePagingFooter(if (result == null || result.isEnd) 3 else 2)
        onPageDataLoadCompleted(result)
    }

    /**
     * After the first page, a list too short to scroll never reaches its end by scrolling: asks for
     * the next page while more pages may follow (footer state 2) and the list can't scroll down.
     */
    fun checkPagingIfNotFull() {
        val listView = pagingListView ?: return
        if (view == null || !isAdded) return
        if (mPagingFooter?.state == 2 && !listView.canScrollVertically(1)) {
            updatePagingFooter(1)
            loadNextPage()
        }
    }

    open fun onPagingFailure(data: Any?) {
        updatePagingFooter(4)
    }

    /**
     * Shows the page in [state]: 1 loading, 2 the list, 3 the error view, 4 the empty view. Each
     * state view is made the first time it shows.
     */
    open fun onPageStateChanged(state: Int) {
        mCurrentPageState = state
        if (state == 1) {
            val loadingView = mLoadingView ?: createDefaultOrOwnView(mLoadingFactory, R.id.layout_loading, R.id.stub_loading)
                ?.also { view ->
                    mLoadingView = view
                    loadingViewController = LoadingViewController(view)
                        .apply { refreshDarkMode(DeviceUtils.isDarkMode()) }
                }
            loadingViewController?.isLoading = loadingView != null
        } else {
            loadingViewController?.isLoading = false
        }
        if (state == 3 && mErrorView == null) {
            createDefaultOrOwnView(mErrorFactory, R.id.layout_error, R.id.stub_error)?.let { view ->
                mErrorView = view
                val controller = ErrorViewController(view)
                controller.refreshDarkMode()
                controller.actionView?.setOnClickListener { reloadDataByUser() }
                errorViewController = controller
                onErrorViewCreated(mErrorFactory == null)
            }
        }
        if (state == 4 && mEmptyView == null) {
            createDefaultOrOwnView(mEmptyFactory, R.id.layout_empty, R.id.stub_empty)?.let { view ->
                mEmptyView = view
                emptyStateView = view as? EmptyStateView ?: view.findViewById<View>(R.id.layout_empty) as? EmptyStateView
                onEmptyViewCreated(mEmptyFactory == null)
            }
        }
        mErrorView?.visibility = if (state == 3) View.VISIBLE else View.GONE
        mEmptyView?.visibility = if (state == 4) View.VISIBLE else View.GONE
    }

    /** The state view from the page's factory, or else from the page layout's own container and stub. */
    private fun createDefaultOrOwnView(factory: ViewLayoutFactory?, layoutId: Int, stubId: Int): View? {
        val root = view ?: return null
        if (factory != null) {
            return createStateView(factory, root.findViewById(layoutId))
        }
        val stub = root.findViewById<View>(stubId)
        if (stub is ViewStub) {
            return stub.inflate()
        }
        return root.findViewById(layoutId)
    }

    /**
     * A factory gives a container and a view: a view stub is inflated in place, a view not yet
     * attached goes into the container (or [defaultParent]); without a view the container itself
     * is the state view.
     */
    private fun createStateView(factory: ViewLayoutFactory, defaultParent: View?): View? {
        val layout = factory.onCreateLayout()
        val view = factory.onCreateView() ?: return layout
        if (view is ViewStub) {
            return if (view.parent != null) view.inflate() else layout
        }
        if (view.parent == null) {
            (layout ?: defaultParent as? ViewGroup)?.addView(view)
        }
        return view
    }

    /** The list's own data (without headers and footers); null before the list exists. */
    val childData: List<Item>?
        get() = childAdapter?.getData()

    val childDataSize: Int
        get() = childData?.size ?: 0

    @Suppress("UNCHECKED_CAST")
    private val childAdapter: RecyclerListAdapter<Item, Extension>?
        get() = mListAdapter as? RecyclerListAdapter<Item, Extension>

    private fun notifyListChanged() {
        (mWrapperAdapter ?: mListAdapter)?.notifyDataSetChanged()
    }

    /** Replaces the list's data with [pendingUpdateList]; false when nothing changed (an empty list). */
    open fun updateList(pendingUpdateList: List<*>): Boolean {
        @Suppress("UNCHECKED_CAST")
        val updated = childAdapter?.update(pendingUpdateList as List<Item>) ?: false
        if (updated) notifyListChanged()
        return updated
    }

    /** Adds [pendingAppendList] after the list's data; false when nothing changed. */
    open fun appendList(pendingAppendList: List<*>): Boolean {
        @Suppress("UNCHECKED_CAST")
        val appended = childAdapter?.append(pendingAppendList as List<Item>) ?: false
        if (appended) notifyListChanged()
        return appended
    }

    fun clearChild() {
        val adapter = childAdapter ?: return
        if (adapter.itemCount > 0) {
            adapter.clear()
            notifyListChanged()
        }
    }

    /** Puts [item] first in the list. */
    fun insertToChild(item: Item) {
        insertToChild(0, item)
    }

    fun insertToChild(position: Int, item: Item) {
        val adapter = childAdapter ?: return
        adapter.insert(position, item)
        val offset = mWrapperAdapter?.headerCount ?: 0
        (mWrapperAdapter ?: adapter).notifyItemInserted(position + offset)
    }

    /** Takes the item at [position] out of the list; null when the list has none there. */
    fun removeChild(position: Int): Item? {
        val adapter = childAdapter ?: return null
        if (position < 0 || position >= adapter.itemCount) return null
        val removed = adapter.remove(position)
        val offset = mWrapperAdapter?.headerCount ?: 0
        (mWrapperAdapter ?: adapter).notifyItemRemoved(position + offset)
        return removed
    }

    /** Adds [header] before the list once; [notify] redraws the list at once. */
    fun addHeader(header: ExtraItem<Item>, notify: Boolean) {
        val wrapper = mWrapperAdapter ?: return
        if (wrapper.headers.contains(header)) return
        wrapper.headers.add(header)
        if (notify) wrapper.notifyDataSetChanged()
    }

    /** Adds [footer] after the list once; [notify] redraws the list at once. */
    fun addFooter(footer: ExtraItem<Item>, notify: Boolean) {
        val wrapper = mWrapperAdapter ?: return
        if (wrapper.containsExtra(footer)) return
        wrapper.footers.add(footer)
        if (notify) wrapper.notifyDataSetChanged()
    }

    fun removeFooter(footer: ExtraItem<Item>, notify: Boolean) {
        val wrapper = mWrapperAdapter ?: return
        if (wrapper.footers.remove(footer) && notify) wrapper.notifyDataSetChanged()
    }

    /** The paging footer, once the first page arrived. */
    fun getPagingFooter(): PagingFooter<Item>? = mPagingFooter

    private fun updatePagingFooter(state: Int) {
        val footer = mPagingFooter ?: PagingFooter<Item>(this).also {
            mPagingFooter = it
            addFooter(it, true)
        }
        footer.setState(state)
    }

    /** Whether the classic (native) widget entrance shows at the end of the list. */
    open fun shouldShowNativeWidget(): Boolean = false

    /** The classic widget entrance came into view. */
    open fun onNativeWidgetShow() {}

    /** The classic widget entrance was clicked: opens the classic widget picker. */
    open fun doNativeWidgetClick() {
        PickerNavigator2.openClassicPicker(activity as? PickerHomeActivity)
    }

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
    open fun adapterNavBgView(show: Boolean) {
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

    /** The page layout's own RecyclerView (R.id.recycler), for pages whose creator gives no content layout. */
    private class DefaultContentLayout(private val recyclerView: RecyclerView) : RecyclerContentLayout {
        override fun onCreateLayout(): ViewGroup? = recyclerView.parent as? ViewGroup
        override fun onCreateView(): View = recyclerView
        override fun getRecyclerView(): RecyclerView = recyclerView
    }

    companion object {
        const val KEY_HAS_DETAIL_SEARCH_REQUEST = "hasDetailSearchRequest"

        /** The list's scroll state changed: the content adapter hands it to the holders it binds. */
        @JvmStatic
        fun applyScrollStateToAdapter(fragment: BasicPagingListFragment<*, *, *>, state: Int?) {
            fragment.childAdapter?.scrollState = state ?: return
        }

        /** The page list's two-column grid; headers, footers and huge cards span both columns. */
        @JvmStatic
        fun createLayoutManager(fragment: BasicPagingListFragment<*, *, *>): GridLayoutManager =
            GridLayoutManager(fragment.requireContext(), 2).apply {
                spanSizeLookup = SpanSizeLookup(fragment)
            }

        /** The footer's classic widget entrance was clicked. */
        @JvmStatic
        fun onFooterNativeWidgetClick(fragment: BasicPagingListFragment<*, *, *>, view: View?) {
            fragment.doNativeWidgetClick()
        }

        /** The paging footer was clicked (retry after a failed page). */
        @JvmStatic
        fun onPagingFooterClick(fragment: BasicPagingListFragment<*, *, *>, view: View?) {
            fragment.loadNextPage()
        }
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
