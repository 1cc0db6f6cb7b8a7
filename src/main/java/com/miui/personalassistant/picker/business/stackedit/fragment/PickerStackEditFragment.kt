/*
 * Shows the cards of one widget stack as a paged card list and lets the user reorder them by drag,
 * delete them, add more from the picker home page, then save or cancel. The view model owns the
 * card list: drag swaps, deletes and incoming add messages are applied both to the adapter
 * (insertToChild/removeChild) and to the view model, so both keep the same order. The view model's
 * mShowCardSize feeds updateButtonStatusProgress, which sets the add button's enabled state and
 * addButtonStatus, and the open-tracking events read that status. Nav bar handling branches on
 * whether mPickerActivity is present or the host is a StackEditPreviewActivity. The lateinit views
 * and itemTouchHelper exist only after onViewCreated.
 */
package com.miui.personalassistant.picker.business.stackedit.fragment

import android.content.res.Configuration
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.accessibility.AccessibilityEvent
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.ItemTouchHelper
import app.callbacks.ContentLayoutProvider
import app.callbacks.RecyclerContentLayout
import app.callbacks.ViewLayoutFactory
import com.miui.personalassistant.R
import com.miui.personalassistant.base.annotation.ContentView
import com.miui.personalassistant.base.bean.ViewModelMessage
import com.miui.personalassistant.homepage.stack.StackEditPreviewActivity
import com.miui.personalassistant.picker.bean.CardExtension
import com.miui.personalassistant.picker.bean.cards.RegularWidgetEntity
import com.miui.personalassistant.picker.business.detail.widget.updateStyleForStack
import com.miui.personalassistant.picker.business.recommend.RecommendListInsetFooter
import com.miui.personalassistant.picker.business.stackedit.OperateStackDragCallback
import com.miui.personalassistant.picker.business.stackedit.viewmodel.PickerStackEditViewModel
import com.miui.personalassistant.picker.core.page.CardPagingListFragment
import com.miui.personalassistant.service.base.WidgetPreviewMVVMActivity
import com.miui.personalassistant.service.base.FragmentModeAnimator
import com.miui.personalassistant.utils.AccessibilityUtils
import com.miui.personalassistant.utils.DeviceUtils
import com.miui.personalassistant.utils.NavBarHelper
import com.miui.personalassistant.utils.NavBarUtils
import com.miui.personalassistant.utils.RecyclerViewUtils
import com.miui.personalassistant.utils.ToastUtils
import com.miui.personalassistant.widget.entity.ItemInfo
import app.picker.card3.CardActionListener
import app.picker.card3.CardViewHolder
import app.picker.session.PickerSession
import app.track2.AnalyticsTracker
import app.widget.limit.CountLimitStrategy
import picker.track2.ComponentListTrack
import widget.util.ViewExtensions
import kotlin.LazyThreadSafetyMode
import miuix.appcompat.widget.Button
import miuix.miuixbasewidget.widget.EmptyStateView

/**
 * The annotation names the page layout. The class is also the CardActionListener for the card
 * holders, so their swap, delete and replace buttons land in the handlers near the end.
 */
@ContentView(R.layout.pa_picker_fragment_operate_stack)
class PickerStackEditFragment : CardPagingListFragment<PickerStackEditViewModel>(), CardActionListener {

    /**
     * With LazyThreadSafetyMode.NONE there is no locking, so this must only be touched on the main
     * thread. It is built on first use, either in onViewCreated when the host is a
     * WidgetPreviewMVVMActivity or in onConfigurationChanged when isLargeDevice is true.
     */
    private val widgetPreviewFragmentUtil by lazy(LazyThreadSafetyMode.NONE) { FragmentModeAnimator(this) }

    private lateinit var mFragmentLayout: FrameLayout
    private lateinit var mCancelImageView: ImageView
    private lateinit var mSaveImageView: ImageView
    private lateinit var mTitleTextView: TextView
    /**
     * Goes up by one for each accepted add message and down by one for each delete that passes the
     * index check.
     */
    private var changeShowCardCount:Int = 0

