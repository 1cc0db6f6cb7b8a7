package com.miui.personalassistant.picker.business.detail

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.content.res.Configuration
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.View
import androidx.activity.result.ActivityResultLauncher
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.whenStarted
import androidx.viewpager2.widget.ViewPager2

import com.miui.personalassistant.PAApplication
import com.miui.personalassistant.R
import com.miui.personalassistant.base.annotation.ContentView
import com.miui.personalassistant.picker.business.detail.adapter.PickerDetailAdapter
import com.miui.personalassistant.picker.business.detail.utils.PickerDetailActionController
import com.miui.personalassistant.picker.business.detail.utils.PickerDetailIntentParamsHolder
import com.miui.personalassistant.picker.business.detail.utils.PickerDetailTransThemePayContract
import com.miui.personalassistant.picker.business.detail.utils.TransToPayWidgetInfo
import com.miui.personalassistant.picker.business.detail.widget.PickerItemContainer
import com.miui.personalassistant.picker.business.home.pages.PickerHomeActivity
import com.miui.personalassistant.picker.fragment.BasicFragment
import com.miui.personalassistant.picker.repository.response.CountLimitResponse
import com.miui.personalassistant.picker.util.PickerViewUtils
import com.miui.personalassistant.utils.DeviceUtils
import com.miui.personalassistant.utils.ToastUtils
import com.miui.personalassistant.widget.entity.ItemInfo

import app.widget.limit.CountLimitCallback
import app.widget.limit.LimitResult
import app.widget.limit.WidgetCounts

import java.lang.ref.WeakReference
import java.util.concurrent.CountDownLatch

import kotlinx.coroutines.launch

import miui.personalassistant.lib.dialog.AlertDialog

import eventbus.EventBus
import eventbus.EventMessage
import eventbus.MessageHandler

@ContentView(R.layout.pa_layout_picker_detail_container)
class PickerDetailFragment : BasicFragment() {

    internal lateinit var mPickerDetailViewModel: PickerDetailViewModel
    
    val pickerHomeActivity: PickerHomeActivity get() = mPickerActivity

    val isCanDrag: Boolean
        get() = mPickerActivity.isCanDrag()

    /**
     * This page never intercepts navigation, whatever the target.
     */
    override fun isInterceptNavigate(navigateType: Int, fragment: Fragment?, bundle: Bundle?): Boolean = false
    override fun isNavigateToHomeCanIntercept(): Boolean = false
    override fun isNavigateToSearchCenterCanIntercept(): Boolean = false
    override fun isNavigateToSearchResultCanIntercept(): Boolean = false
    override fun isNavigateToDetailCanIntercept(): Boolean = false
    override fun isNavigateToImageTextCanIntercept(): Boolean = false
    override fun isNavigateToEditCanIntercept(): Boolean = false
    override fun isNavigateToListCanIntercept(): Boolean = false
    override fun isNavigateToAppListCanIntercept(): Boolean = false
    override fun isNavigateToCategoryFilterCanIntercept(): Boolean = false
    override fun isNavigateToFilterCanIntercept(): Boolean = false
    override fun isAutoAdaptNavigation(): Boolean = false
    /**
     * Needed for onActivityActionsReceived to be called.
     */
    override fun shouldReceiveActivityActions(): Boolean = true

    private var mVp2Adapter: PickerDetailAdapter? = null
    /**
     * -1 means no first page index has been set.
     */
    private var mFirstSetupVpIndex: Int = -1
    lateinit var mActionController: PickerDetailActionController
    internal var mAddWidgetToWhere: Int = 0

    private var isForbidToAdd = false
    private var isIndependentProcessWidgetForbidToAdd = false
    var mWidgetExtras: Bundle? = null
    private var mIsBindMaMlDownloadReceiver = false
    private var viewInitialized = false
    private var skipInvalidPageSelected = false
    private var mIntentParamsHolder: PickerDetailIntentParamsHolder? = null
    /**
     * Compared against later fold callbacks to tell whether the normal-screen state really
     * changed.
     */
    private var mLastNormalScreenState = DeviceUtils.getScreenLayoutSize() == 2
    private lateinit var mContext: Context
    private var mTargetItemView: PickerItemContainer? = null
    private lateinit var mTransThemePayLauncher: ActivityResultLauncher<TransToPayWidgetInfo>
    private lateinit var mViewPager2: ViewPager2

