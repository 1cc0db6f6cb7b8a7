/*
 * Runs a picker search page with two panes, a search center and a result pane, each driven by its
 * own delegate. Lifecycle, page, orientation, theme and fold events are forwarded to the
 * delegates, sometimes to both and sometimes only to the pane now showing. A
 * SearchLayoutMoveAnimController moves the header and the result search layout, and its
 * hasMovedToTop flag decides which pane is showing. Its animation callbacks are relayed to both
 * delegates. Under a PickerMenuFragmentNavigator, toggleSearchMode pushes or pops a placeholder
 * empty fragment, so that back navigation leaves the result pane.
 */
package com.miui.personalassistant.picker.business.search.fragment

import android.content.Context
import android.os.Bundle
import android.util.Log
import android.view.View
import androidx.fragment.app.Fragment
import com.miui.personalassistant.R
import com.miui.personalassistant.base.BasicMVVMFragment
import com.miui.personalassistant.base.annotation.ContentView
import com.miui.personalassistant.picker.business.search.anim.SearchLayoutMoveAnimController
import com.miui.personalassistant.picker.business.search.anim.SearchLayoutMoveAnimListener
import com.miui.personalassistant.picker.business.search.contract.ViewHolderActionListener
import com.miui.personalassistant.picker.business.search.fragment.delegate.PickerSearchCenterDelegate
import com.miui.personalassistant.picker.business.search.fragment.delegate.PickerSearchDelegate
import com.miui.personalassistant.picker.business.search.fragment.delegate.PickerSearchResultDelegate
import com.miui.personalassistant.picker.business.search.viewmodel.PickerSearchViewModel
import com.miui.personalassistant.picker.core.bean.Card
import com.miui.personalassistant.picker.fragment.PickerMenuFragmentNavigator
import com.miui.personalassistant.picker.fragment.business.PickerEmptyFragment
import com.miui.personalassistant.utils.DeviceUtils
import com.miui.personalassistant.utils.RecyclerViewUtils

@ContentView(R.layout.pa_picker_search_layout)
class PickerSearchFragment : BasicMVVMFragment<PickerSearchViewModel>(), ViewHolderActionListener<Card>, SearchLayoutMoveAnimListener {

    private lateinit var centerRootView: View
    private lateinit var resultRootView: View

    lateinit var resultDelegate: PickerSearchResultDelegate
        private set

    lateinit var centerDelegate: PickerSearchCenterDelegate
        private set

    /**
     * Mirrors the last value given to setClearViewModelWhenDestroy and starts as true.
     */
    var isClearViewModelDataWhenDestroy: Boolean = true

    private lateinit var headerView: View
    private lateinit var moveAnimController: SearchLayoutMoveAnimController
    var keepKeyboardOnBackToCenter: Boolean = false

    /**
     * Reads moveAnimController, so calling it before onViewCreated throws
     * UninitializedPropertyAccessException because that property is lateinit.
     */
    private val showingView: PickerSearchDelegate<*>
        get() = if (isShowingResultView()) resultDelegate else centerDelegate