    /**
     * Set only when the host is a WidgetPreviewMVVMActivity. Otherwise it stays false and
     * onConfigurationChanged never compares preview modes.
     */
    private var isLargeDevice: Boolean = false
    private var isPreviewMode: Boolean = false

    private lateinit var mAddButton: miuix.appcompat.widget.Button
    private lateinit var mAddButtonLayout: View
    /**
     * Holds 0 until the first updateButtonStatusProgress call, then UNLIMITED, REACH_TOTAL_COUNT
     * or REACH_PAGE_COUNT. The add button acts only on UNLIMITED, and the open-tracking events
     * report this value.
     */
    private var addButtonStatus = 0
    /**
     * Only the first count update is delayed; later updates apply at once.
     */
    private var firstLoad = true
    /**
     * Assigned in onViewCreated. onCardSwapBtnTouch before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var itemTouchHelper: ItemTouchHelper


    companion object {

        private const val TAG = "PickerStackEditFragment"

        /**
         * Values for addButtonStatus; UNLIMITED is the only one that enables the add button.
         */
        const val UNLIMITED = 3
        const val REACH_TOTAL_COUNT = 1
        const val REACH_PAGE_COUNT = 2

        /**
         * Values for the way argument of onCardDeleteBtnClick. Only DELETE_DRAG_WAY posts the list
         * right away.
         */
        const val DELETE_DRAG_WAY = 1
        const val DELETE_BUTTON_WAY = 2

        /** A card item view's click: the card the view holds goes to the replace handling. */
        @JvmStatic
        fun onItemViewClick(fragment: PickerStackEditFragment, view: View) {
            (view.tag as? ItemInfo)?.let { fragment.onCardReplaceBtnClick(it) }
        }