    private val mDialogs = mutableListOf<WeakReference<Dialog>>()

    var mTargetAddItemInfo: ItemInfo? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Activity result launchers must be registered before the fragment reaches STARTED, hence
        // registration in onCreate.
        mTransThemePayLauncher =
            registerForActivityResult(PickerDetailTransThemePayContract(), TransThemePayResultCallback(this))
    }

    /**
     * The callbacks are cleared before super so the view model stops referring to this fragment.
     */
    override fun onDestroy() {
        mPickerDetailViewModel.removeLiveDataObservers(this)
        mPickerDetailViewModel.setMActionBeforeDownloadMaml(null)
        mPickerDetailViewModel.setMActionAfterMamlDownloadActionDone(null)
        mEditorHelper.onFragmentDestroy()
        super.onDestroy()
    }

    override fun onDestroyView() {
        // Called before super while the view still exists.
        endEnterFrameFluencyIgnore()
        super.onDestroyView()
        val isActivityFinishing = activity?.isFinishing
        val isAdded = this.isAdded
        Log.i("PickerDetailFragment", "onDestroyView: isActivityFinishing=$isActivityFinishing, isAdded=$isAdded")
        this.postCompleteDelegateLoading(2)
        // Must match the handler registered for count-limit events, or the bus would keep calling
        // into a dead view.
        EventBus.Holder.INSTANCE.removeHandler(mContLimitCheckCallBack)
        mVp2Adapter?.clearPreLoadViewCache()
        mVp2Adapter?.destroyBoundMaml()
        mVp2Adapter?.unBindLifecycle()
        mPickerDetailViewModel.cancelViewRequest()
    }

    override fun refreshUIWhenDayNightModeChange(isDayMode: Boolean) {
        super.refreshUIWhenDayNightModeChange(isDayMode)
        if (!viewInitialized) {
            Log.i("PickerDetailFragment", "refreshUIWhenDayNightModeChange: view is uninitialized")
            return
        }
        refreshUiColor(isDayMode)
        resetAdapter()
        mEditorHelper.onUIModeChanged(isDayMode)
        controlNavBarBgWhenShowVirtualKeyBoardNav(true)
    }

    @SuppressLint("NotifyDataSetChanged")
    override fun onFoldStatusChange(isOuter: Boolean) {
        val isAdded = this.isAdded
        val isHidden = this.isHidden
        Log.i(
            "PickerDetailFragment",
            "onFoldStatusChange: isOuter=$isOuter, isAdded=$isAdded, isHidden=$isHidden"
        )
        super.onFoldStatusChange(isOuter)
        // User scrolling of the pager is turned off while the fold state changes.
        setVpPerformUserScroll(false)
    }

    override fun resizeUIWhenFoldStatusChange(isNormalScreen: Boolean) {
        super.resizeUIWhenFoldStatusChange(isNormalScreen)
        // The last state is recorded before the init check, so a fold change before the view is
        // ready is not reported again afterwards.
        val stateChanged = mLastNormalScreenState != isNormalScreen
        mLastNormalScreenState = isNormalScreen
        if (!viewInitialized) {
            Log.i("PickerDetailFragment", "resizeUIWhenFoldStatusChange: view is uninitialized, gartaRioChanged=$stateChanged")
            return
        }
        resizeUi()
        mEditorHelper.onScreenConfigurationChanged()
        resetScrollToTop()
        Log.i("PickerDetailFragment", "resizeUIWhenFoldStatusChange: isNormalScreen=$isNormalScreen, gartaRioChanged=$stateChanged")
        if (stateChanged) {
            forceReloadAdjacentMaml()
            if (DeviceUtils.isLhasa()) {
                // Posted so the adapter reset runs after the current resize pass has finished.
                mViewPager2.post {
                    resetAdapter()
                }
            }
        }
    }

    override fun onScreenOrientationChange(screenOrientation: Int) {
        super.onScreenOrientationChange(screenOrientation)
        if (!viewInitialized) {
            Log.i("PickerDetailFragment", "onScreenOrientationChange: view is uninitialized")
            return
        }
        refreshUISize()
        mEditorHelper.onScreenConfigurationChanged()
        resetScrollToTop()
    }

    override fun onActivityActionsReceived(actionId: Int) {
        when (actionId) {
            // Only action 2 is handled. Other action ids are ignored.
            2 -> dismissDialogs()
        }
    }

    override fun refresh(data: Bundle?) {
        super.refresh(data)
        showRefreshContentCover {
            this.mWidgetExtras = data
            // Marking initial data as not loaded makes the reload behave like a first load.
            mPickerDetailViewModel.setMInitialDataLoaded(false)
            loadDataFromIntent(data)
        }

    }

    override fun onPickerContinueAddStateChange(isClearTop: Boolean) {
        super.onPickerContinueAddStateChange(isClearTop)
        if (isClearTop) {
            mEditorHelper.applyPendingMamlReset()
            controlNavBarBgWhenShowVirtualKeyBoardNav(false)
        } else {
            controlNavBarBgWhenShowVirtualKeyBoardNav(true)
        }
    }

    override fun onBackToCurrentPage() {
        super.onBackToCurrentPage()
        controlNavBarBgWhenShowVirtualKeyBoardNav(true)
    }

    override fun onPageInAnimEnd() {
        super.onPageInAnimEnd()
        actionWhenPageInAnimEnd()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        // Cleared before super so views preloaded for the old configuration are not reused.
        mVp2Adapter?.clearPreLoadViewCache()
        super.onConfigurationChanged(newConfig)
        controlNavBarBgWhenShowVirtualKeyBoardNav(true)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        Log.i("PickerDetailFragment", "onViewCreated")
        super.onViewCreated(view, savedInstanceState)
        // Built straight from the factory rather than through a ViewModelStore, so each view
        // creation gets a fresh instance that the framework will not clear. onDestroy drops its
        // callbacks by hand for that reason.
        mPickerDetailViewModel = ViewModelProvider.AndroidViewModelFactory.getInstance(PAApplication.get())
            .create(PickerDetailViewModel::class.java)
        // The download callback gets only a weak reference to the editor helper.
        mPickerDetailViewModel?.setMMamlDownloadCallback(WeakReference(mEditorHelper))
        loadDataFromIntent(arguments)
        val lifecycleOwner = viewLifecycleOwner
        // Deferred until after the first layout pass. viewInitialized becomes true only here, so
        // fold, orientation and day/night callbacks arriving earlier return without touching the
        // views.
        view.post {
            lifecycleOwner.lifecycleScope.launch {
                // Resizing waits until the view lifecycle is at least STARTED. isAdded is checked
                // again because the fragment may have been detached while waiting.
                lifecycleOwner.whenStarted {
                    if (!isAdded) {
                        return@whenStarted
                    }
                    view.post {
                        if (!isAdded) {
                            return@post
                        }
                        resizeUi()
                        startEnterFrameFluencyIgnore()
                    }
                }
            }
            mEditorHelper.onViewCreated()
            viewInitialized = true
            controlNavBarBgWhenShowVirtualKeyBoardNav(true)
        }
        setOnApplyWindowInsets()
    }

    override fun onResume() {
        super.onResume()
        Log.i("PickerDetailFragment", "PickerDetailFragment onResume")
        setAccessibilityFocusable(R.id.picker_fragment_back)
        controlNavBarBgWhenShowVirtualKeyBoardNav(true)
    }

    /**
     * While skipInvalidPageSelected is set, every selection callback is skipped until the page at
     * mFirstSetupVpIndex is selected. That call clears the flag and is not skipped. For example,
     * with index 3, a callback for 0 returns true, then 3 returns false, and so does every later
     * position.
     */
    fun shouldSkipPageSelected(position: Int): Boolean {
        Log.i("PickerDetailFragment",
            "shouldSkipPageSelected: position = $position, skipInvalidPageSelected = $skipInvalidPageSelected, mFirstSetupVpIndex = $mFirstSetupVpIndex"
        )
        if (!skipInvalidPageSelected) {
            return false
        }
        if (position == mFirstSetupVpIndex) {
            skipInvalidPageSelected = false
        }
        return skipInvalidPageSelected
    }

    fun showMaMlDownloadWarningDialog(
        length: Long,
        isDirectAddMaml: Boolean,
    ) {
        // When no warning is needed, only a toast is shown. Nothing is downloaded or added here.
        if (!PickerViewUtils.isDownloadWarnNeeded()) {
            ToastUtils.showToastRes(R.string.pa_picker_detail_wait_wifi_download_maml, mContext)
            return
        }
        val dialog: AlertDialog = PickerViewUtils.showDownloadMamlDialog(
            requireActivity(), length,
            object : PickerViewUtils.DialogCallback {
                override fun onCancel() {
                    cancelPaidMamlDownloadAndAdd()
                }

                override fun onSure() {
                    // A paid maml that has already been bought is downloaded first, and the add
                    // step is skipped for now. The receiver is bound at most once, guarded by
                    // mIsBindMaMlDownloadReceiver.
                    if (isDirectAddMaml) {
                        // 已购买的收费maml 先开始下载
                        var detailData = mPickerDetailViewModel.getMPickerDetailData()
                        if (detailData != null && detailData.isPay()) {
                            detailData = mPickerDetailViewModel.getMPickerDetailData()
                            if (detailData != null && detailData.isBought()) {
                                Log.i("PickerDetailFragment", "maml download dialog onSure: paid maml start download first")
                                mPickerDetailViewModel.startMaMlDownload(mViewPager2.currentItem, mContext)
                                if (!mIsBindMaMlDownloadReceiver) {
                                    mamlDownloadObserve()
                                }
                                return
                            }
                        }
                        val itemInfo = mTargetAddItemInfo
                        // The add happens only when both the target item and its showing view
                        // exist. Otherwise confirming does nothing.
                        if (itemInfo != null) {
                            val targetView = mTargetItemView?.showingView
                            if (targetView != null) {
                                mActionController.addWidgetOrMaMl(
                                    targetView,
                                    itemInfo,
                                    isCanDrag
                                )
                            }
                        }
                    } else {
                        // The receiver is registered before the download starts, so progress for
                        // the current page is not missed.
                        observeRegisterMamlDownReceiver(true)
                        mPickerDetailViewModel.mDownloadManager
                            .directStartDownloadTargetPositionMaml(mViewPager2.currentItem)
                    }
                }
            })
        // Held weakly so dismissDialogs can close dialogs still on screen without keeping finished
        // ones alive.
        mDialogs.add(WeakReference<Dialog>(dialog))
    }

    fun showThemeAppCtaNotAllowTip(view: View?) {
        mPickerActivity.showThemeAppCtaNotAllowTip(view)
    }

    fun showThemeAppNeedLogin(view: View?) {
        mPickerActivity.showThemeAppNeedLoginTip(view)
    }

    fun updateAddButtonForEditItem() {
        updateAddButtonBg()
    }

    /**
     * Holds the fragment only weakly, so a callback still registered with EventBus or a pending
     * limit check does not keep a destroyed fragment alive. When the fragment is gone, results are
     * dropped.
     */
    class ContLimitCheckCallBack(fragment: PickerDetailFragment) : CountLimitCallback, MessageHandler {
        private var fragmentWeakRef: WeakReference<PickerDetailFragment?>? = null
        var countDownLatch: CountDownLatch? = null

        init {
            fragmentWeakRef = WeakReference<PickerDetailFragment?>(fragment)
        }

        override fun onCountLimitComplete(limitResult: LimitResult?, response: CountLimitResponse?, widgetCounts: WidgetCounts?) {
            limitResult?.let {
                dealCountLimitFlags(it)
            }
            // Counted down even when limitResult is null, so a thread waiting on the latch is
            // always released.
            countDownLatch?.countDown()
        }

        override fun handleMessage(eventMessage: EventMessage?): Boolean {
            // Only type 1 with code 112 and a LimitResult payload is consumed (returns true).
            // Every other message is left for other handlers.
            if (eventMessage != null && eventMessage.type == 1 && eventMessage.code == 112) {
                val payload: Any? = eventMessage.payload
                if (payload is LimitResult) {
                    dealCountLimitFlags(payload)
                    fragmentWeakRef?.let {
                        it.get()?.updateAddButtonBg()
                    }
                    return true
                }
            }
            return false
        }

        private fun dealCountLimitFlags(limitResult: LimitResult) {
            fragmentWeakRef?.let {
                it.get()?.let { fragment ->
                    fragment.isForbidToAdd = limitResult.isOverLimit
                    // Falls back to an empty package name when no intent params or package are
                    // held.
                    val packageName: String = fragment.mIntentParamsHolder?.getMPackage() ?: ""
                    fragment.isIndependentProcessWidgetForbidToAdd = limitResult.isAllowed(packageName)
                }
            }
        }
    }

    class PickerDetailHandler : Handler(Looper.getMainLooper())
}
