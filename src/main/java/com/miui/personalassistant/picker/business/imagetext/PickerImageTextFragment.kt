/*
 * A paged card list page with a back button, a title and a floating share button, built on
 * CardPagingListFragment. onViewsInitialize looks up the views, wires the buttons and attaches the
 * fab controller. onCreateLayoutCreator then hands the head, content, loading, empty, error and
 * permission views to the base class as holders. The share button opens a dialog only after the
 * view model sends event 10 with share content, which builds the share delegate. onLoadCompleted
 * turns on scroll-driven hiding of the button and readies tracking, and onPageDataLoadCompleted
 * tells the item decoration when the last page has arrived.
 */
package com.miui.personalassistant.picker.business.imagetext

import android.content.res.Configuration
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView

import app.callbacks.ContentLayoutProvider
import app.callbacks.RecyclerContentLayout
import app.callbacks.ViewLayoutFactory

import app.prewarm.ViewHolderPrefetcherManager

import app.track2.AnalyticsTracker

import com.miui.personalassistant.R
import com.miui.personalassistant.base.annotation.ContentView
import com.miui.personalassistant.picker.bean.CardExtension
import com.miui.personalassistant.picker.business.imagetext.share.PickerImageTextShareDelegate
import com.miui.personalassistant.picker.core.bean.Card
import com.miui.personalassistant.picker.core.bean.PagingResult
import com.miui.personalassistant.picker.core.page.CardPagingListFragment
import com.miui.personalassistant.picker.repository.response.CardPagingResponse
import com.miui.personalassistant.picker.track.delegate.ImageTextTrackDelegate
import com.miui.personalassistant.picker.views.PickerFloatingActionButton
import com.miui.personalassistant.picker.views.SpringBackLayoutCompat
import com.miui.personalassistant.picker.views.recycler.PickerCompatRecyclerView
import com.miui.personalassistant.utils.NavBarHelper
import com.miui.personalassistant.utils.ViewUtil

import picker.holder.PickerRecyclerHolder
import picker.holder.PickerStubHolder

import picker.track2.ImageTextPageTrack

import widget.util.showVisible

/**
 * Picker 详情页
 */
@ContentView(R.layout.pa_fragment_image_text)
class PickerImageTextFragment : CardPagingListFragment<PickerImageTextViewModel>() {

    companion object {
        private const val TAG = "PickerImageTextFragment"

        /** The share button: opens the share dialog once there is share content, and reports the click. */
        @JvmStatic
        fun onShareButtonClick(fragment: PickerImageTextFragment, view: View?) {
            // When shareDelegate is still null, no dialog opens, but the click is reported anyway.
            fragment.shareDelegate?.showDialog()
            AnalyticsTracker.trackClickCommon(ImageTextPageTrack.create("click").trackParams)
        }

        /** The back button leaves the page. */
        @JvmStatic
        fun onBackClick(fragment: PickerImageTextFragment, view: View?) {
            fragment.onBackPressed()
        }
    }

    // ui element
    private var mBackImg: ImageView? = null
    private var mDragLine: FrameLayout? = null
    private var mDragLineImg: ImageView? = null
    private var mTitleLayout: FrameLayout? = null
    private var mRecyclerView: PickerCompatRecyclerView? = null
    private var mSpringBackLayout: SpringBackLayoutCompat? = null
    /**
     * Each layout field here pairs with the stub field after it, and onCreateLayoutCreator passes
     * both to a PickerStubHolder.
     */
    private var mLoadingLayout: FrameLayout? = null
    private var mLoadingStub: ViewStub? = null
    private var mErrorLayout: FrameLayout? = null
    private var mErrorStub: ViewStub? = null
    private var mEmptyLayout: ViewGroup? = null
    private var mEmptyStub: ViewStub? = null
    private var mPermissionLayout: FrameLayout? = null
    private var mPermissionStub: ViewStub? = null
    private var mTitleTextView: TextView? = null
    private var mShareFab: PickerFloatingActionButton? = null
    /**
     * Stays null until event 10 brings a response with share content, so every use goes through ?.
     * and does nothing before then.
     */
    private var shareDelegate: PickerImageTextShareDelegate? = null
    /**
     * Kept so onLoadCompleted can switch on the scroll-driven hiding after the first load.
     */
    private var fabController: PickerImageTextFabController? = null

    /**
     * A single instance serves the whole page: it is added to the list in onContentViewCreated and
     * gets its last-page flag in onPageDataLoadCompleted.
     */
    private val imageTextItemDecoration = PickerImageTextItemDecoration()