        /** Brings up the keyboard for the focused input of the page. */
        @JvmStatic
        fun showInputDialogAction(fragment: PickerStackEditFragment) {
            // Returns without action when the fragment has no view or nothing in it holds focus.
            val focused = fragment.view?.findFocus() ?: return
            val imm = focused.context.getSystemService(android.content.Context.INPUT_METHOD_SERVICE)
                as android.view.inputmethod.InputMethodManager
            imm.showSoftInput(focused, 0)
        }
    }

    /** Has the view model flash the cards for the dark mode. */
    fun flashUiForDarkMode() {
        mViewModel.flashUIForDarkMode()
    }

    override fun getViewModelClass(): Class<PickerStackEditViewModel> {
        return PickerStackEditViewModel::class.java
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mCancelImageView = findViewById(R.id.picker_operate_stack_cancel)
        mSaveImageView = findViewById(R.id.picker_operate_stack_save)
        mTitleTextView = findViewById(R.id.tv_title)
        mFragmentLayout = findViewById(R.id.page_content)

        // Inflating against the root view gives the button layout parameters without attaching it
        // (attachToRoot is false). adapterAddButtonBottom then casts those parameters to
        // MarginLayoutParams, and the view is added to page_content further down.
        mAddButtonLayout = LayoutInflater.from(view.context).inflate(R.layout.pa_picker_button_operate_stack, view as ViewGroup, false)
        adapterAddButtonBottom(mAddButtonLayout)
        mAddButton = mAddButtonLayout.requireViewById<Button>(R.id.picker_operate_stack_add_button)

        // These margins are read after adapterAddButtonBottom has set them. The nav bar height is
        // added below only in fsg-only mode, where that call leaves the margins untouched.
        var left = (mAddButtonLayout.layoutParams as? ViewGroup.MarginLayoutParams)?.run { leftMargin } ?: 0
        var top = (mAddButtonLayout.layoutParams as? ViewGroup.MarginLayoutParams)?.run { topMargin } ?: 0
        var rightMargin = (mAddButtonLayout.layoutParams as? ViewGroup.MarginLayoutParams)?.run { rightMargin } ?: 0
        var bottom = (mAddButtonLayout.layoutParams as? ViewGroup.MarginLayoutParams)?.run { bottomMargin } ?: 0
        if (NavBarHelper.getInstance(mAddButtonLayout.context).isFsgOnly()) {
            bottom += NavBarHelper.getInstance(mAddButtonLayout.context).run { updateNavBarHeight(); mNavBarHeight }
        }
        // The margins are written back here whether or not the fsg-only branch above changed the
        // bottom value.
        RecyclerViewUtils.setMarginPixels(
            mAddButtonLayout, left, top, rightMargin, bottom
        )

        // Added only after its margins are final, so it is first laid out in place.
        mFragmentLayout.addView(mAddButtonLayout)

        ViewExtensions.postWithDp40Offset(mCancelImageView)
        ViewExtensions.postWithDp40Offset(mSaveImageView)
        // Cancel leaves without posting, so swaps, deletes and adds made in the view model are not
        // sent.
        mCancelImageView.setOnClickListener {
            activity?.finish()
        }

        // Order matters: the list is posted to the view model's target first, the click is tracked
        // with the cards still shown, and only then is the activity finished.
        mSaveImageView.setOnClickListener {
            viewModel.postItemInfoListToPA()
            childData?.let {
                ComponentListTrack()
                val track = ComponentListTrack()
                track.putTrackParam("component_item_array", ComponentListTrack.buildComponentList(it))
                track.putTip("603.33.0.1.29135")
                AnalyticsTracker.trackClickCommon(track.trackParams)
            }
            activity?.finish()
        }
        // Without a picker activity, such as when hosted by the stack edit preview, the add button
        // is hidden.
        mAddButton.visibility = if (mPickerActivity == null) View.GONE else View.VISIBLE
        ViewExtensions.setOnClickAction(1000, mAddButton) {
            // When the status is REACH_TOTAL_COUNT or REACH_PAGE_COUNT a click does nothing. The
            // disabled button also gives the user that feedback.
            if (addButtonStatus == UNLIMITED) {
                getFragmentNavigator()?.openHomePage(this, null)
                ComponentListTrack()
                val track = ComponentListTrack()
                track.putTip("603.33.0.1.29136")
                AnalyticsTracker.trackClickCommon(track.trackParams)
            }
        }
        // An inset footer at the end of the list keeps the last card from sitting under the
        // overlaid add button.
        addFooter(RecommendListInsetFooter(R.dimen.dp_68), true)

        // Each drag step swaps the same indices in the view model, so its order matches what the
        // drag callback shows.
        val swapListDelegate = object : SwapItemInfoDataList {
            override fun swap(fromIndex: Int, toIndex: Int) {
                viewModel.swapCard(fromIndex, toIndex)
            }
        }

        itemTouchHelper = ItemTouchHelper(OperateStackDragCallback(swapListDelegate))
        // Drags start from onCardSwapBtnTouch through startDrag on this helper.
        itemTouchHelper.attachToRecyclerView(pagingRecyclerView)


        viewModel.mShowCardSize.observe(viewLifecycleOwner) {
            // The `!!` throws if the LiveData ever holds null.
            updateAddButtonState(it!!)
        }

        if (activity is WidgetPreviewMVVMActivity<*>) {
            isLargeDevice = DeviceUtils.isPadOrFoldable()
            isPreviewMode = DeviceUtils.isPreviewModeActive()
            // Plays the transition for the preview mode read at creation. onConfigurationChanged
            // then switches on later changes.
            widgetPreviewFragmentUtil.animateModeChange(view, isPreviewMode)
        }

        // The same nav bar branch runs again in onConfigurationChanged, onResume and
        // onBackToCurrentPage. A picker host hides its own nav bar background. Otherwise, with a
        // virtual key bar on a folded foldable, the preview activity's background is hidden and
        // the window goes edge to edge.
        val mNavHandler = mPickerActivity
        if (mNavHandler != null) {
            mNavHandler.hideNavBarBgWhenShowVirtualKeyBoardNav()
        } else if (isShowVirtualKeyBoardNav && isUnfoldScreenMode()) {
            getEditPreviewActivity()?.hideNavBarBackground()
            NavBarUtils.setEdgeToEdge(activity)
        }
        adapterEdgeToEdgeForPadding()
    }

    /**
     * Returns null for any other host activity. requireActivity throws if the fragment is not
     * attached.
     */
    fun getEditPreviewActivity(): StackEditPreviewActivity? {
        val activity = requireActivity()
        return if (activity is StackEditPreviewActivity) activity else null
    }

    /**
     * True only for a foldable that is not currently a large screen, that is, while folded.
     */
    fun isUnfoldScreenMode(): Boolean {
        return DeviceUtils.isFoldableDevice() && !DeviceUtils.isLargeScreen()
    }

    /**
     * The default count reads childData at call time and gives 0 when there is no list.
     */
    private fun updateAddButtonState(count: Int = childData?.size ?: 0) {
        if (firstLoad) {
            // Handler() binds to the calling thread's looper, here the main thread, so the delayed
            // update runs on it after 850 ms.
            Handler().postDelayed({ updateButtonStatusProgress(count) }, 850L)
            firstLoad = false
        } else {
            updateButtonStatusProgress(count)
        }
    }

    private fun updateButtonStatusProgress(count: Int) {
        // The limit uses the larger of the reported count and the list size. For example, a count
        // of 10 with 9 cards in the list gives 10, and the button is disabled.
        var maxCount = count
        childData?.let { childData ->
            if (childData.size > maxCount) { maxCount = childData.size }
        }
        // The total limit is checked first and wins. With the total over its limit and only 3
        // cards, the status is REACH_TOTAL_COUNT, not REACH_PAGE_COUNT. Both limited cases show a
        // toast on every call, so each count change while limited shows it again.
        val limitResult = CountLimitStrategy.countLimitResult
        var enable = false
        if (limitResult != null && limitResult.isOverLimit()) {
            ToastUtils.showToastRes(R.string.pa_picker_toast_count_limit_forbidden, context)
            addButtonStatus = REACH_TOTAL_COUNT
        } else if (maxCount >= 10) {
            ToastUtils.showToastRes(R.string.pa_picker_toast_count_limit_for_stack, context)
            addButtonStatus = REACH_PAGE_COUNT
        } else {
            addButtonStatus = UNLIMITED
            enable = true
        }
        mAddButton.isEnabled = enable
        // The style follows the enabled flag, so a disabled button also looks disabled.
        mAddButton.updateStyleForStack(enable)
    }

    /**
     * The drag line is added only inside the picker activity.
     */
    override fun isAddDragLine() = mPickerActivity != null

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        val mNavHandler = mPickerActivity
        if (mNavHandler != null) {
            mNavHandler.hideNavBarBgWhenShowVirtualKeyBoardNav()
        } else if (isShowVirtualKeyBoardNav && isUnfoldScreenMode()) {
            getEditPreviewActivity()?.hideNavBarBackground()
            NavBarUtils.setEdgeToEdge(activity)
        }
        adapterNavBgView(false)
        // Only a real change of mode switches the animator. Leaving preview mode passes true and
        // entering it passes false, along with the new configuration.
        if (isLargeDevice) {
            val oldMode = isPreviewMode
            isPreviewMode = DeviceUtils.isPreviewModeActive()
            if (oldMode != isPreviewMode) {
                if (oldMode && !isPreviewMode) {
                    widgetPreviewFragmentUtil.applyConfiguration(true, newConfig)
                } else if (!oldMode && isPreviewMode) {
                    widgetPreviewFragmentUtil.applyConfiguration(false, newConfig)
                }
            }
        }
    }

    /**
     * The empty state gets the stack title and a bottom offset that depends on the navigation
     * mode.
     */
    override fun onEmptyViewCreated(isDefaultType: Boolean) {
        super.onEmptyViewCreated(isDefaultType)
        emptyStateView?.run {
            setTitle(getString(R.string.pa_picker_stack_operate_empty_title))
            adapterEmptyPageBottom(this)
        }
    }

    /**
     * Adds one of two dimensions to the margin the empty view already has, the full-screen-gesture
     * one or the virtual-key one. The casts throw if the layout parameters are not
     * MarginLayoutParams.
     */
    private fun adapterEmptyPageBottom(layout: EmptyStateView) {
        var bottom = (layout.layoutParams as ViewGroup.MarginLayoutParams).run { bottomMargin }
        bottom += if (NavBarHelper.getInstance(context).isFsgOnly()) {
            resources.getDimensionPixelOffset(R.dimen.pa_picker_stack_card_empty_bottom_full_screen_gestures)
        } else {
            resources.getDimensionPixelOffset(R.dimen.pa_picker_stack_card_empty_bottom_virtual_key_board)
        }
        (layout.layoutParams as ViewGroup.MarginLayoutParams).apply {
            this.setMargins(leftMargin, topMargin, rightMargin, bottom)
        }.let { layout.layoutParams = it }
    }

    /**
     * In fsg-only mode the margins are left as inflated. Otherwise the bottom margin is replaced
     * by nav bar height plus the horizontal add-button margin. For example, a 130 px bar and a 40
     * px dimension give 170.
     */
    private fun adapterAddButtonBottom(layout: View) {
        val navBarHelper = NavBarHelper.getInstance(context)
        if (navBarHelper.isFsgOnly()) {
            return
        }
        navBarHelper.updateNavBarHeight()
        val navigationBarHeight = navBarHelper.mNavBarHeight
        var bottom = navigationBarHeight + resources.getDimensionPixelOffset(R.dimen.pa_layout_picker_detail_add_btn_margin_hor)
        (layout.layoutParams as ViewGroup.MarginLayoutParams).apply {
            this.setMargins(leftMargin, topMargin, rightMargin, bottom)
        }.let { layout.layoutParams = it }
    }

    /**
     * Unlike adapterAddButtonBottom, this ignores fsg mode. With a virtual keyboard the bottom is
     * just the dimension; without one, the freshly read nav bar height is added. This fragment
     * itself always calls it with false.
     */
    override fun adapterNavBgView(isShowVirtualKeyBoard: Boolean) {
        super.adapterNavBgView(isShowVirtualKeyBoard)
        var bottom: Int
        if (isShowVirtualKeyBoard) {
            bottom = resources.getDimensionPixelOffset(R.dimen.pa_layout_picker_detail_add_btn_margin_hor)
        } else {
            bottom = resources.getDimensionPixelOffset(R.dimen.pa_layout_picker_detail_add_btn_margin_hor)
            val navBarHelper = NavBarHelper.getInstance(context)
            navBarHelper.updateNavBarHeight()
            val navigationBarHeight = navBarHelper.mNavBarHeight
            bottom += navigationBarHeight
        }

        RecyclerViewUtils.setMarginPixels(
            mAddButtonLayout, (mAddButtonLayout.layoutParams as? ViewGroup.MarginLayoutParams)?.run { leftMargin } ?: 0,
            (mAddButtonLayout.layoutParams as? ViewGroup.MarginLayoutParams)?.run { topMargin } ?: 0,
            (mAddButtonLayout.layoutParams as? ViewGroup.MarginLayoutParams)?.run { rightMargin } ?: 0,
            bottom
        )
    }

    /**
     * Differs from the hide path below only in the window call: this adds the API 35 display
     * flags, while hiding goes back to edge to edge. Both run before the base class handles the
     * nav view.
     */
    override fun useNavbarViewWhenShowKeyBoardNav() {
        if (mPickerActivity == null && isUnfoldScreenMode() && isShowVirtualKeyBoardNav) {
            getEditPreviewActivity()?.hideNavBarBackground()
            NavBarUtils.addDisplayFlagsForApi35(activity)
        }
        super.useNavbarViewWhenShowKeyBoardNav()
    }

    override fun hideNavbarViewWhenShowKeyBoardNav() {
        if (mPickerActivity == null && isUnfoldScreenMode() && isShowVirtualKeyBoardNav) {
            getEditPreviewActivity()?.hideNavBarBackground()
            NavBarUtils.setEdgeToEdge(activity)
        }
        super.hideNavbarViewWhenShowKeyBoardNav()
    }

    /**
     * Returning true routes view-model messages to onFragmentMessageAccepted.
     */
    override fun shouldAcceptFragmentMessage(): Boolean {
        return true
    }

    /**
     * Only inside the picker does loading wait for the page-in animation to end.
     */
    override fun shouldStartLoadWhenPageInAnimEnd(): Boolean {
        return mPickerActivity != null
    }

    /**
     * Only action 11 with an ItemInfo payload counts. The card is always added to the view model.
     * It is inserted into the visible list only when the shown size is not 0, and a null size also
     * counts as not 0. For example, with a shown size of 0 only addCard runs.
     */
    override fun onFragmentMessageAccepted(viewModelMessage: ViewModelMessage?) {
        super.onFragmentMessageAccepted(viewModelMessage)
        val data = viewModelMessage?.data
        if (viewModelMessage != null &&
            viewModelMessage.action == 11 &&
            data is ItemInfo
        ) {
            if (viewModel.mShowCardSize.value != 0) {
                // 第一个添加的不显示
                mViewModel.parseItemInfoToCard(data)?.let { card ->
                    insertToChild(card)
                }
            }
            viewModel.addCard(data)
            changeShowCardCount++
        }
    }

    override fun onLoadCompleted(data: Any?) {
        // Sets the session tip source before the delayed runnable is posted 900 ms later.
        super.onLoadCompleted(data)
        PickerSession.tipSource = 23
        Handler().postDelayed(IndexedRunnable(this, 0), 900L)

    }

    /** Reports the page open with the add-button status and the cards shown. */
    fun trackStackEditOpen() {
        childData?.let {
            ComponentListTrack()
            val event = ComponentListTrack.ofButtonStatus(addButtonStatus, 51)
            event.putTrackParam("component_item_array", ComponentListTrack.buildComponentList(it))
            val trackParams = event.trackParams
            Log.i("PickerTracker", "trackStackEditOpen:$trackParams")
            AnalyticsTracker.trackOpenCommon(trackParams)
        }
    }

    override fun onResume() {
        super.onResume()
        val mNavHandler = mPickerActivity
        if (mNavHandler != null) {
            mNavHandler.hideNavBarBgWhenShowVirtualKeyBoardNav()
        } else if (isShowVirtualKeyBoardNav && isUnfoldScreenMode()) {
            getEditPreviewActivity()?.hideNavBarBackground()
            NavBarUtils.setEdgeToEdge(activity)
        }
    }

    override fun refreshUIWhenDayNightModeChange(isNightMode: Boolean) {
        super.refreshUIWhenDayNightModeChange(isNightMode)
        // Colors and icons are set again so the resources for the new mode load. The cards' flash
        // runs 300 ms later.
        RecyclerViewUtils.setTextColorRes(
            mTitleTextView,
            R.color.pa_text_color_light_black_80_night_white_90
        )
        mCancelImageView.setImageResource( R.drawable.pa_picker_ic_stack_cancel )
        mSaveImageView.setImageResource( R.drawable.pa_picker_ic_stack_save )
        mAddButton.updateStyleForStack()
        Handler().postDelayed({ mViewModel.flashUIForDarkMode() }, 300L)
    }

    override fun onCardReplaceBtnClick(itemInfo: ItemInfo) {
    }

    /**
     * Starts a drag on the card's holder through the helper attached in onViewCreated.
     */
    override fun onCardSwapBtnTouch(holder: CardViewHolder<RegularWidgetEntity, CardExtension>) {
        itemTouchHelper.startDrag(holder)
    }

    override fun onCardDeleteBtnClick(cardPos: Int, way: Int) {
        // Indices at or past the list size are ignored. Within range, the card is removed from the
        // adapter and from the view model at the same index, keeping both in step.
        if (cardPos < childDataSize) {
            removeChild(cardPos)
            viewModel.deleteCard(cardPos)
            changeShowCardCount--
            if (way == DELETE_DRAG_WAY) {
                viewModel.postItemInfoListToPA(true)
                val count = childDataSize
                if (count <= 1) {
                    mPickerActivity?.exitContinueAddState()
                }
            }
        }
    }

    /**
     * Provides only a head layout, the stack title stub inflated into the fragment view. Every
     * other provider method returns null.
     */
    class OperateStackLayoutCreator(private val fragmentView: ViewGroup) : ContentLayoutProvider {

        override fun onCreateHeadLayout(): ViewLayoutFactory {
            return object : ViewLayoutFactory {
                override fun onCreateView(): View {
                    return LayoutInflater.from(fragmentView.context).
                        inflate(R.layout.pa_stub_stack_list_title, fragmentView, false)
                }
                override fun onCreateLayout(): ViewGroup? {
                    return null
                }
            }
        }

        override fun onCreateContentLayout(): RecyclerContentLayout? {
            return null
        }

        override fun onCreatePermissionGrantLayout(): ViewLayoutFactory? {
            return null
        }

        override fun onCreateEmptyLayout(): ViewLayoutFactory? {
            return null
        }

        override fun onCreateLoadingLayout(): ViewLayoutFactory? {
            return null
        }

        override fun onCreateErrorLayout(): ViewLayoutFactory? {
            return null
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Long clicks on cards are enabled only inside the picker activity.
        extension.isCanPerformLongClick = mPickerActivity != null
        // The stack's cards are single-column cards: one a row, across the list's two columns.
        isHugeCardList = true
    }

    override fun onCreateLayoutCreator(): ContentLayoutProvider {
        // The cast throws if the fragment has no view yet.
        return OperateStackLayoutCreator(view as ViewGroup)
    }

    /**
     * On return the title gets accessibility focus, the picker can drag again, the open is tracked
     * with source 52, and the nav bar state and add-button margin are reapplied.
     */
    override fun onBackToCurrentPage() {
        super.onBackToCurrentPage()
        if (AccessibilityUtils.isAccessibilityEnabled(requireContext())) {
            mTitleTextView.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED)
        }
        mPickerActivity?.setCanDrag(true)

        childData?.let {
            ComponentListTrack()
            val trackParams = ComponentListTrack.ofButtonStatus(addButtonStatus, 52).trackParams
            Log.i("PickerTracker", "trackStackEditOpen:$trackParams")
            AnalyticsTracker.trackOpenCommon(trackParams)
        }

        val mNavHandler = mPickerActivity
        if (mNavHandler != null) {
            mNavHandler.hideNavBarBgWhenShowVirtualKeyBoardNav()
        } else if (isShowVirtualKeyBoardNav && isUnfoldScreenMode()) {
            getEditPreviewActivity()?.hideNavBarBackground()
            NavBarUtils.setEdgeToEdge(activity)
        }
        adapterNavBgView(false)
    }

    /**
     * This page lets no navigation through the picker be intercepted. Every intercept hook below
     * returns false.
     */
    override fun isNavigateToHomeCanIntercept(): Boolean {
        return false
    }
    override fun isNavigateToAppListCanIntercept(): Boolean {
        return false
    }
    override fun isNavigateToFilterCanIntercept(): Boolean{
        return false
    }
    override fun isNavigateToCategoryFilterCanIntercept(): Boolean{
        return false
    }
    override fun isNavigateToSearchCenterCanIntercept(): Boolean{
        return false
    }
    override fun isNavigateToSearchResultCanIntercept(): Boolean {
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
    override fun isNavigateToListCanIntercept():Boolean{
        return false
    }
    override fun isInterceptNavigate(
        targetFragmentPage: Int,
        fragment: Fragment?,
        args: Bundle?
    ): Boolean {
        // Returns false for every target page, fragment and argument set.
        return false
    }
}
