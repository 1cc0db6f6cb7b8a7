/*
 * Hosts a scrolling list page with a title bar, a content body inflated from an overridable
 * layout, and lazily inflated stubs for the error, loading and permission panels. The views are
 * built in onViewCreated. Only after the page-in animation ends are the view model, adapter and
 * permission check wired, in that order. The view model's repository class is read from the
 * subclass's third type argument. DataLoadingState events from the view model decide which panel
 * is visible and whether the adapter's load-more footer completes, ends or fails. The companion
 * functions are entry points through which runnables and listeners call back into a fragment
 * instance.
 */
package com.miui.personalassistant.picker.business.list

import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.view.ViewStub
import android.view.accessibility.AccessibilityNodeInfo
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.CallSuper
import androidx.annotation.LayoutRes
import androidx.core.content.ContextCompat
import androidx.core.util.Consumer
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.miui.personalassistant.R
import com.miui.personalassistant.base.BasicMVVMFragment
import com.miui.personalassistant.base.BasicViewModel
import com.miui.personalassistant.base.annotation.ContentView
import com.miui.personalassistant.base.viewmodel.DataLoadingState
import com.miui.personalassistant.picker.business.list.adapter.PickerListAdapter
import com.miui.personalassistant.picker.business.list.view.PickerListLoadMoreView
import com.miui.personalassistant.picker.views.ClipMaskFrameLayout
import com.miui.personalassistant.picker.views.ClipMaskRenderer
import com.miui.personalassistant.utils.DeviceUtil2
import com.miui.personalassistant.utils.ViewUtil
import com.miui.personalassistant.utils.click.NoDoubleClickListener
import com.miui.personalassistant.views.floating.TitleBarFloatingController
import com.miui.personalassistant.views.floating.TitleBarMaskController
import app.permission.RuntimePermissionUtils
import view.include.PermissionGrantHost
import widget.util.ViewExtensions
import com.miui.personalassistant.picker.business.list.bean.PickerListItem
import java.lang.reflect.ParameterizedType

/**
 * Subclasses must extend this class directly with concrete type arguments. initVm reads
 * javaClass.genericSuperclass and casts it to ParameterizedType, then casts argument index 2 to
 * Class. If the runtime class's direct superclass leaves Repository as a type variable, that cast
 * throws.
 */