    private val mTrackDelegate = ImageTextTrackDelegate(this)

    override fun onCreate(savedInstanceState: Bundle?) {
        // Added before super.onCreate, so the track delegate observes the lifecycle before the
        // base class's creation work runs.
        lifecycle.addObserver(mTrackDelegate)
        super.onCreate(savedInstanceState)
    }

    override fun onViewsInitialize() {
        // The base class initializes first, and every lookup below lands in a nullable field, so a
        // missing id leaves that field null instead of failing here.
        super.onViewsInitialize()

        mBackImg = findViewById(R.id.picker_fragment_back)
        mDragLine = findViewById(R.id.image_text_drawer_handler_container)
        mDragLineImg = findViewById(R.id.image_text_drag_line)
        mTitleLayout = findViewById(R.id.layout_title)
        mSpringBackLayout = findViewById(R.id.spring_back)
        mRecyclerView = findViewById(R.id.recycler)
        mLoadingLayout = findViewById(R.id.layout_loading)
        mLoadingStub = findViewById(R.id.stub_loading)
        mErrorLayout = findViewById(R.id.layout_error)
        mErrorStub = findViewById(R.id.stub_error)
        mEmptyLayout = findViewById(R.id.layout_empty)
        mEmptyStub = findViewById(R.id.stub_empty)
        mPermissionLayout = findViewById(R.id.layout_permission_not_grant)
        mPermissionStub = findViewById(R.id.stub_permission_not_grant)
        mTitleTextView = findViewById(R.id.title)
        mShareFab = findViewById(R.id.image_text_share_btn)

        mBackImg?.setOnClickListener {
            onBackPressed()
        }

        // Same behaviour as onShareButtonClick: the dialog opens only once a delegate exists, and
        // the click is reported either way.
        mShareFab?.setFabOnClickListener {
            shareDelegate?.showDialog()
            // report the share click
            ImageTextPageTrack()
            AnalyticsTracker.trackClickCommon(ImageTextPageTrack.create("click").trackParams)
        }

        // 滚动时隐藏分享fab
        val fabController = PickerImageTextFabController(mShareFab)
        // The one controller is both scroll listener and lifecycle observer, so its onDestroy
        // clears Folme state on the share button when this fragment's lifecycle ends.
        mRecyclerView?.addOnScrollListener(fabController)
        lifecycle.addObserver(fabController)
        this.fabController = fabController

        ViewUtil.setImageResourceAndRtl(mBackImg, R.drawable.pa_picker_ic_back)

        // Each margin falls back to 0 when the layout params are not MarginLayoutParams, and only
        // the bottom margin grows by the navigation bar height. For example, a 48 px bottom margin
        // with a 120 px bar gives 168 px.
        mShareFab?.let {
            // adjust position which depends natural gesture bar height here
            val left = it.layoutParams.let { layoutParams ->
                if (layoutParams is ViewGroup.MarginLayoutParams) layoutParams.leftMargin else 0
            }
            val top = it.layoutParams.let { layoutParams ->
                if (layoutParams is ViewGroup.MarginLayoutParams) layoutParams.topMargin else 0
            }
            val right = it.layoutParams.let { layoutParams ->
                if (layoutParams is ViewGroup.MarginLayoutParams) layoutParams.rightMargin else 0
            }
            var bottom = it.layoutParams.let { layoutParams ->
                if (layoutParams is ViewGroup.MarginLayoutParams) layoutParams.bottomMargin else 0
            }
            // The bar height is refreshed before mNavBarHeight is read, so the added value matches
            // the current bar.
            NavBarHelper.getInstance(it.context).run {
                updateNavBarHeight()
                bottom += mNavBarHeight
            }
            ViewUtil.setMarginPixels(it, left, top, right, bottom)
        }
        mRecyclerView?.let { recycleView ->
            ViewUtil.setWindowInsetsType(recycleView.paddingBottom, recycleView)
        }
    }

    override fun onBackToCurrentPage() {
        super.onBackToCurrentPage()
        mPickerActivity?.hideNavBarBgWhenShowVirtualKeyBoardNav()

        // Nothing is tracked on returning until a first load has set exposureReady in
        // onLoadCompleted.
        if (!mTrackDelegate.exposureReady) {
            return
        }
        val fragment = mTrackDelegate.fragment
        // Marks this return as an internal open, replacing the numeric code that
        // setPageOpenWayFromArguments stored in fromPage.
        fragment.pageLocalInfo?.fromPage = "internal"
        ImageTextTrackDelegate.trackImageTextPageOpen(fragment.pageLocalInfo)

        mTrackDelegate.refreshPageExposure()
    }