    override fun getViewModelClass(): Class<PickerSearchViewModel> = PickerSearchViewModel::class.java

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Both delegates are built here, before any view exists, because onViewCreated hands them
        // their views and the animation callbacks expect them.
        resultDelegate = PickerSearchResultDelegate(this).also {
            it.onCreate()
        }
        centerDelegate = PickerSearchCenterDelegate(this).also {
            it.onCreate()
        }
    }

    override fun onViewCreated(contentView: View, savedInstanceState: Bundle?) {
        super.onViewCreated(contentView, savedInstanceState)
        centerRootView = contentView.requireViewById(R.id.picker_search_center_root)
        resultRootView = contentView.requireViewById(R.id.picker_search_result_root)
        headerView = contentView.requireViewById(R.id.layout_head)
        // The result delegate gets only its own root, while the center delegate gets the whole
        // content view.
        resultDelegate.onViewCreated(resultRootView, savedInstanceState)
        centerDelegate.onViewCreated(contentView, savedInstanceState)
        // Created after both delegates' onViewCreated, and it reads resultDelegate.searchLayout at
        // that moment.
        moveAnimController = SearchLayoutMoveAnimController(headerView, resultDelegate.searchLayout).also {
            it.moveAnimListener = this
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        resultDelegate.onDestroy()
        centerDelegate.onDestroy()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        resultDelegate.onDestroyView()
        centerDelegate.onDestroyView()
    }

    override fun onActivityActionsReceived(actions: Int) {
        super.onActivityActionsReceived(actions)
        // Only the result delegate receives activity and fragment actions.
        resultDelegate.onActivityActionsReceived(actions)
    }

    override fun onFragmentActionsReceived(actions: Int) {
        super.onFragmentActionsReceived(actions)
        resultDelegate.onFragmentActionsReceived(actions)
    }

    override fun onPageVisibleChange(isVisible: Boolean) {
        super.onPageVisibleChange(isVisible)
        // Visibility, leave, back, page-in and start events go to the showing pane only, whereas
        // orientation, theme, fold, pause and destroy go to both.
        showingView.onPageVisibleChange(isVisible)
    }

    override fun onScreenOrientationChange(orientation: Int) {
        super.onScreenOrientationChange(orientation)
        resultDelegate.onScreenOrientationChange(orientation)
        centerDelegate.onScreenOrientationChange(orientation)
    }

    override fun refreshUIWhenDayNightModeChange(isNightMode: Boolean) {
        super.refreshUIWhenDayNightModeChange(isNightMode)
        // The result pane sets the nav bar from its paging state, while the center pane adds the
        // nav background.
        if (isShowingResultView()) {
            resultDelegate.updateNavBarByPagingState()
        } else {
            addNavBarBgWhenShowVirtualKeyBoardNav()
        }
        resultDelegate.refreshUIWhenDayNightModeChange(isNightMode)
        centerDelegate.refreshUIWhenDayNightModeChange(isNightMode)
    }

    override fun resizeUIWhenFoldStatusChange(isFolded: Boolean) {
        super.resizeUIWhenFoldStatusChange(isFolded)
        resultDelegate.resizeUIWhenFoldStatusChange(isFolded)
        centerDelegate.resizeUIWhenFoldStatusChange(isFolded)
    }

    override fun onLeaveCurrentPage() {
        super.onLeaveCurrentPage()
        showingView.onLeaveCurrentPage()
    }

    override fun onBackToCurrentPage() {
        super.onBackToCurrentPage()
        showingView.onBackToCurrentPage()
    }

    override fun onPageInAnimEnd() {
        super.onPageInAnimEnd()
        showingView.onPageInAnimEnd()
    }

    override fun onPause() {
        super.onPause()
        resultDelegate.onPause()
        centerDelegate.onPause()
    }

    override fun onStart() {
        super.onStart()
        // Only the showing pane is started, but onPause pauses both.
        showingView.onStart()
    }

    override fun shouldReceiveActivityActions(): Boolean = true

    override fun shouldReceiveFragmentActions(): Boolean = true

    fun getAppContext(): Context = applicationContext

    /**
     * True once the controller has moved the search layout to the top, which means the result pane
     * is visible.
     */
    fun isShowingResultView(): Boolean = moveAnimController.hasMovedToTop

    fun getSearchKey(): String = resultDelegate.lastSearchKey

    fun toggleSearchMode(arguments: Bundle? = null) {
        // Despite its name, this holds whether the result pane was showing before this call. It is
        // captured before start() runs, and the push or pop below depends on that earlier value.
        val searchModeChanged = isShowingResultView()

        // A deep copy, so later changes to the caller's bundle do not reach the delegate; a null
        // argument clears the delegate's arguments.
        resultDelegate.arguments = arguments?.deepCopy()
        resultDelegate.onArgumentsChanged()

        moveAnimController.start()

        val fragmentNavigator = getFragmentNavigator()
        // Without a menu navigator the pane still toggles, but no back-stack bookkeeping is done.
        if (fragmentNavigator !is PickerMenuFragmentNavigator) {
            return
        }
        // 进入结果页时压入一个空 Fragment 占位，退出结果页时将其弹出
        if (!searchModeChanged) {
            // 记录 tag
            fragmentNavigator.backStackNames[PickerSearchFragment::class.java] = ""
            // Example: in the center pane, isShowingResultView is false, so entering results
            // pushes this placeholder under the named back-stack entry, and a back press pops it.
            val emptyFragmentWhenAddMenu = PickerEmptyFragment()
            emptyFragmentWhenAddMenu.setFragmentNavigator(fragmentNavigator)
            fragmentNavigator.contentRegionController.addFragment(emptyFragmentWhenAddMenu, "picker_fragment_empty_when_menu_add_search", "back_stack_add_empty_when_add_menu_search_result")
        } else {
            val fragmentManager = fragmentNavigator.fragmentManager
            // FragmentManager throws if it is popped after its state has been saved, so the pop is
            // skipped and the placeholder stays on the stack.
            if (fragmentManager.isStateSaved) {
                Log.w("FragmentNavigator", "onSearchResultModeExit: state saved, skip pop")
            } else {
                // Flag 1 is FragmentManager.POP_BACK_STACK_INCLUSIVE, so the named entry and any
                // entries above it are popped.
                fragmentManager.popBackStack("back_stack_add_empty_when_add_menu_search_result", 1)
            }
        }
    }

    override fun onPostViewHolderAction(action: Int, code: Int, data: Card?) {
        // View holder actions on cards are handled only by the result delegate.
        resultDelegate.onPostViewHolderAction(action, code, data)
    }

    override fun onMoveToTopAnimBefore() {
        // For this one callback the center delegate runs before the result delegate; every other
        // move callback notifies the result delegate first.
        centerDelegate.onMoveToTopAnimBefore()
        resultDelegate.onMoveToTopAnimBefore()
    }

    override fun onMoveToBottomAnimStart() {
        resultDelegate.onMoveToBottomAnimStart()
        centerDelegate.onMoveToBottomAnimStart()
    }

    override fun onMoveToBottomAnimBefore() {
        resultDelegate.onMoveToBottomAnimBefore()
        centerDelegate.onMoveToBottomAnimBefore()
    }

    override fun onMoveToBottomAnimEnd() {
        resultDelegate.onMoveToBottomAnimEnd()
        centerDelegate.onMoveToBottomAnimEnd()
    }

    override fun onMoveToTopAnimEnd() {
        resultDelegate.onMoveToTopAnimEnd()
        centerDelegate.onMoveToTopAnimEnd()
    }

    override fun onMoveToTopAnimStart() {
        resultDelegate.onMoveToTopAnimStart()
        centerDelegate.onMoveToTopAnimStart()
    }

    fun isShowVirtualKeyNav(): Boolean = isShowVirtualKeyBoardNav

    fun addNavBarBgWhenShowVirtualKeyBoardNav() {
        // If the device is not foldable, the screen is not large, or the virtual key nav is
        // hidden, the activity handles the nav background instead.
        if (!DeviceUtils.isFoldableDevice() || !DeviceUtils.isLargeScreen() || !isShowVirtualKeyNav()) {
            mPickerActivity?.addNavBarBgWhenShowVirtualKeyBoardNav()
            return
        }
        // 2: 从桌面打开
        if (openSource == 2) {
            navBgView?.visibility = View.VISIBLE
        } else {
            // The fragment's own nav background is shown. When the picker was not opened from the
            // desktop, the activity's background is also hidden so that only one is drawn.
            navBgView?.visibility = View.VISIBLE
            mPickerActivity?.hideNavBarBgWhenShowVirtualKeyBoardNav()
        }
    }

    fun hideNavBarBgWhenShowVirtualKeyBoardNav() {
        // Uses the same device and nav checks as addNavBarBgWhenShowVirtualKeyBoardNav, so adding
        // and hiding stay on the same owner.
        if (!DeviceUtils.isFoldableDevice() || !DeviceUtils.isLargeScreen() || !isShowVirtualKeyNav()) {
            mPickerActivity?.hideNavBarBgWhenShowVirtualKeyBoardNav()
            return
        }
        navBgView?.visibility = View.GONE
        // Clears all four margins of the fragment body along with hiding the background.
        RecyclerViewUtils.setMarginPixels(getFragmentBody(), 0, 0, 0, 0)
    }

    fun playExitAnimIfNeeded(onEnd: () -> Unit): Boolean {
        // Returns false while results are showing; otherwise the return value comes from the
        // center delegate's search bar exit animation.
        if (isShowingResultView()) {
            return false
        }
        return centerDelegate.playSearchBarExitAnimIfNeeded(onEnd)
    }

    fun executeSpecialAction(action: Int) {
        // Nothing happens when no navigator is attached.
        getFragmentNavigator()?.onBackStackPop(action)
    }

    override fun setClearViewModelWhenDestroy(isClear: Boolean) {
        super.setClearViewModelWhenDestroy(isClear)
        isClearViewModelDataWhenDestroy = isClear
    }

    /**
     * This hook and the ones below all return false, so this fragment never blocks any navigation
     * target.
     */
    override fun isNavigateToHomeCanIntercept(): Boolean = false

    override fun isNavigateToListCanIntercept(): Boolean = false

    override fun isNavigateToImageTextCanIntercept(): Boolean = false

    override fun isNavigateToCategoryFilterCanIntercept(): Boolean = false

    override fun isNavigateToEditCanIntercept(): Boolean = false

    override fun isNavigateToAppListCanIntercept(): Boolean = false

    override fun isNavigateToSearchCenterCanIntercept(): Boolean = false

    override fun isNavigateToSearchResultCanIntercept(): Boolean = false

    override fun isNavigateToDetailCanIntercept(): Boolean = false

    override fun isNavigateToFilterCanIntercept(): Boolean = false

    override fun isInterceptNavigate(
        targetType: Int,
        targetFragment: Fragment?,
        bundle: Bundle?
    ): Boolean = false

    fun isOpenFromDesktop(): Boolean {
        return openSource == 2
    }

    fun backToSearchCenter() {
        // 触发搜索结果页取消按钮的点击，复用其返回搜索中心的流程
        resultDelegate.searchLayout.cancelView?.performClick()
    }

}
