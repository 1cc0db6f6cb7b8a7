/*
 * Base screen for a paged picker list. Each subclass supplies the adapter and names a repository
 * type, and this class wires the views, the view model, load-more and a permission panel. onCreate
 * only inflates the layout and binds views through initView. The view model and adapter are built
 * later, in onPageInAnimationEnd, and loading starts in onCTAResult once the user accepts.
 * dataLoadingStatus maps each LoadState to one of the panels, depending on whether the adapter
 * already holds items.
 */
package com.miui.personalassistant.picker.business.list

import android.content.res.Configuration
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.CallSuper
import androidx.annotation.LayoutRes
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import c.d.a.a.a.b.a_2
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.loadmore.LoadMoreStatus
import com.miui.personalassistant.R
import com.miui.personalassistant.common.Logger
import com.miui.personalassistant.common.permission.PermissionUtils
import com.miui.personalassistant.base.BasicViewModel
import com.miui.personalassistant.core.state.LoadState
import com.miui.personalassistant.picker.base.PickerActivity
import com.miui.personalassistant.picker.business.list.adapter.PickerListAdapter
import com.miui.personalassistant.pickerui.business.list.BackClickListener
import com.miui.personalassistant.pickerui.business.list.DataLoadingObserver
import com.miui.personalassistant.pickerui.business.list.LoadMoreListener
import com.miui.personalassistant.pickerui.business.list.PermissionStatusListener
import com.miui.personalassistant.pickerui.business.list.PickerListViewModel
import com.miui.personalassistant.pickerui.business.list.PickerRepository
import com.miui.personalassistant.pickerui.business.list.RecyclerAccessibilityDelegate
import com.miui.personalassistant.pickerui.business.list.RefreshListener
import com.miui.personalassistant.pickerui.business.list.RetryClickListener
import com.miui.personalassistant.pickerui.business.list.loadmore.LoadMoreAnimator
import com.miui.personalassistant.pickerui.host.permission.PermissionHost
import com.miui.personalassistant.utils.NavBarHelper
import java.lang.reflect.ParameterizedType

/**
 * The Repository argument must be a concrete class in the direct superclass declaration of the
 * subclass, because onPageInAnimationEnd reads it by reflection from genericSuperclass.
 */
abstract class PickerListActivity<T: a_2, Service, Repository: PickerRepository<T, Service>> : PickerActivity<BasicViewModel>() {

    /**
     * Set in onPageInAnimationEnd, not in onCreate. Reading it or mPickerListAdapter earlier
     * throws UninitializedPropertyAccessException.
     */
    lateinit var mPickerListViewModel: PickerListViewModel<T, Service, Repository>

    lateinit var mBackImageView: ImageView
    lateinit var mTitleTextView: TextView
    lateinit var mIconImageView: ImageView
    lateinit var mContentBody: FrameLayout
    lateinit var mErrorView: LinearLayout
    lateinit var mLoadingView: FrameLayout
    lateinit var mRetryButton: Button
    lateinit var mRecyclerView: RecyclerView
    lateinit var mPickerListAdapter: BaseQuickAdapter<T, PickerListAdapter.PickerListViewHolder>
    var permissionHost: PermissionHost? = null
    /**
     * Written only in onCTAResult, and only when needsPermissionCheck returns true; otherwise it
     * stays false.
     */
    var permissionGranted: Boolean = false