    override fun onLoadCompleted(data: Any?) {
        // Scroll hiding and visibility are set before the base class handles the data. The
        // tracking flags are set after it, and a page-open event is sent on each call.
        fabController?.isLoadComplete = true
        mShareFab?.let {
            it.showVisible()
        }
        super.onLoadCompleted(data)
        mTrackDelegate.exposureReady = true
        mTrackDelegate.pageReady = true
        ImageTextTrackDelegate.trackImageTextPageOpen(mTrackDelegate.fragment.pageLocalInfo)
    }

    override fun onCreateLayoutCreator(): ContentLayoutProvider {
        return object : ContentLayoutProvider {
            override fun onCreateHeadLayout(): ViewLayoutFactory {
                // The title layout has no stub, so null is passed.
                return PickerStubHolder(mTitleLayout, null)
            }

            override fun onCreateContentLayout(): RecyclerContentLayout {
                // The !! needs onViewsInitialize to have found the recycler before the base class
                // asks for the content layout; if it hasn't, this throws.
                return PickerRecyclerHolder(mSpringBackLayout, mRecyclerView!!)
            }

            override fun onCreateLoadingLayout(): ViewLayoutFactory {
                return PickerStubHolder(mLoadingLayout, mLoadingStub)
            }

            override fun onCreateEmptyLayout(): ViewLayoutFactory {
                return PickerStubHolder(mEmptyLayout, mEmptyStub)
            }

            override fun onCreateErrorLayout(): ViewLayoutFactory {
                return PickerStubHolder(mErrorLayout, mErrorStub)
            }

            override fun onCreatePermissionGrantLayout(): ViewLayoutFactory {
                return PickerStubHolder(mPermissionLayout, mPermissionStub)
            }
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        mPickerActivity?.hideNavBarBgWhenShowVirtualKeyBoardNav()
    }

    override fun getViewModelClass(): Class<PickerImageTextViewModel> {
        return PickerImageTextViewModel::class.java
    }

    override fun onContentViewCreated(hasDetailSearchRequest: Boolean, recyclerView: RecyclerView) {
        super.onContentViewCreated(hasDetailSearchRequest, recyclerView)
        // Gets the list's RecyclerView, adds the shared decoration, starts exposure tracking on
        // it, and then maps the entry source to a page open way.
        recyclerView.addItemDecoration(imageTextItemDecoration)
        mTrackDelegate.initPageExposure(recyclerView)
        setPageOpenWayFromArguments()
        mPickerActivity?.hideNavBarBgWhenShowVirtualKeyBoardNav()
    }

    /**
     * Tells the base class not to add a drag line, though the drag line image is still restyled on
     * dark mode changes.
     */
    override fun isAddDragLine(): Boolean {
        return false
    }

    override fun onPageDataLoadCompleted(result: PagingResult<*>?) {
        // The flag is only ever set to true here, so a null result or a page that is not the end
        // leaves the decoration as it was.
        if (result?.isEnd == true) {
            Log.i(TAG, "onPageResultDataConvertFinish: last page")
            imageTextItemDecoration.isLastPage = true
        }
    }

    override fun onAcceptFromViewModel(eventType: Int, data: Any?) {
        // Event 10 carries the paged response; every other event type goes to the base class. An
        // event 10 with other data, or one that arrives while the fragment is not added, is
        // dropped without reaching the base class.
        if (eventType == 10) {
            // isAdded is checked first because requireContext throws when the fragment is not
            // attached to a context.
            if (data is CardPagingResponse<*> && isAdded) {
                val shareContent = data.shareContent
                if (shareContent == null) {
                    Log.w(TAG, "share content is null")
                    return
                }
                // The dialog's title comes from the page title of the same response.
                shareContent.shareTitle = data.pageTitle

                // A later event 10 replaces the delegate. shareItemInfo is read through a cast, so
                // the view model must be a PickerImageTextViewModel.
                shareDelegate = PickerImageTextShareDelegate(
                    requireContext(),
                    shareContent,
                    (mViewModel as PickerImageTextViewModel).shareItemInfo
                )
            }
        } else {
            super.onAcceptFromViewModel(eventType, data)
        }
    }

    override fun refreshUIWhenDayNightModeChange(isDarkMode: Boolean) {
        super.refreshUIWhenDayNightModeChange(isDarkMode)
        // 重置图片加载缓存, 并重置列表滚动位置
        cleanRecyclerViewCacheAndRecoverPosition()
        // 1.更新回退按钮，拖拽条样式
        ViewUtil.setImageResourceAndRtl(mBackImg, R.drawable.pa_picker_ic_back)
        ViewUtil.setImageResourceAndRtl(
            mDragLineImg, R.drawable.pa_picker_home_drawer_handler
        )
        // 2.更新回退按钮背景
        ViewUtil.setBackgroundDrawableRes(R.drawable.pa_bg_image_text_back_icon, mBackImg)
        // 3.更新分享按钮样式
        mShareFab?.let {
            // The background is reloaded from the button's own backgroundResId so the drawable
            // resolves against the new theme, while the send icon is chosen directly from
            // isDarkMode.
            it.setBackground(
                ContextCompat.getDrawable(
                    it.getContext(),
                    it.backgroundResId
                )
            )
            val iconResId =
                if (isDarkMode) R.drawable.miuix_action_icon_send_dark else R.drawable.miuix_action_icon_send_light
            it.icon.setImageResource(iconResId)
        }
        // The share delegate, once built, is told of the change so its dialog can follow the new
        // mode.
        shareDelegate?.onDarkModeChanged(isDarkMode)
    }

    // map the entry source to the page open way used for tracking
    private fun setPageOpenWayFromArguments() {
        // Example mapping: "recommend" with card type 2 gives 41, 3 gives 42, 32 gives 47, and any
        // other type gives 43. "category" gives 44, "search_center" gives 45, "push" gives 46, an
        // already mapped number is kept, and anything else, null included, gives 0.
        val openWay = when (val fromPage = pageLocalInfo?.fromPage) {
            "recommend" -> {
                // A null pageLocalInfo or sourceCard makes cardType null, which falls to else and
                // gives 43.
                when (pageLocalInfo?.sourceCard?.cardType) {
                    2 -> {
                        41
                    }

                    3 -> {
                        42
                    }

                    32 -> {
                        47
                    }

                    else -> {
                        43
                    }
                }
            }

            "category" -> {
                44
            }

            "search_center" -> {
                45
            }

            "push" ->
                46

            is Int -> {
                // fromPage already holds a stored code, so it passes through unchanged.
                fromPage
            }

            else -> {
                0
            }
        }
        // The same code goes to the track delegate and back into pageLocalInfo.
        mTrackDelegate.pageOpenWay = openWay
        // fromPage is replaced by the numeric code, which calling this again keeps as it is.
        pageLocalInfo?.fromPage = openWay
    }

    override fun onResume() {
        super.onResume()
        mPickerActivity?.hideNavBarBgWhenShowVirtualKeyBoardNav()
        // Each resume turns auto-exit back on for an existing share delegate; before event 10 this
        // does nothing.
        shareDelegate?.setAutoExitEnabled(true)
    }

    override fun needBlur(): Boolean {
        return true
    }

    override fun onConfigPrefetchPolicyForPhone(prefetchManager: ViewHolderPrefetcherManager<Card, CardExtension>) {
        super.onConfigPrefetchPolicyForPhone(prefetchManager)
        // The base policy is applied first, then its priority list is replaced by these three
        // values in this order.
        prefetchManager.priorities = ArrayList<Int>().also {
            it.add(28)
            it.add(8)
            it.add(102)
        }
    }

    /**
     * All of the intercept queries below return false, so this page declines every navigation
     * intercept.
     */
    override fun isNavigateToHomeCanIntercept(): Boolean = false

    override fun isNavigateToDetailCanIntercept(): Boolean = false

    override fun isNavigateToEditCanIntercept(): Boolean = false

    override fun isNavigateToFilterCanIntercept(): Boolean = false

    override fun isNavigateToImageTextCanIntercept(): Boolean = false

    override fun isInterceptNavigate(type: Int, fragment: Fragment?, bundle: Bundle?): Boolean = false

    override fun isNavigateToSearchResultCanIntercept(): Boolean = false

    override fun isNavigateToListCanIntercept(): Boolean = false

    override fun isNavigateToCategoryFilterCanIntercept(): Boolean = false

    override fun isNavigateToAppListCanIntercept(): Boolean = false

    override fun isNavigateToSearchCenterCanIntercept(): Boolean = false
}