@ContentView(R.layout.pa_fragment_layout_picker_list)
abstract class PickerListFragment<T : PickerListItem, Service : Any, Repository : PickerListRepository<T, Service>>
    : BasicMVVMFragment<BasicViewModel>() {
    private lateinit var mBackImageView: ImageView
    private lateinit var mTitleTextView: TextView
    private lateinit var mIconImageView: ImageView
    private lateinit var mContentBody: FrameLayout
    /**
     * These three lateinit fields are set in initView, initVm and initAdapter. Touching them
     * earlier, for example from a load-more or click callback, throws
     * UninitializedPropertyAccessException.
     */
    lateinit var mRecyclerView: RecyclerView
    lateinit var mPickerListViewModel: PickerListViewModel<T, Service, Repository>
    lateinit var mPickerListAdapter: RecyclerView.Adapter<*>

    private lateinit var mErrorViewStub: ViewStub
    private lateinit var mLoadingViewStub: ViewStub
    private lateinit var mPermissionViewStub: ViewStub

    /**
     * Null until first needed. initView resets them so that a recreated view inflates its own
     * stubs instead of reusing views from the old hierarchy.
     */
    private var mErrorView: FrameLayout? = null
    private var mLoadingView: FrameLayout? = null
    private var mPermissionGrantHost: PermissionGrantHost? = null

    /**
     * Cached permission result, written by checkGetInstalledPermission and by the grant host's
     * result consumer.
     */
    private var isPermissionGrant = false

    abstract fun createListAdapter(): RecyclerView.Adapter<*>

    /**
     * Each navigation intercept query in this block answers false, so this page claims none of the
     * base class's interceptions.
     */
    override fun isNavigateToHomeCanIntercept(): Boolean {
        return false
    }

    override fun isNavigateToSearchCenterCanIntercept(): Boolean {
        return false
    }

    override fun isNavigateToAppListCanIntercept(): Boolean {
        return false
    }

    override fun isNavigateToCategoryFilterCanIntercept(): Boolean {
        return false
    }

    override fun isNavigateToDetailCanIntercept(): Boolean {
        return false
    }

    override fun isNavigateToEditCanIntercept(): Boolean {
        return false
    }

    override fun isNavigateToImageTextCanIntercept(): Boolean {
        return false
    }

    override fun isNavigateToSearchResultCanIntercept(): Boolean {
        return false
    }

    override fun isNavigateToFilterCanIntercept(): Boolean {
        return false
    }

    override fun isNavigateToListCanIntercept(): Boolean {
        return false
    }

    override fun isInterceptNavigate(destination: Int, fragment: Fragment?, bundle: Bundle?): Boolean {
        return false
    }

    /**
     * The layout is inflated into mContentBody and must contain a RecyclerView with id
     * picker_list_rv, since initView looks it up right after inflating.
     */
    @LayoutRes
    open fun getContentLayoutId(): Int {
        return R.layout.pa_layout_picker_list_default
    }

    /**
     * Runs after the repository is created but before the loading observer is attached, so
     * settings made here apply to the first loadData call.
     */
    open fun initVmConfig() {

    }

    private fun initVm() {
        @Suppress("UNCHECKED_CAST")
        val type1 =
            (javaClass.genericSuperclass as ParameterizedType).actualTypeArguments[2] as Class<Repository>
        // A fresh view model is built each time initVm runs, from the application rather than the
        // activity.
        mPickerListViewModel = PickerListViewModel(requireActivity().application)
        mPickerListViewModel.createRepository(type1)
        initVmConfig()
        // The observer is bound to the fragment's lifecycle. The !! throws if a null state is ever
        // posted.
        mPickerListViewModel.mDataLoading.observe(this) { dataLoadingStatus(it!!) }
    }

    /**
     * The layout manager is set before createListAdapter, so onRecyclerViewLayoutManagerSet can
     * replace it before the adapter is attached. The load-more view is assigned only after
     * initAdapterConfig has configured the module.
     */
    private fun initAdapter() {
        mRecyclerView.layoutManager = LinearLayoutManager(requireContext())
        mPickerListAdapter = createListAdapter()
        onRecyclerViewLayoutManagerSet()
        mRecyclerView.adapter = mPickerListAdapter
        initAdapterConfig()
        (mPickerListAdapter as? BaseQuickAdapter<*, *>)?.loadMoreModule?.loadMoreView = PickerListLoadMoreView()
    }

    @CallSuper
    open fun initAdapterConfig() {
        // Adapters that are not BaseQuickAdapter skip all of this: no initial data, no click
        // listener and no load-more.
        @Suppress("UNCHECKED_CAST")
        val adapter = mPickerListAdapter as? BaseQuickAdapter<T, *> ?: return
        // Hands the adapter the view model's current list. At this point it is normally what the
        // view model holds before the first load.
        adapter.setList(mPickerListViewModel.mData)
        if (isSetupItemClickListener()) {
            // Clicks go through NoDoubleClickListener, which wraps PickerItemClickListener and
            // ends in dispatchItemClick.
            adapter.setOnItemClickListener(NoDoubleClickListener().apply {
                listener = PickerItemClickListener(this@PickerListFragment)
            })
        }
        val loadMoreModule = adapter.loadMoreModule
        loadMoreModule.setOnLoadMoreListener(PickerListItem(this@PickerListFragment))
        loadMoreModule.isEnableLoadMore = true
    }

    @CallSuper
    open fun initView() {
        // These are cleared before any stub lookup, so show* calls made before the stubs inflate
        // skip those panels through the null-safe calls.
        mErrorView = null
        mLoadingView = null
        mPermissionGrantHost = null
        mBackImageView = findViewById(R.id.picker_fragment_back)
        ViewUtil.applyDefaultBackIconRtl(mBackImageView)
        mTitleTextView = findViewById(R.id.picker_list_title)
        mIconImageView = findViewById(R.id.picker_list_title_icon)
        mContentBody = findViewById(R.id.picker_list_content_body)
        mErrorViewStub = findViewById(R.id.picker_list_title_error_stub)
        mLoadingViewStub = findViewById(R.id.picker_list_loading_body_stub)
        mPermissionViewStub = findViewById(R.id.picker_list_permission_body_stub)

        // attachToRoot is true, so the content layout becomes a child of mContentBody and
        // picker_list_rv is findable from the fragment view.
        layoutInflater.inflate(getContentLayoutId(), mContentBody, true)
        mRecyclerView = findViewById(R.id.picker_list_rv)
        mRecyclerView.accessibilityDelegate = object : View.AccessibilityDelegate() {
            override fun onInitializeAccessibilityNodeInfo(host: View, info: AccessibilityNodeInfo) {
                super.onInitializeAccessibilityNodeInfo(host, info)
                info.className = ""
            }
        }
        mTitleTextView.text = activityTitle()
        mBackImageView.setOnClickListener { requireActivity().onBackPressed() }
        ViewExtensions.postWithDp40Offset(mBackImageView)
        ViewUtil.setImageResourceAndRtl(mBackImageView, R.drawable.pa_picker_ic_back)

        // Binds the back button's floating behaviour to the list's scrolling for the lifetime of
        // the view, not the fragment.
        TitleBarFloatingController.attach(
            viewLifecycleOwner,
            mRecyclerView,
            listOf(mBackImageView),
        )

        // Posts the clip-mask setup until the title body has been laid out.
        setupTitleMask()
    }

    private fun checkPermission() {
        // When the check is off, data loads at once. When it is on and not yet granted, the grant
        // panel is shown and loading waits for the host's consumer to report true.
        if (shouldCheckPermission()) {
            checkGetInstalledPermission()
            if (isPermissionGrant) {
                mPickerListViewModel.loadData()
            } else {
                initPermissionGrantHost()
                showPermissionGrant()
            }
        } else {
            mPickerListViewModel.loadData()
        }
    }

    private fun initPermissionGrantHost() {
        // Idempotent: the stub can be inflated only once, so later calls reuse the existing host.
        if (mPermissionGrantHost != null) {
            return
        }
        mPermissionViewStub.inflate()

        mPermissionGrantHost = PermissionGrantHost(true)
        // The host attaches to the container inflated from the permission stub, so the inflate
        // must come first.
        mPermissionGrantHost?.attachToActivity(requireActivity(), R.id.picker_list_permission_body)
        mPermissionGrantHost?.resultConsumer = Consumer {
            // Only changes are acted on. A grant shows the content and starts the first load,
            // while a false result only records the flag and leaves the visible panel unchanged.
            if (it != isPermissionGrant) {
                isPermissionGrant = it
                if (isPermissionGrant) {
                    showContent()
                    mPickerListViewModel.loadData()
                }
            }
        }
    }

    /**
     * @return true to check permission before data loaded when pager opened at the first time
     */
    open fun shouldCheckPermission(): Boolean {
        return false
    }

    open fun activityTitle(): String {
        // Falls back to an empty title when the fragment has no arguments or no activityTitle
        // entry.
        return arguments?.getString("activityTitle") ?: ""
    }

    open fun onRecyclerViewLayoutManagerSet() {

    }

    /**
     * @return true to setup item click listener
     */
    open fun isSetupItemClickListener(): Boolean {
        return true
    }

    open fun onItemClick(position: Int, data: T) {

    }

    /** The clicked item of the adapter's data, handed to onItemClick. */
    internal fun dispatchItemClick(adapter: BaseQuickAdapter<*, *>, position: Int) {
        @Suppress("UNCHECKED_CAST")
        onItemClick(position, adapter.data[position] as T)
    }

    /**
     * 分页加载数据失败
     */
    open fun loadMoreDataError(netError: Boolean) {
        // Only the footer is marked failed, so items already shown stay visible. Adapters without
        // a load-more module are left untouched.
        val loadMoreModule = (mPickerListAdapter as? BaseQuickAdapter<*, *>)?.loadMoreModule
        loadMoreModule?.loadMoreFail()
    }

    open fun setAdapterData(data: List<T>) {
        @Suppress("UNCHECKED_CAST")
        (mPickerListAdapter as? BaseQuickAdapter<T, *>)?.setNewInstance(data as MutableList<T>)
    }

    open fun showContentAfterDataLoaded() {
        showContent()
    }

    open fun showContent() {
        // Each show function makes exactly one panel visible. Loading, error and content are
        // hidden with INVISIBLE, while the permission host uses GONE.
        mLoadingView?.visibility = View.INVISIBLE
        mContentBody.visibility = View.VISIBLE
        mErrorView?.visibility = View.INVISIBLE
        mPermissionGrantHost?.visibility = View.GONE
    }

    open fun showNetError() {
        mLoadingView?.visibility = View.INVISIBLE
        // showNetError, showError and showEmpty all reveal the same error view. Subclasses
        // override them to tell the cases apart.
        getOrInflateErrorView().visibility = View.VISIBLE
        mContentBody.visibility = View.INVISIBLE
        mPermissionGrantHost?.visibility = View.GONE
    }

    open fun showError() {
        mLoadingView?.visibility = View.INVISIBLE
        getOrInflateErrorView().visibility = View.VISIBLE
        mContentBody.visibility = View.INVISIBLE
        mPermissionGrantHost?.visibility = View.GONE
    }

    open fun showEmpty() {
        mLoadingView?.visibility = View.INVISIBLE
        getOrInflateErrorView().visibility = View.VISIBLE
        mContentBody.visibility = View.INVISIBLE
        mPermissionGrantHost?.visibility = View.GONE
    }

    open fun showDataFirstLoading() {
        // Unlike the other panels, the loading view is inflated on demand here, the first time the
        // loader is shown.
        getOrInflateLoadingView().visibility = View.VISIBLE
        mErrorView?.visibility = View.INVISIBLE
        mContentBody.visibility = View.INVISIBLE
        mPermissionGrantHost?.visibility = View.GONE
    }

    open fun showPermissionGrant() {
        mLoadingView?.visibility = View.INVISIBLE
        mErrorView?.visibility = View.INVISIBLE
        mContentBody.visibility = View.INVISIBLE
        mPermissionGrantHost?.visibility = View.VISIBLE
    }

    open fun onAllDataLoaded() {

    }

    private fun getOrInflateErrorView(): FrameLayout {
        // Lazy inflation: the first call replaces the stub and wires the retry button. Later calls
        // return the cached view.
        if (mErrorView == null) {
            mErrorView = mErrorViewStub.inflate() as FrameLayout
            mErrorView?.run {
                // Retry calls loadData(false), whereas a load-more request passes true.
                requireViewById<TextView>(R.id.btn_retry).setOnClickListener { mPickerListViewModel.loadData(false) }
            }
        }
        return mErrorView!!
    }

    private fun getOrInflateLoadingView(): FrameLayout {
        if (mLoadingView == null) {
            mLoadingView = mLoadingViewStub.inflate() as FrameLayout
        }
        return mLoadingView!!
    }

    private fun dataLoadingStatus(dataLoading: DataLoadingState) {
        when (dataLoading) {
            is DataLoadingState.Success -> {
                setAdapterData(mPickerListViewModel.mData)
                val loadMoreModule = (mPickerListAdapter as? BaseQuickAdapter<*, *>)?.loadMoreModule
                // Example: with itemCount 25 and mLastLoadedDataCount 20, the difference 5 is
                // below 6, so the footer ends and onAllDataLoaded runs. With 40 and 20, the
                // difference 20 keeps load-more open through loadMoreComplete.
                val needLoadMore = mPickerListAdapter.itemCount - mPickerListViewModel.mLastLoadedDataCount < 6
                if (needLoadMore) {
                    loadMoreModule?.loadMoreEnd(true)
                } else {
                    loadMoreModule?.loadMoreComplete()
                }
                // Shown before onAllDataLoaded, so that hook runs with the content panel already
                // visible.
                showContentAfterDataLoaded()
                if (needLoadMore) {
                    onAllDataLoaded()
                }
            }
            DataLoadingState.Failed -> {
                // With an empty list a failure takes over the whole screen. With items present
                // only the load-more footer fails. The Error branch below follows the same rule.
                if (mPickerListAdapter.itemCount == 0) {
                    showNetError()
                } else {
                    loadMoreDataError(true)
                }
            }
            is DataLoadingState.Error -> {
                if (mPickerListAdapter.itemCount == 0) {
                    showError()
                } else {
                    loadMoreDataError(false)
                }
            }
            is DataLoadingState.Loading -> {
                // The full-screen loader appears only while the list is empty. Later page loads
                // rely on the footer alone.
                if (mPickerListAdapter.itemCount <= 0) {
                    showDataFirstLoading()
                }
            }
            DataLoadingState.Empty -> {
                // Empty with items already present means there are no further pages, so the footer
                // is ended and hidden rather than the empty panel being shown.
                if (mPickerListAdapter.itemCount == 0) {
                    showEmpty()
                } else {
                    val loadMoreModule = (mPickerListAdapter as? BaseQuickAdapter<*, *>)?.loadMoreModule
                    loadMoreModule?.loadMoreEnd(true)
                    onAllDataLoaded()
                }
            }
        }
    }

    private fun checkGetInstalledPermission() {
        // Devices that report runtime permission as unsupported count as granted. Any exception
        // counts as not granted, which makes checkPermission show the grant panel.
        isPermissionGrant = try {
            val context = requireActivity().applicationContext
            if (TextUtils.isEmpty("com.android.permission.GET_INSTALLED_APPS")) {
                throw IllegalArgumentException("permission must not be empty")
            }
            val b = RuntimePermissionUtils.isPermissionSupported(context)
            Log.i("RuntimePermissionManager", "isRuntimeRequestSupport: $b")
            if (!b) {
                // always grant permission if runtime permission is not support
                true
            } else {
                RuntimePermissionUtils.isPermissionGranted(context)
            }
        } catch (e: Exception) {
            Log.e(javaClass.simpleName, "initPermissionGrant.checkPermissionForSecurity", e)
            false
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Views are built here, ahead of onPageInAnimEnd, which needs mRecyclerView and the stubs.
        initView()
    }

    override fun onPageInAnimEnd() {
        super.onPageInAnimEnd()
        // Skips all wiring if the fragment was detached before the animation finished. The view
        // model, adapter and permission check are then never set up.
        if (!isAdded) {
            return
        }
        // The order matters: initAdapterConfig reads mPickerListViewModel.mData, and
        // checkPermission may call loadData, whose states need the adapter in place.
        initVm()
        initAdapter()
        checkPermission()
    }

    override fun refreshUIWhenDayNightModeChange(nightMode: Boolean) {
        super.refreshUIWhenDayNightModeChange(nightMode)
        // Re-applies the theme-dependent back icon and title color after a day/night switch.
        // keepScrollPosition is then applied to the list.
        ViewUtil.setImageResourceAndRtl(mBackImageView, R.drawable.pa_picker_ic_back)
        mTitleTextView.setTextColor(
            ContextCompat.getColor(requireContext(), R.color.pa_text_color_light_black_80_night_white_90)
        )
        ViewExtensions.keepScrollPosition(mRecyclerView)
    }

    // ==================== Title bar clip mask ====================

    override fun resizeUIWhenFoldStatusChange(isChanged: Boolean) {
        // The fold change flag chooses between the opaque-top and plain title mask profiles.
        super.resizeUIWhenFoldStatusChange(isChanged)
        updateTitleMaskProfile(isChanged)
    }

    private fun setupTitleMask() {
        // Returns silently if the view, the clip container or the title body is missing, so
        // layouts without a clip container get no mask.
        val clipContainer = view?.findViewById<ClipMaskFrameLayout>(R.id.picker_list_clip_container) ?: return
        val root = view ?: return
        val titleBody = root.findViewById<View>(R.id.picker_list_title_body) ?: return
        titleBody.post(PickerListTaskRunnable(0, this, clipContainer))
    }

    private fun titleMaskFadeHeightPx(): Int {
        // Converts 40dp to pixels, truncating the result. For example, density 2.75 gives 110px.
        val density = resources.displayMetrics.density
        return (40f * density).toInt()
    }

    private fun titleMaskProfile(foldChanged: Boolean): ClipMaskRenderer.MaskProfile {
        // Foldable devices get the opaque-top profile unless the fold state has just changed.
        // Every other case, including non-foldable devices, gets TITLE_BAR.
        return if (DeviceUtil2.isFoldableDevice() && !foldChanged) {
            ClipMaskRenderer.MaskProfile.TITLE_BAR_OPAQUE_TOP
        } else {
            ClipMaskRenderer.MaskProfile.TITLE_BAR
        }
    }

    private fun updateTitleMaskProfile(foldChanged: Boolean) {
        val clipContainer =
            view?.findViewById<ClipMaskFrameLayout>(R.id.picker_list_clip_container) ?: return
        clipContainer.setMaskProfile(titleMaskProfile(foldChanged))
    }

    companion object {
        /**
         * Run by PickerListTaskRunnable (action 0) once the title is laid out: pads the list
         * below the title bar and sets up its clip mask.
         */
        @JvmStatic
        fun resetClipMaskLayout(fragment: PickerListFragment<*, *, *>, clipContainer: ClipMaskFrameLayout) {
            with(fragment) {
                // The runnable may run after the fragment is detached or its view destroyed, so it
                // stops in that case.
                if (!isAdded || view == null) return
                val actionBarHeight = resources.getDimensionPixelSize(R.dimen.pa_picker_action_bar_height)
                if (actionBarHeight > 0) {
                    // Padding is changed only when it differs, so repeated runs do not scroll the
                    // list again.
                    if (mRecyclerView.paddingTop != actionBarHeight) {
                        // canScrollVertically(-1) is false when the list sits at its top. Only
                        // that case gets the scroll back to item 0 after the padding grows.
                        val preserveScroll = mRecyclerView.canScrollVertically(-1)
                        // With clipToPadding off, items scroll up under the title bar instead of
                        // being cut at the padding edge.
                        mRecyclerView.setClipToPadding(false)
                        mRecyclerView.setPadding(
                            mRecyclerView.paddingLeft,
                            actionBarHeight,
                            mRecyclerView.paddingRight,
                            mRecyclerView.paddingBottom
                        )
                        if (!preserveScroll) {
                            // Keep the list at its top after the extra top padding is applied
                            mRecyclerView.post(PickerTaskRunnable(this, 0))
                        }
                    }
                    clipContainer.setMaskProfile(titleMaskProfile(isNormalScreen))
                    // The clip height equals the action bar height used for the padding, so the
                    // mask covers exactly the area the list scrolls under.
                    clipContainer.setClipHeight(actionBarHeight)
                    clipContainer.setSolidBottom(0)
                    clipContainer.setFadeHeight(titleMaskFadeHeightPx())
                    // Attached to the view lifecycle, so the mask controller is tied to the
                    // current view only.
                    TitleBarMaskController.attach(viewLifecycleOwner, mRecyclerView, clipContainer)
                }
            }
        }

        /** The list's load-more request (PickerListItem as OnLoadMoreListener): loads the next page. */
        @JvmStatic
        fun handleLoadMore(fragment: PickerListFragment<*, *, *>) {
            // Assumes initVm has already run. Calling this earlier throws on the lateinit view
            // model.
            fragment.mPickerListViewModel.loadData(true)
        }

        /** Run by PickerTaskRunnable (kind 0): puts a still attached list back at its first item. */
        @JvmStatic
        fun scrollToTop(fragment: PickerListFragment<*, *, *>) {
            if (fragment.isAdded && fragment.view != null) {
                // Only a LinearLayoutManager is scrolled. A layout manager swapped in by
                // onRecyclerViewLayoutManagerSet is left as it is.
                val layoutManager = fragment.mRecyclerView.layoutManager
                if (layoutManager is LinearLayoutManager) {
                    layoutManager.scrollToPositionWithOffset(0, 0)
                }
            }
        }

        /** Called by PickerItemClickListener, behind the double-click guard. */
        @JvmStatic
        fun handleItemClick(fragment: PickerListFragment<*, *, *>, adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
            // The view argument is not used. Only the position reaches onItemClick.
            fragment.dispatchItemClick(adapter, position)
        }
    }
}