    /**
     * Falls back to an empty title when the activityTitle extra is absent.
     */
    open fun getActivityTitle(): String = intent.getStringExtra("activityTitle") ?: ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setDragContentView(R.layout.pa_layout_picker_list)
        initView()
    }

    @CallSuper
    open fun initView() {
        mBackImageView = findViewById(R.id.picker_list_back_img)
        val conf: Configuration = this.applicationContext.resources.configuration
        // A layout direction of 1 is View.LAYOUT_DIRECTION_RTL, so the back arrow is swapped for a
        // right-pointing drawable.
        val isRtl = 1 == conf.layoutDirection
        if (isRtl) {
            mBackImageView.setImageDrawable(b.g.b.a_2.b(this.applicationContext, R.drawable.pa_picker_ic_back_right))
        }
        mTitleTextView = findViewById(R.id.picker_list_title)
        mIconImageView = findViewById(R.id.picker_list_title_icon)
        mContentBody = findViewById(R.id.picker_list_content_body)
        mErrorView = findViewById(R.id.picker_list_title_error)
        mLoadingView = findViewById(R.id.picker_list_loading_body)
        mRetryButton = findViewById(R.id.picker_list_retry_bt)
        // The subclass content layout is inflated into mContentBody before the lookup below, so
        // whatever layout getContentLayoutId returns must contain picker_list_rv.
        layoutInflater.inflate(getContentLayoutId(), mContentBody, true)
        mRecyclerView = this.findViewById<RecyclerView>(R.id.picker_list_rv).apply {
            accessibilityDelegate = RecyclerAccessibilityDelegate()
        }
        // Keep the content clear of the navigation bar
        (mContentBody.layoutParams as? ViewGroup.MarginLayoutParams)?.let {
            // Adds the bar height to the existing margin; for example, a 16 px margin and a 48 px
            // bar give 64. Reassigning layoutParams makes the change take effect.
            val bottomMargin = it.bottomMargin
            val helper = NavBarHelper.getInstance(this)
            helper.refresh()
            it.bottomMargin = helper.navBarHeight + bottomMargin
            mContentBody.layoutParams = it
        }

        mTitleTextView.text = getActivityTitle()
        mBackImageView.setOnClickListener(BackClickListener(this))
        mRetryButton.setOnClickListener(RetryClickListener(this))

        permissionHost = PermissionHost()
        val host = permissionHost!!
        // A failed attach is only logged. The permission listener is still registered below.
        try {
            host.contentView = findViewById<View>(R.id.picker_list_permission_body)
            host.onAttach(host.contentView)
        } catch (e: Exception) {
            Logger.error("IncludeHost", "attach failed", e)
        }
        permissionHost!!.addPermissionListener(PermissionStatusListener(this))
    }

    /**
     * Hooks for subclasses: load-more is on by default and the installed-apps permission check is
     * off by default.
     */
    open fun isLoadMoreEnabled() : Boolean = true
    open fun onViewModelCreated() {}
    open fun onItemBound(position: Int, data: T) {}

    open fun needsPermissionCheck(): Boolean = false

    override fun onPageInAnimationEnd(isOpen: Boolean) {
        // Takes the third type argument of the subclass's superclass. For example, class AppList :
        // PickerListActivity<Item, Api, AppRepo>() yields AppRepo.
        val type = (javaClass.genericSuperclass as ParameterizedType).actualTypeArguments[2] as Class<Repository>
        mPickerListViewModel = PickerListViewModel<T, Service, Repository>(application)
        mPickerListViewModel.setRepositoryClz(type)
        // Runs after the repository class is set, but before observation starts and before the
        // adapter exists.
        onViewModelCreated()
        mPickerListViewModel.mDataLoading.a(this, DataLoadingObserver(this))

        mRecyclerView.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)

        // refreshList reads mPickerListAdapter, so createAdapter has to run first.
        mPickerListAdapter = createAdapter()
        refreshList()

        mRecyclerView.adapter = mPickerListAdapter
        mPickerListAdapter.b().a(LoadMoreAnimator())
        // Data is not loaded here. The first loadData call happens in onCTAResult.
        requestCTAPermission()
    }

    fun dataLoadingStatus(status: LoadState) {
        // Each branch first checks whether the adapter has items. With none, a whole-page panel is
        // shown. With some, only the load-more footer reacts, so a failed later page keeps the
        // earlier rows on screen.
        when (status) {
            LoadState.LoadingState -> {
                if (mPickerListAdapter.itemCount <= 0) showLoading()
            }
            is LoadState.ErrorState -> {
                if (mPickerListAdapter.itemCount == 0) {
                    showLoadFailed()
                } else {
                    showLoadMoreFailed(false)
                }
            }
            LoadState.EmptyState -> {
                if (mPickerListAdapter.itemCount == 0) {
                    showEmpty()
                } else {
                    mPickerListAdapter.b().a(true)
                }
            }
            LoadState.NoNetworkState -> {
                if (mPickerListAdapter.itemCount == 0) {
                    showNetworkError()
                } else {
                    showLoadMoreFailed(true)
                }
            }
            LoadState.SuccessState -> {
                // Take over the view model's list and reset the load-more state
                val list = mPickerListViewModel.dataList
                // Reference comparison: the adapter adopts the view model's list object only when
                // it holds a different instance, and a null list becomes a new empty ArrayList.
                if (list !== mPickerListAdapter.a) {
                    mPickerListAdapter.a = list ?: ArrayList()
                    mPickerListAdapter.t?.f()
                    mPickerListAdapter.m = -1
                    mPickerListAdapter.mObservable.b()
                    mPickerListAdapter.t?.a()
                }
                // Fewer than 6 items added since lastDataSize takes the same path as an empty
                // result with rows shown. For example, going from 16 to 20 items gives 4. Going
                // from 16 to 26 gives 10 and marks the footer Complete instead, when the module's
                // check passes.
                if (mPickerListAdapter.itemCount - mPickerListViewModel.lastDataSize < 6) {
                    mPickerListAdapter.b().a(true)
                } else {
                    val loadMoreModule = mPickerListAdapter.b()
                    if (loadMoreModule.c()) {
                        loadMoreModule.c_4 = LoadMoreStatus.Complete
                        loadMoreModule.k.notifyItemChanged(loadMoreModule.b())
                        loadMoreModule.a()
                    }
                }
                showContent()
            }
        }
    }

    @CallSuper
    open fun refreshList() {
        val list = mPickerListViewModel.dataList
        if (list !== mPickerListAdapter.a) {
            mPickerListAdapter.a.clear()
            if (list != null && list.isNotEmpty()) {
                mPickerListAdapter.a.addAll(list)
            }
        } else if (list != null && list.isNotEmpty()) {
            val data = list.toList()
            mPickerListAdapter.a.clear()
            mPickerListAdapter.a.addAll(data)
        } else {
            mPickerListAdapter.a.clear()
        }
        // The LoadMoreListener is attached only when isLoadMoreEnabled returns true; otherwise
        // that field is left as it was.
        mPickerListAdapter.t?.f();mPickerListAdapter.m = -1;mPickerListAdapter.mObservable.b();mPickerListAdapter.t?.a();if(isLoadMoreEnabled())mPickerListAdapter.n = LoadMoreListener(this@PickerListActivity)
        mPickerListAdapter.b().apply {
            a = RefreshListener(this@PickerListActivity)
            b(true)
        }
    }

    /**
     * Called from dataLoadingStatus when rows are already shown: with true for NoNetworkState and
     * false for ErrorState.
     */
    open fun showLoadMoreFailed(isNetworkError: Boolean) {
        val loadMoreModule = mPickerListAdapter.b()
        if (loadMoreModule.c()) {
            loadMoreModule.c_4 = LoadMoreStatus.Fail
            loadMoreModule.k.notifyItemChanged(loadMoreModule.b())
        }
    }

    /**
     * Each show method leaves exactly one of loading, error, content and permission visible. The
     * hidden ones use INVISIBLE, except the permission panel, which uses GONE.
     */
    open fun showLoading() {
        mLoadingView.visibility = View.VISIBLE
        mErrorView.visibility = View.INVISIBLE
        mContentBody.visibility = View.INVISIBLE
        permissionHost?.setVisibility(View.GONE)
    }

    /**
     * Sets the same visibilities as showLoadFailed and showNetworkError. All three are open, so a
     * subclass can make them differ.
     */
    open fun showEmpty() {
        mLoadingView.visibility = View.INVISIBLE
        mErrorView.visibility = View.VISIBLE
        mContentBody.visibility = View.INVISIBLE
        permissionHost?.setVisibility(View.GONE)
    }

    open fun showContent() {
        mLoadingView.visibility = View.INVISIBLE
        mContentBody.visibility = View.VISIBLE
        mErrorView.visibility = View.INVISIBLE
        permissionHost?.setVisibility(View.GONE)
    }

    open fun showLoadFailed() {
        mLoadingView.visibility = View.INVISIBLE
        mErrorView.visibility = View.VISIBLE
        mContentBody.visibility = View.INVISIBLE
        permissionHost?.setVisibility(View.GONE)
    }

    open fun showNetworkError() {
        mLoadingView.visibility = View.INVISIBLE
        mErrorView.visibility = View.VISIBLE
        mContentBody.visibility = View.INVISIBLE
        permissionHost?.setVisibility(View.GONE)
    }

    /**
     * Shown when the installed-apps permission check fails, in which case no data is loaded.
     */
    open fun showPermissionRequest() {
        mLoadingView.visibility = View.INVISIBLE
        mErrorView.visibility = View.INVISIBLE
        mContentBody.visibility = View.INVISIBLE
        permissionHost?.setVisibility(View.VISIBLE)
    }

    override fun canSlideViewIds() = intArrayOf(R.id.picker_list_title_body)

    abstract fun createAdapter(): BaseQuickAdapter<T, PickerListAdapter.PickerListViewHolder>

    /**
     * Declining ends the screen without animation. Accepting loads data at once unless
     * needsPermissionCheck asks for the installed-apps permission check.
     */
    override fun onCTAResult(isAccepted: Boolean) {
        if (isAccepted) {
            val needCheck = needsPermissionCheck()
            if (needCheck) {
                // A check that throws is logged and counted as denied, so the permission panel
                // appears instead of the list.
                permissionGranted = try {
                    PermissionUtils.checkPermissionForSecurity(applicationContext, "com.android.permission.GET_INSTALLED_APPS")
                } catch (e: Exception) {
                    Logger.warn(this.javaClass.simpleName, "initPermissionGrant.checkPermissionForSecurity", e)
                    false
                }
                if (permissionGranted) {
                    mPickerListViewModel.loadData()
                } else showPermissionRequest()
            } else {
                mPickerListViewModel.loadData()
            }
        } else {
            finishWithoutAnimation()
        }
    }

    /**
     * Any override must still contain picker_list_rv, because initView looks it up after inflating
     * this layout.
     */
    @LayoutRes
    open fun getContentLayoutId(): Int = R.layout.pa_layout_picker_list_default
}
