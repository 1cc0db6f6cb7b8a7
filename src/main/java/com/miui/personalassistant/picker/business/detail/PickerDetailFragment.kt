/*
 * Shows the detail page for one app's widgets and MAML items in a horizontal pager and adds the
 * selected item. The layout is inflated off the main thread. The inflate task and the
 * page-in-animation handler meet on mLayoutInflaterChannel, and only after both does setup run, in
 * this order: observers, pager, count-limit check, data request. PickerDetailViewModel reports
 * DataLoadingState, and dataLoadingStatus turns it into content, error, unable or pay-loading
 * views. An add passes the count-limit flags first, then the purchase and download steps, before
 * PickerDetailActionController dispatches it.
 */
package com.miui.personalassistant.picker.business.detail

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Trace
import android.util.Log
import android.view.Choreographer
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.result.ActivityResultLauncher
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.marginEnd
import androidx.core.view.marginStart
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.whenStarted
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import app.carddata.AppWidgetInfoMapper
import app.carddata.model.DialogTrackReporter
import app.home.state.CardStateViewModel
import app.image.ImageUtil
import app.picker.session.PickerSession
import app.track2.AnalyticsTracker
import app.widget.limit.CountLimitCallback
import app.widget.limit.CountLimitStrategy
import app.widget.limit.LimitResult
import app.widget.limit.WidgetCounts
import com.miui.personalassistant.PAApplication
import com.miui.personalassistant.R
import com.miui.personalassistant.base.annotation.ContentView
import com.miui.personalassistant.base.viewmodel.DataLoadingState
import com.miui.personalassistant.picker.business.detail.adapter.PickerDetailAdapter
import com.miui.personalassistant.picker.business.detail.bean.PickerDetailResponse
import com.miui.personalassistant.picker.business.detail.bean.PickerDetailResponseWrapper
import com.miui.personalassistant.picker.business.detail.maml.MaMlDownloadReceiver
import com.miui.personalassistant.picker.business.detail.utils.PickerDetailActionController
import com.miui.personalassistant.picker.business.detail.utils.PickerDetailEditorHelper
import com.miui.personalassistant.picker.business.detail.utils.PickerDetailIntentParamsHolder
import com.miui.personalassistant.picker.business.detail.utils.PickerDetailResources
import com.miui.personalassistant.picker.business.detail.utils.PickerDetailIntentParser
import com.miui.personalassistant.picker.business.detail.utils.PickerDetailPagerTransformer
import com.miui.personalassistant.picker.business.detail.utils.PickerDetailRefreshAnimHelper
import com.miui.personalassistant.picker.business.detail.utils.PickerDetailTransThemePayContract
import com.miui.personalassistant.picker.business.detail.utils.PickerDetailUtil
import com.miui.personalassistant.picker.business.detail.utils.TransToPayWidgetInfo
import com.miui.personalassistant.picker.business.detail.widget.NestedPickerDetailScrollView
import com.miui.personalassistant.picker.business.detail.widget.PickerAddButton
import com.miui.personalassistant.picker.business.detail.widget.PickerDetailWindowIndicator
import com.miui.personalassistant.picker.business.detail.widget.PickerItemContainer
import com.miui.personalassistant.picker.business.detail.widget.updateStyle
import com.miui.personalassistant.picker.business.home.pages.PickerHomeActivity
import com.miui.personalassistant.picker.business.stackedit.StackState
import com.miui.personalassistant.picker.fragment.BasicFragment
import com.miui.personalassistant.picker.repository.response.CountLimitResponse
import com.miui.personalassistant.picker.util.PickerViewUtils
import com.miui.personalassistant.utils.AppInfoUtil
import com.miui.personalassistant.utils.DebugLog
import com.miui.personalassistant.utils.DeviceUtil2
import com.miui.personalassistant.utils.DeviceUtils
import com.miui.personalassistant.utils.IntentUtils2
import com.miui.personalassistant.utils.MapDomainMasker
import com.miui.personalassistant.utils.NavBarHelper
import com.miui.personalassistant.utils.NetworkUtils
import com.miui.personalassistant.utils.RecyclerViewUtils
import com.miui.personalassistant.utils.ToastUtils
import com.miui.personalassistant.utils.ViewAnimUtils
import com.miui.personalassistant.utils.ViewUtil
import com.miui.personalassistant.widget.entity.DownloadAppInfo
import com.miui.personalassistant.widget.entity.ItemInfo
import com.miui.personalassistant.widget.iteminfo.AppWidgetItemInfo
import com.miui.personalassistant.widget.iteminfo.MaMlItemInfo
import event.EventBus
import event.EventMessage
import event.MessageHandler
import com.miui.personalassistant.utils.FeatureFlags
import java.lang.ref.WeakReference
import java.text.DecimalFormat
import java.util.ArrayList
import java.util.LinkedList
import java.util.concurrent.CountDownLatch
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import stateview.LoadingViewController
import miuix.animation.Folme
import miuix.animation.base.AnimConfig
import miuix.animation.controller.AnimState
import miuix.animation.property.ViewProperty
import miuix.animation.utils.EaseManager
import miuix.appcompat.app.AlertDialog
import miuix.appcompat.widget.Button
import miuix.miuixbasewidget.widget.EmptyStateView
import org.jetbrains.annotations.Nullable
import widget.util.ViewExtensions

private const val ENTER_FLUENCY_IGNORE_TIMEOUT_MS = 1000L

private const val FLUENCY_IGNORE_COOKIE_DETAIL_ENTER = 10091

private const val FLUENCY_IGNORE_TAG = "Fluency_Test:ignore_range"

private const val TAG = "PickerDetailFragment"

private const val PLURAL_FLAG = 2

private const val SINGULAR_FLAG = 1

/**
 * The annotation names only the container layout. The detail layout itself is inflated later by
 * PickerDetailInflateTask and added into the content view.
 */
@ContentView(R.layout.pa_layout_picker_detail_container)
class PickerDetailFragment : BasicFragment() {
    companion object {
        private const val TAG = "PickerDetailFragment"
        /**
         * Every beginAsyncSection and its endAsyncSection must use the same name and cookie, or
         * the trace section stays open.
         */
        private const val SMOOTH_TEST_IGNORE = "Fluency_Test:ignore_range"
        private const val SMOOTH_ENTER_ASYNC_COOKIE = 10091

        /** Shows the loading view, as the fragment's own posted loading action does. */
        @JvmStatic
        fun showLoadingAction(fragment: PickerDetailFragment) {
            fragment.mShowLoadingAction.run()
        }

        /** After a drag has started: the last edit target is restored (homepage.cell.drag.DispatchRunnable). */
        @JvmStatic
        fun processStartDragDone(fragment: PickerDetailFragment) {
            fragment.mEditorHelper.onLastEditTargetRestore(true)
        }

        /** The enter-frame ignore's posted end (its timeout): closes the ignored range. */
        @JvmStatic
        fun ignoreEnterFrameForFluency2(fragment: PickerDetailFragment) {
            fragment.endEnterFrameFluencyIgnore()
        }

        /** The mNotifyDataChangePosition observer's step: the MAML at this position is ready. */
        @JvmStatic
        fun observeViewModelLiveDataCallback(fragment: PickerDetailFragment, position: Int): Any {
            fragment.onMamlPrepared(position)
            return Unit
        }

        /** Hands the theme pay page's result code to the fragment. */
        @JvmStatic
        fun onCreateCallback(fragment: PickerDetailFragment, result: Int) {
            fragment.dealTransThemePayResult(result)
        }

        // The fragment's lambdas as the split function classes (Detail*Function, *Supplier,
        // *Observer) call them.

        /** mContLimitCheckCallBack's first use: the count-limit callback bound to the fragment. */
        @JvmStatic
        fun getContLimitCheckCallBack(fragment: PickerDetailFragment): ContLimitCheckCallBack =
            ContLimitCheckCallBack(fragment)

        /** mLocalResources' first use. */
        @JvmStatic
        fun getLocalResources(): PickerDetailResources = PickerDetailResources()

        /** mEditorHelper's first use. */
        @JvmStatic
        fun obtainEditorHelper(): PickerDetailEditorHelper = PickerDetailEditorHelper()

        /**
         * Like the other get* factories here, this returns a new instance on each call, not the
         * one held by the fragment's lazy field.
         */
        @JvmStatic
        fun getEditorHelper(): PickerDetailEditorHelper = obtainEditorHelper()

        /** mMaMlDownloadReceiver's first use. */
        @JvmStatic
        fun getMMaMlDownloadReceiver2(fragment: PickerDetailFragment): MaMlDownloadReceiver =
            MaMlDownloadReceiver(fragment)

        /** mViewClickAction: a click on the page's button with this view id. */
        @JvmStatic
        fun getViewClickAction(fragment: PickerDetailFragment, viewId: Int): Any {
            DetailButtonClickAction(fragment, viewId).invoke()
            return Unit
        }

        /** The download manager's register flag: the MAML download receiver follows it. */
        @JvmStatic
        fun initViewPagerOnBoolean(fragment: PickerDetailFragment, needRegister: Boolean): Any {
            fragment.observeRegisterMamlDownReceiver(needRegister)
            return Unit
        }

        /** A click on an item's edit: tracked, then the MAML editor opens for it. */
        @JvmStatic
        fun onPickerDetailResponse(fragment: PickerDetailFragment, response: PickerDetailResponse): Any {
            fragment.mPickerDetailViewModel.mTrackCenter.trackItemEdit(fragment.mViewPager2.currentItem)
            fragment.mActionController.transToMaMlEditor(response)
            return Unit
        }

        /** A long click on an item: the drag starts when the shown widget may be added. */
        @JvmStatic
        fun initViewPagerItemContainer(fragment: PickerDetailFragment, container: PickerItemContainer): Any {
            fragment.onLongClickDragItem(container)
            return Unit
        }

        /** The observers' step: the value goes to the function they wrap. */
        @JvmStatic
        fun initViewPagerCallback(function: (Any?) -> Any?, value: Any?) {
            function.invoke(value)
        }

        /** The view model's loading state shows on the page. */
        @JvmStatic
        fun onViewModelLiveData(fragment: PickerDetailFragment, state: DataLoadingState): Any {
            fragment.dataLoadingStatus(state)
            return Unit
        }

        /** setTextViewText's delayed swap: the new text, faded in. */
        @JvmStatic
        fun setTextViewText2(textView: TextView, newText: String) {
            textView.text = newText
            ViewAnimUtils.animateIn(textView)
        }

        /** refresh's step once the cover shows: the new extras are loaded afresh. */
        @JvmStatic
        fun onRefreshBundle(fragment: PickerDetailFragment, data: Bundle?): Any {
            fragment.mWidgetExtras = data
            fragment.mPickerDetailViewModel.clearData()
            fragment.loadDataFromIntent(data)
            return Unit
        }

        /** showRefreshContentCover's step once the cover's animation ends. */
        @JvmStatic
        fun showRefreshContentCoverCallback(callback: () -> Any?): Any {
            callback.invoke()
            return Unit
        }

        /** A paid, bought MAML's step before its download: the page shows its loading state. */
        @JvmStatic
        fun getProcessWidgetAddAction(fragment: PickerDetailFragment): Any {
            fragment.enterPayMamlLoadingState()
            return Unit
        }

        /** The add button's disabled click: whether adding is forbidden where the page adds to. */
        @JvmStatic
        fun `initViewAction$lambda$0`(fragment: PickerDetailFragment): Boolean =
            fragment.isForbidAdd(fragment.mOpenSource != 1)

        /** The open-in-settings dialog's cancel button: the dialog only closes. */
        @JvmStatic
        fun onOpenPaInSettingDialogClick(dialog: DialogInterface?, which: Int) {
        }
    }

    /**
     * A handler on the main looper. It is used to post and cancel mShowLoadingAction, so
     * hasCallbacks can tell whether a loading show is still pending.
     */
    class PickerDetailHandler : Handler(Looper.getMainLooper())

    /**
     * Set in initViewPager. Add, drag and MAML editor actions, including those from
     * PickerDetailWarningDialogCallback, throw until the pager has been set up.
     */
    lateinit var mActionController: PickerDetailActionController

    /**
     * The last non-null bundle given to loadDataFromIntent. requestPickerDetailList sends it to
     * the view model, and logAppUnableInMarket reads appPackage and type from it.
     */
    private var mArguments: Bundle? = null

    /**
     * Scoped to the host activity. The view-more click sets its loading state on screens that are
     * not normal size.
     */
    private val mActivityViewModel by activityViewModels<CardStateViewModel>()

    /**
     * Created in onViewCreated by calling the application AndroidViewModelFactory directly, not
     * through a ViewModelProvider store. Each view creation therefore gets a new instance, and
     * only this class assigns it.
     */
    internal lateinit var mPickerDetailViewModel: PickerDetailViewModel
        private set

    private val mIntentParser = PickerDetailIntentParser(this)

    /**
     * Stays null until a non-null bundle is parsed. Until then titleText and appDimensionPackage
     * return empty strings, and the count-limit flags use an empty package name.
     */
    private var mIntentParamsHolder: PickerDetailIntentParamsHolder? = null

    public var mWidgetExtras: Bundle? = null

    private lateinit var mContext: Context

    /**
     * Registered in onCreate, because result launchers must be registered before the fragment
     * reaches STARTED. dataLoadingStatus launches it for a MAML that is not yet bought, and the
     * result returns through dealTransThemePayResult.
     */
    private lateinit var mTransThemePayLauncher: ActivityResultLauncher<TransToPayWidgetInfo>

    private lateinit var mBackImg: ImageView

    private lateinit var mTitleContainer: LinearLayout

    private lateinit var mTitle: TextView

    private lateinit var mSuitPrice: TextView

    private lateinit var mViewMoreButton: TextView

    private lateinit var mViewPager2: ViewPager2

    private lateinit var mContentCover: FrameLayout

    private lateinit var mAppIcon: ImageView

    private lateinit var mAppName: TextView

    private lateinit var mAppPublisher: TextView

    private lateinit var mAppVersion: TextView

    private lateinit var mAppPermission: TextView

    private lateinit var mAppPrivacy: TextView

    private lateinit var mDescription: TextView

    private lateinit var mContentBody: LinearLayout

    private lateinit var mDownloadInfo: LinearLayout

    private lateinit var mAddToPaButton: Button

    private lateinit var mIndicator: PickerDetailWindowIndicator

    private lateinit var mButtonBody: FrameLayout

    private lateinit var mAddButton: PickerAddButton

    private lateinit var mAddToHomeButton: PickerAddButton

    private lateinit var mThirdAppOpenButtonBody: LinearLayout

    private lateinit var mLoading: FrameLayout

    private lateinit var mLoadingViewController: LoadingViewController

    private lateinit var mDataLoadErrorTipImageView: ImageView

    private lateinit var mAppUnableBody: LinearLayout

    private var mAppUnableIcon: ImageView? = null

    private var mAppUnableText: TextView? = null

    private lateinit var mExternalScrollView: NestedPickerDetailScrollView

    private lateinit var mEditScrollView: ViewGroup

    private lateinit var mDividerPermission: View

    private lateinit var mDividerPrivacy: View

    private lateinit var mTip: TextView

    /**
     * Created in initViewPager. dataLoadSuccess and processWidgetAdd dereference it with !!, so
     * data must not be applied before the pager exists.
     */
    @Nullable
    private var mVp2Adapter: PickerDetailAdapter? = null

    /**
     * The item from the last add attempt. The download-app dialog and the MAML download dialog add
     * it later, when the user confirms.
     */
    var mTargetAddItemInfo: ItemInfo? = null

    private var isDataLoadSuccess = false

    /**
     * Set by initView and by the block onViewCreated posts. The day/night, fold and orientation
     * handlers return early while it is false, and dataLoadSuccess pre-initializes neighboring
     * MAML only once it is true.
     */
    private var viewInitialized = false

    // refresh button variables
    private var isRefreshing = false

    // refresh button variables end
    // add button variables
    private var mLastClickAddButtonIsAddToPa = false

    /**
     * The default of isForbidAdd treats the value 2 as an add to the home screen, where the
     * screen-lock check also applies.
     */
    internal var mAddWidgetToWhere = 0

    // add button variables end
    // others
    private var mLastNormalScreenState = DeviceUtil2.getScreenLayoutSize() == Configuration.SCREENLAYOUT_SIZE_NORMAL

    /**
     * -1 until a load picks the first page. shouldSkipPageSelected compares incoming selections
     * against it.
     */
    private var mFirstSetupVpIndex = -1

    /**
     * Lazy, so the callback and its weak reference to this fragment are created on first use.
     * onDestroyView removes it from the event bus.
     */
    private val mContLimitCheckCallBack by lazy { ContLimitCheckCallBack(this) }

    /**
     * A rendezvous channel: send(true) in PickerDetailInflateFinishTask suspends until
     * actionWhenPageInAnimEnd receives. Pager setup therefore waits until the layout is attached
     * and the enter animation has ended.
     */
    internal val mLayoutInflaterChannel = Channel<Boolean>()

    // 普通view的点击事件, index
    private val mViewClickAction: (Int) -> Unit = {
        DetailButtonClickAction(this, it).invoke()
    }

    private val mPickerDetailRefreshAnimHelper by lazy { PickerDetailRefreshAnimHelper() }

    /**
     * Posted through mPickerDetailHandler instead of run directly, so hideLoadingView can cancel a
     * show that has not run yet.
     */
    private val mShowLoadingAction = Runnable {
        mLoading.visibility = View.VISIBLE
        mLoadingViewController.showLoading()
    }

    private val mPickerDetailHandler = PickerDetailHandler()

    /**
     * Positions whose MAML became ready while the pager was scrolling. It is used as a stack with
     * push and pop, so if positions 3 and then 4 arrive, 4 is refreshed before 3 once scrolling
     * stops.
     */
    private val mPendingMamlPreparedPosition = LinkedList<Int>()

    @Nullable
    private var mTargetItemView: PickerItemContainer? = null

    /**
     * -1 until onPageSelected accepts a page. While it is -1, dataLoadSuccess tells the editor
     * helper directly which page is selected.
     */
    private var lastValidSelectPage = -1

    private val mEditorHelper by lazy { PickerDetailEditorHelper() }

    /**
     * Set from the count-limit result's isOverLimit. While it is true, every add is refused with a
     * toast and every page's add buttons are styled disabled.
     */
    private var isForbidToAdd: Boolean = false

    /**
     * The second flag from the count-limit result. It refuses adds only on pages that the view
     * model reports as independent-process widgets.
     */
    private var isIndependentProcessWidgetForbidToAdd: Boolean = false

    /**
     * Lazy and shared with PickerDetailInflateTask, which loads it from the view's context before
     * inflating. initView and the adapter read it afterwards.
     */
    val mLocalResources by lazy { PickerDetailResources() }

    private val mMaMlDownloadReceiver by lazy { MaMlDownloadReceiver(this) }

    /**
     * Tracks whether the receiver is registered, so observeRegisterMamlDownReceiver never
     * registers it, or unregisters it, twice in a row.
     */
    private var mIsBindMaMlDownloadReceiver = false

    /**
     * Held through weak references, so a dismissed dialog can be collected. dismissDialogs closes
     * any that are still alive on activity action 2 and on a day/night change.
     */
    private val mDialogs = mutableListOf<WeakReference<Dialog>>()

    /**
     * While Active is true, the async trace section is open. Done stays true after the first
     * start, so the enter-frame ignore runs at most once per fragment instance.
     */
    private var mEnterFluencyIgnoreActive: Boolean = false

    private var mEnterFluencyIgnoreDone: Boolean = false

    /**
     * The observer, listener and timeout are kept so that removeEnterLayoutListener and
     * endEnterFrameFluencyIgnore can undo whichever of them is still pending.
     */
    @Nullable
    private var mEnterLayoutObserver: ViewTreeObserver? = null

    @Nullable
    private var mEnterLayoutListener: ViewTreeObserver.OnGlobalLayoutListener? = null

    @Nullable
    private var mEnterIgnoreTimeoutRunnable: Runnable? = null

    /**
     * Set when a data request starts. It is cleared when the pager reaches mFirstSetupVpIndex or
     * the loaded data is applied, so selection events fired while the adapter fills do not change
     * the title or buttons.
     */
    private var skipInvalidPageSelected: Boolean = false

    /**
     * Called with the page position and MAML state once a paid MAML has downloaded. The price
     * label switches to bought and the page leaves the loading state before the status is handled.
     * Status 0 repeats the add, -2 and -3 show the login tip or the too-many-devices dialog, -1
     * shows a retry toast, and any other status only leaves the loading state.
     */
    private fun actionAfterMamlDownloadAndAuthorityDone(position: Int, status: Int) {
        mSuitPrice.text = getString(R.string.pa_picker_detail_suit_price_already_bought)
        exitPayMamlLoadingState()
        when (status) {
            0 -> {
                // authority granted, continue the add action
                clickAddButton(mLastClickAddButtonIsAddToPa, position)
            }
            -2 -> {
                mPickerActivity!!.showThemeAppNeedLoginTip(mAddButton)
            }
            -3 -> {
                val dialog = PickerViewUtils.showTooManyDevicesDialog(requireActivity())
                // Kept through a weak reference, so dismissDialogs can close it later.
                mDialogs.add(WeakReference(dialog))
            }
            -1 -> {
                ToastUtils.showToast(requireContext(), getString(R.string.pa_picker_detail_state_error_retry))
            }
            else -> {
            }
        }
    }

    /**
     * Returns when there is no view lifecycle owner. The wait runs on IO, so the main thread stays
     * free while receive suspends. Setup then switches back to Main and is skipped if the view's
     * lifecycle has dropped below CREATED in the meantime. A false value would skip setup too.
     */
    private fun actionWhenPageInAnimEnd() {
        val owner = viewLifecycleOwnerLiveData.value ?: return
        owner.lifecycleScope.launch(Dispatchers.IO) {
            Log.i(TAG, "actionWhenPageInAnimEnd wait")
            // wait for the layout inflation result before touching the views
            if (mLayoutInflaterChannel.receive()) {
                withContext(Dispatchers.Main) {
                    if (owner.lifecycle.currentState.isAtLeast(Lifecycle.State.CREATED)) {
                        PickerDetailPageInAnimEndTask(owner, this@PickerDetailFragment).run()
                        // Centers the title after setup, once the views are attached and can be
                        // measured.
                        adjustTitleTextCenterDisplay()
                    }
                }
            }
        }
    }

    /**
     * Sets the title container's margins so that the wider of the back icon area and the price
     * area is matched on the other side. Example: a back area of 60 px and a price area of 100 px
     * give a start margin of 40 and an end margin of 0. With the price hidden, its area counts as
     * 0, giving a start margin of 0 and an end margin of 60. Margins are rewritten only when one
     * of them differs.
     */
    private fun adjustTitleTextCenterDisplay() {
        // Before the first layout the width is 0, so the icon is measured unconstrained instead.
        val backImageViewRealWidth = if (mBackImg.width > 0) {
            mBackImg.width
        } else {
            measureViewWidth(mBackImg)
        }
        val backImgAreaWidth = backImageViewRealWidth + mBackImg.marginStart + mBackImg.marginEnd
        val suitPriceAreaWidth = if (mSuitPrice.visibility == View.VISIBLE) {
            measureViewWidth(mSuitPrice) + mSuitPrice.marginEnd
        } else {
            0
        }
        val startMargin: Int = kotlin.math.max(0, suitPriceAreaWidth - backImgAreaWidth)
        val endMargin: Int = kotlin.math.max(0, backImgAreaWidth - suitPriceAreaWidth)
        // balance the title margins so the title stays centered between the back icon and the price
        if (mTitleContainer.marginStart != startMargin || mTitleContainer.marginEnd != endMargin) {
            ViewUtil.setMarginPixels(mTitleContainer, startMargin, -1, -1, -1)
            ViewUtil.setMarginPixels(mTitleContainer, -1, -1, endMargin, -1)
        }
    }

    /**
     * Chooses the pager height. On isLhasa devices it comes from the current page's originStyle,
     * falling back to the first page when the index is out of range. Otherwise it uses item_height
     * when any page is editable and item_large when none is.
     */
    private fun adjustViewPagerHeight() {
        val hasEditableWidgets = mPickerDetailViewModel.containsEditableWidgets()
        Log.i(TAG, "resetViewPagerHeight: hasEditableWidgets = $hasEditableWidgets")
        if (DeviceUtil2.isLhasa()) {
            var response = mPickerDetailViewModel.mDataList.getOrNull(mViewPager2.currentItem)
            if (response == null) {
                response = mPickerDetailViewModel.mDataList.firstOrNull()
            }
            adjustVp2HeightForQ18(response?.originStyle)
        } else if (hasEditableWidgets) {
            ViewUtil.setSizeRes(
                ViewGroup.LayoutParams.MATCH_PARENT,
                R.dimen.pa_layout_picker_detail_item_height,
                mViewPager2
            )
        } else {
            ViewUtil.setSizeRes(
                ViewGroup.LayoutParams.MATCH_PARENT,
                R.dimen.pa_layout_picker_detail_item_large,
                mViewPager2
            )
        }
    }

    /**
     * Returns without resizing when the fragment has no context.
     */
    private fun adjustVp2HeightForQ18(originStyle: Int?) {
        val context = context ?: return
        val height = getVp2HeightForQ18(context, originStyle)
        ViewUtil.setSizePixels(ViewGroup.LayoutParams.MATCH_PARENT, height, mViewPager2)
        Log.i(TAG, "adjustVp2HeightForQ18: spanStyle=$originStyle height=$height")
    }

    /**
     * The index defaults to the pager's current page and must be a valid index into
     * pickerDetailResponses, because the list is indexed directly. An add to PA of a size that
     * target does not support is refused with a toast. Otherwise, if isForbidAdd passes,
     * processWidgetAdd runs only in the completion callback of flushEditConfig, after pending
     * editor config has been written.
     */
    internal fun clickAddButton(
        isAddToPA: Boolean = false,
        viewPagerCurrentIndex: Int = mViewPager2.currentItem
    ) {
        mLastClickAddButtonIsAddToPa = isAddToPA
        val response: PickerDetailResponse? = mPickerDetailViewModel.mPickerDetailData?.let {
            it.pickerDetailResponses[viewPagerCurrentIndex]
        }
        if (response != null && mLastClickAddButtonIsAddToPa && PickerDetailUtil.isUnSupportAddToPASize(
                response.originStyle
            )
        ) {
            ToastUtils.showToastRes(R.string.pa_toast_message_not_support_size, mContext)
            return
        }
        if (!isForbidAdd()) {
            mEditorHelper.flushEditConfig {
                Log.i("PickerDetailFragment", "flushEditConfig completed, start process widget add.")
                processWidgetAdd(viewPagerCurrentIndex)
            }
        }
    }

    /**
     * Replaces the page with the unable state: content and loading are hidden, the app name shows
     * the generic small-widget title, and the empty-state text depends on isOffShelful.
     * dataLoadingStatus passes true for error 32006 and false for 32007.
     */
    private fun appDoUnableInMarket(isOffShelful: Boolean = true) {
        mPickerDetailViewModel.mTrackCenter.trackOpenError()
        hideContent()
        mAppIcon.visibility = View.GONE
        mDataLoadErrorTipImageView.visibility = View.INVISIBLE
        mAppName.text = resources.getString(R.string.pa_picker_detail_small_widget)
        mAppName.visibility = View.VISIBLE
        hideLoadingView()
        // 应用下架/开发中还未上架，展示'无法添加'
        val text = if (isOffShelful) {
            resources.getString(R.string.pa_picker_detail_app_not_off_shelf)
        } else {
            resources.getString(R.string.pa_picker_detail_app_widget_in_dev)
        }
        mAppUnableText?.text = text
        mAppUnableBody.visibility = View.VISIBLE
    }

    /**
     * Turns the add button into a disabled network-error label and shows the error image. For open
     * source 3, the two-button row is swapped back to the single add button so the label can show.
     * The app name falls back to the title from the arguments if it is not visible yet.
     */
    private fun dataLoadError() {
        mPickerDetailViewModel.mTrackCenter.trackOpenError()
        if (mOpenSource == 3) {
            mAddButton.visibility = View.VISIBLE
            mThirdAppOpenButtonBody.visibility = View.GONE
        }
        if (mAppName.visibility != View.VISIBLE) {
            mAppName.text = titleText()
            mAppName.visibility = View.VISIBLE
        }
        mAddButton.visibility = View.VISIBLE
        mAddButton.text = getString(R.string.pa_picker_detail_net_error)

        mAddButton.updateStyle(false)

        mIndicator.visibility = View.INVISIBLE

        mDataLoadErrorTipImageView.visibility = View.VISIBLE
        hideLoadingView()
        hideRefreshContentCover()
    }

    // 数据加载成功
    @SuppressLint("NotifyDataSetChanged")
    private fun dataLoadSuccess(isReuseData: Boolean) {

        // The first successful load opens the fluency-ignore range. Later calls do nothing,
        // because mEnterFluencyIgnoreDone stays true.
        ignoreEnterFrameForFluency()
        mPickerDetailViewModel.mTrackCenter.trackOpenSuccess()

        adjustViewPagerHeight()

        mPickerDetailViewModel.mPickerDetailData?.let {
            updateShow(it)
        }
        mPickerDetailViewModel.launchOnUI {

            mFirstSetupVpIndex = if (isReuseData) {
                //更新数据，拿到之前的index，记录到vp2Adapter中
                mVpCurrentIndex
            } else {
                val initTargetKey = mIntentParamsHolder?.mTargetWidgetUniqueCode
                mPickerDetailViewModel.findFirstSetUpVpIndex(initTargetKey)
            }
            // Stops if the fragment was removed before this block ran, leaving mVpCurrentIndex and
            // the adapter untouched.
            if (!isAdded) {
                return@launchOnUI
            }
            mVpCurrentIndex = mFirstSetupVpIndex
            // The first-load target is set before setData and cleared on the next pager post, so
            // it applies only to the initial bind of the pages.
            mVp2Adapter!!.setFirstLoadTarget(mFirstSetupVpIndex)

            mVp2Adapter!!.setData(mPickerDetailViewModel.mDataList)
            mViewPager2.setCurrentItem(mFirstSetupVpIndex, false)
            mViewPager2.post { mVp2Adapter!!.clearFirstLoadTarget() }

            // The data is applied, so later page selections are no longer filtered.
            skipInvalidPageSelected = false

            showCurrentIndexInfo(mFirstSetupVpIndex)
            updateAddButtonBg(mFirstSetupVpIndex)

            // Only when no page selection has been accepted yet, which is always true on the very
            // first load.
            if (lastValidSelectPage == -1) {
                mEditorHelper.performPageSelect(mFirstSetupVpIndex)
            }
            // Open source 3 shows the separate add-to-PA and add-to-home buttons in place of the
            // single add button.
            if (mOpenSource == 3) {
                mAddButton.visibility = View.GONE
                mThirdAppOpenButtonBody.visibility = View.VISIBLE
                mThirdAppOpenButtonBody.alpha = 1f
            } else {
                mAddButton.visibility = View.VISIBLE
                mAddButton.alpha = 1f
                mThirdAppOpenButtonBody.visibility = View.GONE
            }
            showContent()
            mIndicator.setData(
                mVp2Adapter?.itemCount?:0,
                mFirstSetupVpIndex, false
            )
            setUpButtonBg()
            isRefreshing = false
            // Skipped until the view is initialized. After that it runs on the next pager post,
            // once the new pages have been laid out.
            if (viewInitialized) {
                mViewPager2.post {
                    preInitAdjacentMamlOnIdle()
                }
            }
        }
    }

    /**
     * Does nothing unless the virtual key navigation is shown. On large foldable screens the
     * fragment shows its own navigation background and reserves its height as bottom margin, or
     * hides it and resets the margin to 0. On other devices the picker activity adds or hides the
     * background.
     */
    private fun controlNavBarBgWhenShowVirtualKeyBoardNav(effective: Boolean) {
        val isFoldDevice = (DeviceUtil2.isFoldableDevice() && DeviceUtil2.isLargeScreen())
        if (!isShowVirtualKeyBoardNav) {
            return
        }
        if (effective) {
            if (isFoldDevice) {
                //折叠屏添加背景
                navBgView?.visibility = View.VISIBLE
                val navHeight =
                    NavBarHelper.getInstance(this.context).getNavBarHeight(this.activity)
                ViewUtil.setMarginPixels(getFragmentBody(), 0, 0, 0, navHeight)
                return
            }
            mPickerActivity!!.addNavBarBgWhenShowVirtualKeyBoardNav()
        } else {
            if (isFoldDevice) {
                //折叠屏隐藏背景
                navBgView?.visibility = View.GONE
                ViewUtil.setMarginPixels(getFragmentBody(), 0, 0, 0, 0)
                return
            }
            mPickerActivity!!.hideNavBarBgWhenShowVirtualKeyBoardNav()
        }
    }

    /**
     * Registers one callback in two places. CountLimitStrategy reports the limit result, which
     * updates the flags and counts down the latch. EventBus messages carrying a LimitResult update
     * the flags and restyle the buttons later.
     */
    internal fun checkCountLimit(latch: CountDownLatch) {
        mContLimitCheckCallBack.countDownLatch = latch
        CountLimitStrategy.addCallback(mContLimitCheckCallBack)
        EventBus.register(mContLimitCheckCallBack)
    }

    /**
     * Acts only while a paid add is waiting for its download. It leaves the loading state and
     * drops the post-download action, so a cancelled or refused download does not add anything
     * later.
     */
    private fun cancelPaidMamlDownloadAndAdd() {
        if (mPickerDetailViewModel.mActionAfterMamlDownloadActionDone != null) {
            exitPayMamlLoadingState()
            mPickerDetailViewModel.mActionAfterMamlDownloadActionDone = null
        }
    }

    // 依次刷新等待中的 maml 就绪位置
    private fun checkPendingNotifyMamlPreparedTask() {
        while (mPendingMamlPreparedPosition.isNotEmpty()) {
            notifyDataChange(mPendingMamlPreparedPosition.pop())
        }
    }

    /**
     * Maps the view model's loading state onto the page. When the fragment is not added it returns
     * at once. Otherwise every state, including unhandled ones, ends with
     * postCompleteDelegateLoading(2).
     */
    private fun dataLoadingStatus(loadingState: DataLoadingState) {
        if (!isAdded) {
            return
        }
        when(loadingState) {
            PickerDetailViewModel.LoadBoughtState.LoadBoughtStateLoading -> {
                enterPayMamlLoadingState()
            }
            is PickerDetailViewModel.LoadBoughtState.LoadBoughtStateFinish -> {
                // requestCode 1 repeats the add now that the item is known to be bought. 0 opens
                // the pay page with the product id and the price in cents as a string. Every other
                // code leaves the loading state and shows a tip or a retry toast.
                when(loadingState.requestCode) {
                    1 -> {
                        DebugLog.i("PickerDetailFragment", "already bought perform add")
                        clickAddButton(mLastClickAddButtonIsAddToPa)
                    }
                    0 -> {
                        mTransThemePayLauncher.launch(TransToPayWidgetInfo(loadingState.productId, mPickerDetailViewModel.mPickerDetailData?.priceInCent?.toString()))
                    }
                    // CTA not allowed for the theme app
                    -1001 -> {
                        exitPayMamlLoadingState()
                        showThemeAppCtaNotAllowTip(mAddButton)
                    }
                    // login required
                    -1004 -> {
                        exitPayMamlLoadingState()
                        showThemeAppNeedLogin(mAddButton)
                    }
                    else -> {
                        exitPayMamlLoadingState()
                        ToastUtils.showToast(requireContext(), getString(R.string.pa_picker_detail_state_error_retry))
                    }
                }
            }
            is DataLoadingState.Success -> {
                // value is passed to dataLoadSuccess as its isReuseData flag.
                dataLoadSuccess(loadingState.value)
            }
            is DataLoadingState.Error -> {
                // Both market codes are logged together with the installed app version before the
                // unable view shows. Any other error code gets the general error view.
                when(loadingState.code) {
                    32006 -> {
                        logAppUnableInMarket("app off shelf", loadingState.code)
                        appDoUnableInMarket()
                    }

                    32007 -> {
                        logAppUnableInMarket("app not in market", loadingState.code)
                        appDoUnableInMarket(false)
                    }
                    else -> {
                        dataLoadError()
                    }
                }
            }
            DataLoadingState.Empty, DataLoadingState.Failed -> {
                dataLoadError()
            }
            else -> {
                // do nothing.
            }
        }
        postCompleteDelegateLoading(2)
    }

    @SuppressLint("StringFormatMatches")
    private fun getIndicatorDescription(current: Int, total: Int): String {
        if (context != null) {
            return String.format(getString(R.string.pa_picker_detail_vp2_indicator), current, total)
        } else if (activity != null) {
            return String.format(requireActivity().getString(R.string.pa_picker_detail_vp2_indicator), current, total)
        }
        return ""
    }

    /**
     * Dialogs that have already been collected are skipped, and the list is cleared either way.
     */
    private fun dismissDialogs() {
        mDialogs.iterator().forEach {
            it.get()?.dismiss()
        }
        mDialogs.clear()
    }

    /**
     * Disables swiping and greys the add button with a loading label while a purchase or download
     * is in flight. exitPayMamlLoadingState reverses both changes.
     */
    private fun enterPayMamlLoadingState() {
        mAddButton.text = getString(R.string.pa_picker_detail_bt_loading)
        mAddButton.updateStyle(false, R.color.pa_text_color_light_black_30_night_white_30)
        mViewPager2.isUserInputEnabled = false
    }

    /**
     * Leaves the loading state first, for every result. RESULT_OK marks the MAML bought and tracks
     * the purchase on the current page. -3 shows the too-many-devices dialog. Cancel and other
     * codes only restore the button.
     */
    private fun dealTransThemePayResult(result: Int) {
        DebugLog.i("PickerDetailFragment", "TransThemePayResult ${result}")
        exitPayMamlLoadingState()
        when(result) {
            Activity.RESULT_OK -> {
                mPickerDetailViewModel.setMamlAlreadyBought()
                mPickerDetailViewModel.mTrackCenter.trackBuySuccess(mViewPager2.currentItem)
            }
            Activity.RESULT_CANCELED -> {
                // do nothing.
            }
            -3 -> {
                val dialog = PickerViewUtils.showTooManyDevicesDialog(requireActivity())
                mDialogs.add(WeakReference<Dialog>(dialog))
            }
            else -> {
                // do nothing.
            }
        }
    }

    /**
     * The text is rebuilt by setAddButtonTextWithOpenSource, so a download-and-add or
     * update-and-add label set by showCurrentIndexInfo is replaced by the default text for the
     * open source.
     */
    private fun exitPayMamlLoadingState() {
        mViewPager2.isUserInputEnabled = true
        setAddButtonTextWithOpenSource()
        mAddButton.updateStyle(true)
    }

    /**
     * Reloads the MAML views of the current page and both neighbors with updateIntact set to true.
     * Out-of-range neighbors, such as -1 on page 0, are skipped inside reloadMamlAt. It returns
     * when the pager's first child is not a RecyclerView.
     */
    private fun forceReloadAdjacentMaml() {
        val recyclerView = mViewPager2.getChildAt(0) as? RecyclerView ?: return
        val currentIndex = mViewPager2.currentItem
        intArrayOf(currentIndex, currentIndex - 1, currentIndex + 1).forEach {
            reloadMamlAt(recyclerView, it, true)
        }
    }

    /**
     * Opens an async trace section marking the enter frames to ignore, at most once per fragment.
     * The section ends on whichever comes first: the frame after the first global layout in which
     * the pager's RecyclerView has children, or a 1000 ms timeout posted on the pager.
     */
    private fun ignoreEnterFrameForFluency() {
        if (mEnterFluencyIgnoreDone || mEnterFluencyIgnoreActive) {
            return
        }
        mEnterFluencyIgnoreDone = true
        mEnterFluencyIgnoreActive = true
        Trace.beginAsyncSection(SMOOTH_TEST_IGNORE, SMOOTH_ENTER_ASYNC_COOKIE)
        val listener: ViewTreeObserver.OnGlobalLayoutListener =
            ViewTreeObserver.OnGlobalLayoutListener {
                // Layout passes before any page is bound are ignored, and the listener stays
                // registered until children exist.
                val recyclerView = mViewPager2.getChildAt(0) as? RecyclerView ?: return@OnGlobalLayoutListener
                if (recyclerView.childCount == 0) {
                    return@OnGlobalLayoutListener
                }
                removeEnterLayoutListener()
                // Ends on the next frame callback, so the frame laid out now is drawn before the
                // range closes.
                Choreographer.getInstance().postFrameCallback {
                    endEnterFrameFluencyIgnore()
                }
            }
        mEnterLayoutListener = listener
        mEnterLayoutObserver = mViewPager2.viewTreeObserver
        mViewPager2.viewTreeObserver.addOnGlobalLayoutListener(listener)
        // The timeout ends the range even if the pager never lays out any pages.
        mEnterIgnoreTimeoutRunnable = Runnable {
            endEnterFrameFluencyIgnore()
        }.also { runnable ->
            mViewPager2.postDelayed(runnable, 1000L)
        }
    }

    /**
     * Can be called repeatedly. The listener and the timeout are removed on every call, but the
     * trace section ends only while it is still active. This is why the timeout, the frame
     * callback and onDestroyView can all call it.
     */
    private fun endEnterFrameFluencyIgnore() {
        removeEnterLayoutListener()
        mEnterIgnoreTimeoutRunnable?.let {
            mViewPager2.removeCallbacks(it)
            mEnterIgnoreTimeoutRunnable = null
        }
        if (!mEnterFluencyIgnoreActive) {
            return
        }
        mEnterFluencyIgnoreActive = false
        Trace.endAsyncSection(SMOOTH_TEST_IGNORE, SMOOTH_ENTER_ASYNC_COOKIE)
    }

    /**
     * windowCount is the page's originStyle. A value of 4 selects the _44 height, and any other
     * value, including null, selects the default Q18 height.
     */
    private fun getVp2HeightForQ18(context: Context, windowCount: Int?): Int {
        val resId = if (windowCount == 4) com.miui.personalassistant.R.dimen.pa_layout_picker_detail_item_height_q18_44
        else R.dimen.pa_layout_picker_detail_item_height_q18
        return context.resources.getDimensionPixelSize(resId)
    }

    /**
     * INVISIBLE keeps each view's space in the layout, and only the third-app button row is set to
     * GONE.
     */
    private fun hideContent() {
        mViewPager2.visibility = View.INVISIBLE
        mIndicator.visibility = View.INVISIBLE
        mTitle.visibility = View.INVISIBLE
        mDescription.visibility = View.INVISIBLE
        mAddButton.visibility = View.INVISIBLE
        mThirdAppOpenButtonBody.visibility = View.GONE
        mDownloadInfo.visibility = View.INVISIBLE
        mDataLoadErrorTipImageView.visibility = View.INVISIBLE
    }

    /**
     * Cancels a pending show first, so a show that has not run yet is dropped, then fades the
     * loading layer out.
     */
    private fun hideLoadingView() {
        if (mPickerDetailHandler.hasCallbacks(mShowLoadingAction)) {
            mPickerDetailHandler.removeCallbacks(mShowLoadingAction)
        }
        Folme.useAt(mLoading).visible().hide()
    }

    /**
     * Fades the cover out only during a refresh. On a first load, showContent sets its alpha to 0
     * directly.
     */
    private fun hideRefreshContentCover() {
        val self = this
        if (!self.isRefreshing) {
            return
        }
        self.mPickerDetailRefreshAnimHelper.startAlphaExitAnim(self.mContentCover)
    }

    /**
     * Binds every view from the attached layout, wires the click handlers and pager callbacks, and
     * marks the view initialized. It runs from PickerDetailInflateFinishTask after the layout is
     * added, so the lateinit views are unset before then.
     */
    internal fun initView(view: View) {
        // Falls back to the content view's context, and the !! throws if neither exists.
        mContext = (context ?: mContentView?.context)!!
        isVpPerformUserScroll = false
        vpDragCount = 0
        mEditorHelper.setup(this, view)
        mTitleContainer =
            findViewById(R.id.picker_detail_icon_title_container)
        mBackImg = findViewById(R.id.picker_fragment_back)
        RecyclerViewUtils.applyDefaultBackIconRtl(mBackImg)
        mAppIcon = findViewById(R.id.picker_detail_app_icon)
        mAppName = findViewById(R.id.picker_detail_app_name)
        mTitle = findViewById(R.id.picker_detail_title)
        mDescription = findViewById(R.id.picker_detail_desc)
        mViewPager2 = findViewById(R.id.picker_detail_vp2)
        mIndicator = findViewById(R.id.picker_detail_vp2_indicator)
        mAddButton = findViewById(R.id.picker_detail_bt)
        mAppVersion = findViewById(R.id.tv_app_version)
        mAppPublisher = findViewById(R.id.tv_app_publisher)
        mAppPermission = findViewById(R.id.tv_app_permission)
        mAppPrivacy = findViewById(R.id.tv_app_privacy)
        mDividerPrivacy = findViewById(R.id.divider_privacy)
        mDividerPermission = findViewById(R.id.divider_permission)
        mDownloadInfo = findViewById(R.id.ll_download_info)
        mDataLoadErrorTipImageView = findViewById(R.id.picker_detail_error_tip)
        mThirdAppOpenButtonBody =
            findViewById(R.id.pa_picker_detail_third_app_open_bt_body)
        mAddToPaButton = findViewById(R.id.pa_picker_detail_bt_add_to_pa)
        mAddToHomeButton = findViewById(R.id.pa_picker_detail_bt_add_to_home)
        mButtonBody = findViewById(R.id.picker_detail_button_body)
        mLoading = findViewById(R.id.picker_detail_loading)
        mContentBody = findViewById(R.id.picker_detail_content_body)
        mContentCover = findViewById(R.id.picker_detail_content_cover)
        mAppUnableBody = findViewById(R.id.picker_app_unable)

        // The padding of the empty-state view's parent is cleared, and its icon and title become
        // the unable icon and text.
        val emptyStateView: EmptyStateView? = mAppUnableBody.findViewById(R.id.layout_empty)
        (emptyStateView?.parent as? View)?.setPadding(0, 0, 0, 0)

        mAppUnableIcon = emptyStateView?.iconView
        mAppUnableText = emptyStateView?.titleView
        mSuitPrice = findViewById(R.id.picker_detail_suit_price)
        mViewMoreButton = findViewById(R.id.btn_view_more)
        mExternalScrollView = findViewById(R.id.external_scroller)
        mEditScrollView = findViewById(R.id.editor_scroller)
        setContentCoverBgColor()
        mLoadingViewController = LoadingViewController(mLoading)
        mAppName.text = titleText()
        mAppName.visibility = View.INVISIBLE
        mAppIcon.visibility = View.INVISIBLE
        mLoading.alpha = 0f
        mDownloadInfo.visibility = View.INVISIBLE
        setUpVp2ItemMargin()
        RecyclerViewUtils.setMarginPixels(
            mDataLoadErrorTipImageView,
            -1, mLocalResources.getErrorTipMarginTop(context
                ?: mDataLoadErrorTipImageView.context),
            -1,
            -1
        )
        ViewExtensions.postWithDp40Offset(mBackImg)
        // The back button and the three add buttons all share mViewClickAction.
        ViewExtensions.setOnClickAction(1000, mBackImg, mViewClickAction)
        mBackImg.setImageDrawable(
            mLocalResources.getBackImage(
                context ?: mBackImg.context
            )
        )
        RecyclerViewUtils.applyDefaultBackIconRtl(mBackImg)

        ViewExtensions.setOnClickAction(1000, mAddButton, mViewClickAction)
        ViewExtensions.setOnClickAction(1000, mAddToPaButton, mViewClickAction)
        ViewExtensions.setOnClickAction(1000, mAddToHomeButton, mViewClickAction)
        // A tap on a disabled button still runs isForbidAdd, which shows the toast for the first
        // failing check. The screen-lock check applies to the add button unless the page was
        // opened from source 1, and always applies to the add-to-home button.
        mAddButton.setOnDisabledClickListener { isForbidAdd(mOpenSource != 1) }
        mAddToHomeButton.setOnDisabledClickListener { isForbidAdd(true) }
        // View more pops the back stack with code 1004. On screens that are not normal size, it
        // also sets the shared activity state to 9.
        ViewExtensions.setOnClickAction(1000, mViewMoreButton, fun(v: Int) {
            getFragmentNavigator()?.onBackStackPop(1004)
            if (!isNormalScreen) {
                mActivityViewModel.setLoadingState(9)
            }
        })
        mViewPager2.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {

            // A skipped selection still updates mVpCurrentIndex during a user scroll, but the
            // title, button and lastValidSelectPage stay as they were.
            override fun onPageSelected(pos: Int) {
                if (isAdded) {
                    val skip = shouldSkipPageSelected(pos)
                    Log.i(
                        "PickerDetailFragment",
                        "onPageSelected: $pos, shouldSkip = $skip"
                    )
                    if (!skip) {
                        showCurrentIndexInfo(pos)
                        updateAddButtonBg(pos)
                        lastValidSelectPage = pos
                    }

                    // mVpCurrentIndex follows the pager only while isVpPerformUserScroll is set.
                    // resetAdapter, initView and fold changes clear it.
                    if (isVpPerformUserScroll) {
                        mVpCurrentIndex = pos
                    }
                }
            }

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
                super.onPageScrolled(position, positionOffset, positionOffsetPixels)
                // On isLhasa devices the pager height follows the scroll, blending between the two
                // pages' heights.
                if (DeviceUtils.isLhasa()) {
                    interpolateVp2HeightForQ18(position, positionOffset)
                }
            }

            override fun onPageScrollStateChanged(state: Int) {
                super.onPageScrollStateChanged(state)
                when (state) {
                    // When scrolling stops, the drag count is reset, the MAML refreshes held back
                    // during the scroll are applied, and the neighbors are pre-initialized.
                    ViewPager2.SCROLL_STATE_IDLE -> {
                        vpDragCount = 0
                        checkPendingNotifyMamlPreparedTask()
                        preInitAdjacentMamlOnIdle()
                    }

                    ViewPager2.SCROLL_STATE_DRAGGING -> {
                        // Counts drag starts until the pager is next idle.
                        vpDragCount++
                    }
                }
            }
        })
        mIndicator.setAccessibilityDescriptionProvider { position, total ->
            getIndicatorDescription(position, total)
        }

        // Kept INVISIBLE rather than GONE, so it still takes its space in the title row.
        if (mBackImg.visibility == View.GONE) {
            mBackImg.visibility = View.INVISIBLE
        }

        adjustTitleTextCenterDisplay()
        viewInitialized = true
    }

    /**
     * Builds accessibility text from the title plus itemTitle and itemDesc. For example, titleText "Clock"
     * with "2x2" and "Small" gives "Clock 2x2 Small ", with a trailing space.
     */
    private fun initViewContentDescription(itemTitle: String, itemDesc: String) {
        val appName = "${titleText()} $itemTitle $itemDesc "
        val appNameRemoved = String.format(
            resources.getString(R.string.pa_accessibility_picker_widget_detail_button_add_to_minus_desktop),
            appName
        )
        val appNameAdded = String.format(
            resources.getString(R.string.pa_accessibility_picker_widget_detail_button_add_to_desktop),
            appName
        )
        val appNameAddedToStack = String.format(
            resources.getString(R.string.pa_picker_detail_add_to_stack),
            appName
        )
        // The add button's description follows the mode: stack edit first, then source 2 as
        // add-to-desktop, and any other source as add-to-minus-desktop. The two separate buttons
        // always get their fixed descriptions.
        mAddButton.contentDescription = if (StackState.isStackEdit) {
            appNameAddedToStack
        } else if (mOpenSource == 2) appNameAdded else appNameRemoved
        mAddToPaButton.contentDescription = appNameRemoved
        mAddToHomeButton.contentDescription = appNameAdded
    }

    private fun isCurrentItemForbidToAdd(): Boolean {
        return isItemForbidToAdd(mViewPager2.currentItem)
    }

    /**
     * The global over-limit flag refuses every page. The independent-process flag refuses only the
     * pages the view model marks that way. Unlike isForbidAdd, this shows no toast, so button
     * styling can call it freely.
     */
    private fun isItemForbidToAdd(index: Int): Boolean {
        if (isForbidToAdd) {
            return true
        }
        if (mPickerDetailViewModel.checkIsIndependentProcessWidgetForPosition(index)
            && isIndependentProcessWidgetForbidToAdd
        ) {
            return true
        }
        return false
    }

    /**
     * Checks in order and shows a toast for the first check that fails: the global limit, the
     * current page's limit, and then, only when fromHome is true, whether screen cells are locked.
     * The lock flag is read under FeatureFlags.screenLockedLock.
     */
    private fun isForbidAdd(fromHome: Boolean = mAddWidgetToWhere == 2): Boolean {
        if (isForbidToAdd) {
            ToastUtils.showToastRes(R.string.pa_picker_toast_count_limit_forbidden, requireContext())
            return true
        }
        if (isCurrentItemForbidToAdd()) {
            ToastUtils.showToastRes(
                R.string.pa_picker_toast_count_limit_forbidden_for_type,
                requireContext()
            )
            return true
        }
        if (fromHome && synchronized(FeatureFlags.screenLockedLock) {
                FeatureFlags.screenLocked
            }) {
            ToastUtils.showToastRes(
                R.string.pa_picker_toast_screen_cell_locked,
                context
            )
            return true
        }
        return false
    }

    /**
     * A null bundle changes nothing and keeps the previous arguments and parsed params. When the
     * type string parses to 10, dragging and continue-add are turned off in the activity.
     */
    private fun loadDataFromIntent(arguments: Bundle?) {
        if (arguments != null) {
            mArguments = arguments
            mIntentParamsHolder = mIntentParser.parseIntentData(arguments)
            if (arguments.getString("type")?.toIntOrNull() == 10) {
                mPickerActivity?.setCanDrag(false)
                mPickerActivity?.setContinueAddCanInvoke(false)
            }
        }
    }

    /**
     * appVersion is -1 when no package was given. Otherwise it is the version code that
     * AppInfoUtil reports for the installed package.
     */
    private fun logAppUnableInMarket(status: String, responseCode: Int) {
        val appPackage = mArguments?.getString("appPackage") ?: ""
        val appVersion = if (appPackage.isEmpty()) {
            -1
        } else {
            AppInfoUtil.getVersionCode(requireContext().applicationContext, appPackage)
        }
        val type = mArguments?.getString("type")
        Log.i(
            "PickerDetailFragment",
            "dataLoadingStatus: $status, responseCode = $responseCode, type = $type, appPackage = $appPackage, appVersion = $appVersion"
        )
    }

    /**
     * Builds the adapter and binds it and the indicator to the pager. It then registers the view
     * model and track center for lifecycle events, and the action controller, track center and
     * download manager for page events. It runs from PickerDetailPageInAnimEndTask, after initView
     * has bound the pager.
     */
    internal fun initViewPager() {
        mVp2Adapter = PickerDetailAdapter(mViewPager2, lifecycle, mLocalResources).apply {
            titleName = titleText()
            openSource = mOpenSource
            mClickModifyItem.observe(this@PickerDetailFragment) { response ->
                mPickerDetailViewModel.mTrackCenter.trackItemEdit(mViewPager2.currentItem)
                mActionController.transToMaMlEditor(response)
            }
            mLongClickDragItem.observe(this@PickerDetailFragment) { container ->
                onLongClickDragItem(container)
            }
            // Attached before the pager receives the adapter, so the editor helper sees the
            // adapter from the first bind onward.
            mEditorHelper.attachPagerAdapter(this)
        }

        mViewPager2.apply {
            adapter = mVp2Adapter
            orientation = ViewPager2.ORIENTATION_HORIZONTAL
            mIndicator.attachToViewPager2(this)
        }

        with(lifecycle) {
            addObserver(mPickerDetailViewModel)
            addObserver(mPickerDetailViewModel.mTrackCenter)
        }

        // Created here, after the pager exists, which is why the field is lateinit. The controller
        // also listens to page changes.
        mActionController = PickerDetailActionController(this).also {
            mViewPager2.registerOnPageChangeCallback(it)
        }

        mViewPager2.also {
            it.registerOnPageChangeCallback(mPickerDetailViewModel.mTrackCenter)
            it.registerOnPageChangeCallback(mPickerDetailViewModel.mDownloadManager)
            // The download manager decides when the MAML receiver should be registered, and this
            // observer keeps the registration in step with it.
            mPickerDetailViewModel.mDownloadManager.mIsNeedRegister.observe(viewLifecycleOwner) { needRegister ->
                observeRegisterMamlDownReceiver(needRegister)
            }
        }
    }

    /**
     * Starts a drag of the current page only when all of these hold: the view model has drag info
     * for it, the widget is addable, its span is allowed for the open source, and the activity
     * allows dragging. An unsupported size shows a toast; the other refusals are silent.
     */
    private fun onLongClickDragItem(container: PickerItemContainer?) {
        val dragItemInfo =
            mPickerDetailViewModel.getDragItemInfo(mViewPager2.currentItem)
                ?: return
        if (!mPickerDetailViewModel.isWidgetAddable(mViewPager2.currentItem)) {
            return
        }
        if (PickerDetailUtil.isFromPAAndUnSupportSize(
                mOpenSource,
                spanX = dragItemInfo.spanX,
                spanY = dragItemInfo.spanY
            )
        ) {
            ToastUtils.showToast(
                mContext,
                getString(R.string.pa_toast_message_not_support_size)
            )
            return
        }
        if (isCanDrag) {
            mPickerDetailViewModel.mTrackCenter.trackItemDrag(
                applicationContext,
                mViewPager2.currentItem
            )
            processStartDrag(container)
        }
    }

    // Blends the pager height between two adjacent pages while scrolling
    private fun interpolateVp2HeightForQ18(position: Int, fractionState: Float) {
        val context = context ?: return
        val prevOriginStyle =
            mPickerDetailViewModel.mDataList.getOrNull(position)?.originStyle
        val nextOriginStyle =
            mPickerDetailViewModel.mDataList.getOrNull(position + 1)?.originStyle
        val prevPosPixelSize = getVp2HeightForQ18(context, prevOriginStyle)
        // On the last page there is no next item, so the next height equals the current one and no
        // blending happens.
        val nextPosPixelSize = nextOriginStyle?.let {
            getVp2HeightForQ18(context, it)
        } ?: prevPosPixelSize
        if (prevPosPixelSize == nextPosPixelSize || fractionState == 0F) {
            // Writes the height only when it changed, because this runs on every scroll callback.
            if (mViewPager2.layoutParams?.height != prevPosPixelSize) {
                ViewUtil.setSizePixels(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    prevPosPixelSize,
                    mViewPager2
                )
            }
        } else {
            // A linear blend: heights of 400 and 600 at an offset of 0.25 give 400 + 200 × 0.25 =
            // 450 px, and toInt truncates any fraction.
            val resultPixelSize =
                prevPosPixelSize + (nextPosPixelSize - prevPosPixelSize) * fractionState
            if (mViewPager2.layoutParams?.height != resultPixelSize.toInt()) {
                ViewUtil.setSizePixels(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    resultPixelSize.toInt(),
                    mViewPager2
                )
            }
        }

    }

    /**
     * Adds the receiver as a lifecycle observer and registers it with the context. Every caller
     * checks mIsBindMaMlDownloadReceiver first, so it is not registered twice.
     */
    private fun mamlDownloadObserve() {
        lifecycle.addObserver(mMaMlDownloadReceiver)
        mMaMlDownloadReceiver.register(mContext)
        mIsBindMaMlDownloadReceiver = true
    }

    /**
     * Measures with an UNSPECIFIED width and height, which gives the width the view wants
     * regardless of its current layout. This also runs a measure pass on the view.
     */
    private fun measureViewWidth(view: View): Int {
        val measureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        view.measure(measureSpec, measureSpec)
        return view.measuredWidth
    }

    @SuppressLint("NotifyDataSetChanged")
    private fun notifyDataChange(position: Int = -1) {
        if (position == -1) {
            mVp2Adapter?.notifyDataSetChanged()
        }else {
            mVp2Adapter?.notifyItemChanged(position)
        }
    }

    /**
     * 注册或注销MAML下载广播接收器
     */
    private fun observeRegisterMamlDownReceiver(isRegister: Boolean) {
        // Acts only when the state changes, so repeated true or false values are ignored.
        if (isRegister && !mIsBindMaMlDownloadReceiver) {
            mamlDownloadObserve()
        } else if (!isRegister && mIsBindMaMlDownloadReceiver) {
            mMaMlDownloadReceiver.unRegister(mContext)
            mIsBindMaMlDownloadReceiver = false
        }
    }

    /**
     * 监听ViewModel的Livedata：MAML就绪位置与数据加载状态
     */
    fun observeViewModelLiveData() {
        // Both observers use the view lifecycle, so they stop when the view is destroyed.
        mPickerDetailViewModel.mNotifyDataChangePosition.observe(viewLifecycleOwner) { position ->
            onMamlPrepared(position)
        }
        mPickerDetailViewModel.mDataLoading.observe(viewLifecycleOwner) {
            dataLoadingStatus(it)
        }
    }

    /**
     * ViewPager2空闲时立即刷新对应item View，否则放入待处理队列
     */
    private fun onMamlPrepared(position: Int) {
        if (mViewPager2.scrollState == ViewPager2.SCROLL_STATE_IDLE) {
            notifyDataChange(position)
        } else {
            mPendingMamlPreparedPosition.push(position)
        }
    }

    /**
     * 先预初始化当前页面的MAML，再在后续帧中、ViewPager2空闲且未翻页时逐个预初始化相邻页面
     */
    private fun preInitAdjacentMamlOnIdle() {
        if (!isAdded) {
            return
        }
        val index = mViewPager2.currentItem
        val recyclerView = mViewPager2.getChildAt(0) as? RecyclerView
        if (recyclerView == null) {
            return
        }
        //Adjacent的第一优先级
        tryPreInitMamlAt(recyclerView, index)

        val adjacentList = LinkedList<Int>()
        if (index - 1 >= 0) {
            //Adjacent的第二优先级
            adjacentList.add(index - 1)
        }
        // Neighbor indices are bounded by the adapter's item count, which is 0 when there is no
        // adapter.
        if (index + 1 < (mVp2Adapter?.itemCount ?: 0)) {
            //Adjacent的第三优先级
            adjacentList.add(index + 1)
        }
        if (adjacentList.isEmpty()) {
            return
        }
        // Polls for up to 60 frames. In each frame at most one neighbor is pre-initialized, and
        // only while the pager is idle on the same page. Example: on page 3 of 5, page 3 is done
        // at once, page 2 in the first idle frame and page 4 in the next. If the user leaves the
        // page, this run never handles the remaining neighbors.
        var times = 0
        val choreographer = Choreographer.getInstance()
        choreographer.postFrameCallback(object : Choreographer.FrameCallback {
            override fun doFrame(frameTimeNanos: Long) {
                if (!isAdded) {
                    return
                }
                times++
                if (adjacentList.isNotEmpty()
                    && mViewPager2.scrollState == ViewPager2.SCROLL_STATE_IDLE
                    && mViewPager2.currentItem == index) {
                    //索引从头开始遍历
                    tryPreInitMamlAt(recyclerView, adjacentList.poll()!!)
                }
                if (times < 60) {
                    choreographer.postFrameCallback(this)
                }
            }
        })
    }

    /**
     * Flushes edit config before the drag starts, and view must be non-null. If the drag starts,
     * the editor's last edit target is restored 500 ms later, or at once when there is no content
     * view to post on.
     */
    private fun processStartDrag(view: PickerItemContainer?) {
        mEditorHelper.flushEditConfig {
            val isDragStarted = mActionController.startItemDrag(view!!)
            Log.i(TAG, "processStartDrag: isDragStarted = $isDragStarted")
            if (isDragStarted) {
                mContentView?.postDelayed({
                    mEditorHelper.onLastEditTargetRestore(true)
                }, 500L) ?: mEditorHelper.onLastEditTargetRestore(true)
            }
        }
    }

    /**
     * Tracks the add, then builds the item's drag info with a bitmap of the page's current view.
     * MAML items that cannot be added directly, with item types other than 1 and 5, go through the
     * purchase check or the warning and download dialog. Everything else goes straight to the
     * action controller. It returns silently when there is no drag info or the adapter holds no
     * container for the page.
     */
    private fun processWidgetAdd(pagePosition: Int) {
        //添加统计埋点
        mPickerDetailViewModel.mTrackCenter.trackItemAdd(applicationContext, pagePosition)
        mEditorHelper.postEditConfigApplyTrack()
        val dragItemInfo = mPickerDetailViewModel.getDragItemInfo(pagePosition)
        Log.i(TAG, "processWidgetAdd: dragItemInfo = $dragItemInfo")
        if (dragItemInfo != null) {
            mTargetAddItemInfo = dragItemInfo
            dragItemInfo.addWay = 1003
            //Picker增加信息
            dragItemInfo.pickerTipSource = PickerSession.tipSource
            dragItemInfo.pickerTrackId = PickerSession.sessionId
            mVp2Adapter!!.apply {
                val container = mContentItemView[pagePosition] as PickerItemContainer?
                if (container != null) {
                    mTargetItemView = container
                    val drawable = container.drawable
                    // A shapeless container is drawn from its drawable alone. Otherwise the
                    // showing view, the item info and the capsule-corner flag shape the bitmap.
                    val bitmap = if (container.isShapelessState) {
                        PickerDetailUtil.transDrawableToBitmap(drawable, null, false)
                    } else {
                        PickerDetailUtil.transDrawableToBitmap(
                            drawable,
                            container.showingView,
                            dragItemInfo,
                            container.isCapsuleCorner
                        )
                    }
                    //加入小组件快捷方式小图标
                    dragItemInfo.bitmap = container.withXSpaceBadge(bitmap)
                    //不允许直接添加MAML（查看小组件和卡片）
                    if (!mPickerDetailViewModel.isCanDirectAddMaMl(pagePosition)
                        && (dragItemInfo.itemType != 1
                                && dragItemInfo.itemType != 5)) {
                        //未购买需要先请求购买任务
                        if (mPickerDetailViewModel.shouldCheckMamlBoughtState(pagePosition)) {
                            // Asks the view model and stops here. The purchase result comes back
                            // through dataLoadingStatus, where requestCode 1 calls clickAddButton
                            // again.
                            if (dragItemInfo is MaMlItemInfo) {
                                mPickerDetailViewModel.checkIsBought(dragItemInfo.productId)
                            }
                            return
                        }
                        // For a paid, bought item, the page enters the loading state before the
                        // download. Once download and authority finish,
                        // actionAfterMamlDownloadAndAuthorityDone repeats the add at this
                        // position.
                        if (mPickerDetailViewModel.mPickerDetailData?.isPay == true
                                && mPickerDetailViewModel.mPickerDetailData?.isBought == true) {
                            mPickerDetailViewModel.mActionBeforeDownloadMaml =  {
                                enterPayMamlLoadingState()
                            }
                            //当前的位置指定
                            mPickerDetailViewModel.mActionAfterMamlDownloadActionDone =
                                PickerDetailViewModel.ActionAfterMamlDownloadActionDone(pagePosition) { position, mamlState ->
                                    actionAfterMamlDownloadAndAuthorityDone(position, mamlState)
                                }
                        }
                        val showingView = container.showingView!!
                        showWarningDialog(showingView, dragItemInfo)
                        return
                    }
                    //允许直接进行小组件的添加绑定
                    val isDispatchStart = mActionController.addWidgetOrMaMl(
                        targetView = container.showingView!!,
                        itemInfo = dragItemInfo,
                        includeStyle = isCanDrag
                    )
                    // The editor's last edit target is restored only when the action controller
                    // started a dispatch.
                    if (isDispatchStart) {
                        mEditorHelper.onLastEditTargetRestore(true, true)
                    }
                }
            }
        }
    }

    /**
     * Re-reads the size-dependent margins, paddings, text sizes and minimum height from dimension
     * resources, so they match the current configuration. It then recomputes the pager height.
     */
    private fun refreshUISize() {
        //标题行间适配
        ViewUtil.setMarginsRes(
            mTitle, -1, R.dimen.pa_layout_picker_detail_widget_title_margin_top, -1, -1
        )
        ViewUtil.setMarginsRes(
            mTitle,
            R.dimen.pa_layout_picker_detail_widget_title_margin_hor,
            -1,
            R.dimen.pa_layout_picker_detail_widget_title_margin_hor,
            -1
        )
        ViewUtil.setTextSizeRes(
            mTitle,
            R.dimen.pa_layout_picker_detail_title_text_size
        )
        ViewUtil.setMarginsRes(
            mDescription, -1, R.dimen.pa_picker_desc_margin_top, -1, -1
        )
        ViewUtil.setMarginsRes(
            mDescription,
            R.dimen.pa_layout_picker_detail_widget_title_margin_hor,
            -1,
            R.dimen.pa_layout_picker_detail_widget_title_margin_hor,
            -1
        )
        ViewUtil.setTextSizeRes(
            mDescription,
            R.dimen.pa_layout_picker_detail_desc_text_size
        )
        val minHeight = mDescription.resources.getDimensionPixelSize(R.dimen.pa_picker_desc_min_height)
        if (minHeight != mDescription.minimumHeight) {
            mDescription.minimumHeight = minHeight
        }
        //调整ViewPager高度
        adjustViewPagerHeight()

        //底部信息行间适配
        ViewUtil.setMarginsRes(
            mDownloadInfo, -1, R.dimen.pa_layout_picker_detail_item_indicator_padding_vertical, -1, -1
        )
        ViewUtil.setMarginsRes(
            mDownloadInfo, -1, -1, -1, R.dimen.pa_picker_detail_download_info_margin_bottom
        )

        ViewUtil.setPaddingsRes(
            mIndicator,
            -1,
            R.dimen.pa_layout_picker_detail_item_indicator_padding_vertical,
            -1,
            R.dimen.pa_layout_picker_detail_item_indicator_padding_vertical
        )
        ViewUtil.setMarginsRes(
            mIndicator, -1, R.dimen.pa_layout_picker_detail_item_indicator_margin_top, -1, -1
        )
        ViewUtil.setMarginsRes(
            mEditScrollView, -1, R.dimen.pa_picker_editor_margin_top, -1, -1
        )
    }

    // ktlint-disable
    private fun refreshUiColor(setToDayMode: Boolean) {
        mTitle.setTextColor(
            ContextCompat.getColor(
                requireContext(), R.color.pa_miuix_on_surface
            )
        )
        mDescription.setTextColor(
            ContextCompat.getColor(
                requireContext(), R.color.pa_miuix_on_surface_quaternary
            )
        )
        mIndicator.setDotColor(
            ContextCompat.getColor(
                requireContext(), R.color.pa_text_color_light_black_80_night_white_80
            ),
            ContextCompat.getColor(
                requireContext(), R.color.pa_text_color_light_black_30_night_white_30
            )
        )

        mAppVersion.setTextColor(
            ContextCompat.getColor(
                requireContext(), R.color.pa_text_color_light_black_40_night_white_40
            )
        )
        mAppPrivacy.setTextColor(
            ContextCompat.getColor(
                requireContext(), R.color.pa_text_color_light_black_40_night_white_40
            )
        )
        mAppPermission.setTextColor(
            ContextCompat.getColor(
                requireContext(), R.color.pa_text_color_light_black_40_night_white_40
            )
        )
        mDividerPrivacy.setBackgroundColor(
            ContextCompat.getColor(
                requireContext(), R.color.pa_text_color_light_black_40_night_white_40
            )
        )
        mDividerPermission.setBackgroundColor(
            ContextCompat.getColor(
                requireContext(), R.color.pa_text_color_light_black_40_night_white_40
            )
        )
        mAppPublisher.setTextColor(
            ContextCompat.getColor(
                requireContext(), R.color.pa_text_color_light_black_40_night_white_40
            )
        )

        resizeUi()
        mBackImg.setImageResource(R.drawable.pa_picker_ic_back)

        setContentCoverBgColor()

        mAppName.setTextColor(ContextCompat.getColor(requireContext(), R.color.pa_miuix_on_surface))
        // 底部button区的适配
        if (mViewPager2.isUserInputEnabled) {
            mAddButton.updateStyle()
        }
        updateAddToHomeButtonStyle()
        mAddToPaButton.updateStyle()

        mDataLoadErrorTipImageView.background = ContextCompat.getDrawable(
            requireContext(), R.drawable.pa_picker_ic_preview_loadingholder
        )
        mAppUnableText?.setTextColor(
            ContextCompat.getColor(
                requireContext(), R.color.pa_text_color_light_black_40_night_white_90
            )
        )
        mAppUnableIcon?.setImageDrawable(
            ContextCompat.getDrawable(
                requireContext(), R.drawable.pa_ic_empty_content
            )
        )

        if (setToDayMode) {
            mAppUnableText?.alpha = 0.4f
        } else {
            mAppUnableText?.alpha = 1f
        }

        if (mSuitPrice.visibility == View.VISIBLE) {
            mSuitPrice.background = ContextCompat.getDrawable(
                requireContext(), R.drawable.pa_picker_detail_suit_price_bg
            )
        }

        mLoadingViewController.isLoading = setToDayMode

        // 底部重试按钮icon和字体适配
        ViewUtil.setBackgroundDrawableRes(R.drawable.pa_picker_bg_retry_button, mViewMoreButton)
        ViewUtil.setTextColorRes(
            mViewMoreButton,
            R.color.pa_text_color_light_black_80_night_white_70
        )
        dismissDialogs()
    }

    /**
     * Rebinds a page only when its view holder exists, it has MAML info, and that info's file
     * status is 0. Out-of-range indices are skipped. updateIntact is passed on to showMaMlView:
     * forceReloadAdjacentMaml passes true and pre-initialization passes false.
     */
    @Suppress("SameParameterValue")
    private fun reloadMamlAt(recyclerView: RecyclerView, index: Int, updateIntact: Boolean) {
        if (index < 0 || index >= (mVp2Adapter?.itemCount ?: 0)) {
            return
        }

        val holder = recyclerView.findViewHolderForAdapterPosition(index)
        val pickerDetailViewHolder = holder as? PickerDetailAdapter.PickerDetailViewHolder
        if (pickerDetailViewHolder != null) {
            val pickerDetailListItem = mVp2Adapter?.getItem(index)
            val mamlImplInfo = pickerDetailListItem?.mamlImplInfo
            if (pickerDetailListItem != null && mamlImplInfo != null && mamlImplInfo.mamlFileStatus == 0) {
                pickerDetailViewHolder.pickerDetailItemContentView.currentItemContainer()
                    ?.showMaMlView(pickerDetailListItem, mLocalResources, updateIntact)
            }
        }
    }

    /**
     * Clears both fields before removing, so each listener is removed at most once. If the saved
     * observer is no longer alive, removal falls back to the pager's current observer.
     */
    private fun removeEnterLayoutListener() {
        val listener = mEnterLayoutListener
        if (listener != null) {
            val observer = mEnterLayoutObserver
            mEnterLayoutListener = null
            mEnterLayoutObserver = null

            if (observer != null && observer.isAlive) {
                observer.removeOnGlobalLayoutListener(listener)
            } else {
                val view = mViewPager2
                val viewTreeObserver = view.viewTreeObserver

                if (viewTreeObserver.isAlive) {
                    viewTreeObserver.removeOnGlobalLayoutListener(listener)
                }
            }
        }
    }

    /**
     * Hides the content, schedules the loading view, turns on filtering of page selections, and
     * asks the view model to load with mArguments. The outcome arrives as a DataLoadingState in
     * dataLoadingStatus.
     */
    fun requestPickerDetailList() {
        showLoading()
        skipInvalidPageSelected = true
        mPickerDetailViewModel.getPickerDetailList(mArguments)
    }

    /**
     * Clears isVpPerformUserScroll first, so the selection that setting the adapter causes does
     * not overwrite mVpCurrentIndex. It then re-sets the adapter and returns to that index without
     * animation.
     */
    private fun resetAdapter() {
        isVpPerformUserScroll = false
        mVp2Adapter?.unBindLifecycle()
        mViewPager2.adapter = mVp2Adapter
        mViewPager2.setCurrentItem(mVpCurrentIndex, false)
    }

    private fun resetScrollToTop() {
        mExternalScrollView.resetScrollToTop()
    }

    @Suppress("MagicNumber")
    internal fun resizeUi() {
        // 返回按钮
        if (mBackImg.visibility == View.GONE) {
            mBackImg.visibility = View.INVISIBLE
        }
        ViewUtil.setMarginsRes(mBackImg, R.dimen.pa_layout_picker_back_img_margin_start, -1, -1, -1)

        // 应用小图标
        ViewUtil.setSizeRes(
            R.dimen.pa_layout_picker_detail_title_app_icon_size,
            R.dimen.pa_layout_picker_detail_title_app_icon_size,
            mAppIcon
        )
        ViewUtil.setMarginsRes(
            mAppIcon,
            -1,
            -1,
            R.dimen.pa_layout_picker_detail_title_app_icon_margin_end,
            -1
        )

        ViewUtil.setSizeRes(
            -1,
            R.dimen.pa_layout_picker_title_height,
            mAppName
        )
        ViewUtil.setTextSizeRes(
            mAppName,
            R.dimen.pa_layout_picker_detail_app_name_text_size
        )

        ViewUtil.setMarginsRes(
            mTitle,
            R.dimen.pa_layout_picker_detail_widget_title_margin_hor,
            -1,
            R.dimen.pa_layout_picker_detail_widget_title_margin_hor,
            -1
        )
        ViewUtil.setMarginsRes(
            mTitle,
            -1,
            R.dimen.pa_layout_picker_detail_widget_title_margin_top,
            -1,
            -1
        )
        ViewUtil.setTextSizeRes(
            mTitle,
            R.dimen.pa_layout_picker_detail_title_text_size
        )

        ViewUtil.setMarginsRes(
            mDescription,
            R.dimen.pa_layout_picker_detail_widget_title_margin_hor,
            -1,
            R.dimen.pa_layout_picker_detail_widget_title_margin_hor,
            -1
        )

        ViewUtil.setTextSizeRes(
            mDescription,
            R.dimen.pa_layout_picker_detail_desc_text_size
        )

        ViewUtil.setMarginsRes(
            mButtonBody,
            R.dimen.pa_layout_picker_detail_add_btn_margin_hor,
            -1,
            R.dimen.pa_layout_picker_detail_add_btn_margin_hor,
            -1
        )

        if (mAddToPaButton.visibility == View.VISIBLE) {
            ViewUtil.setMarginsRes(
                mAddToPaButton,
                -1,
                -1,
                R.dimen.pa_layout_picker_detail_add_btn_gap,
                -1
            )
        }

        ViewUtil.setMarginsRes(
            mDataLoadErrorTipImageView,
            -1,
            R.dimen.pa_layout_picker_detail_error_tip_img_margin_top,
            -1,
            -1
        )

        mAppUnableText?.let {
            ViewUtil.setTextSizeRes(
                it,
                R.dimen.pa_paging_list_empty_text_size
            )
        }

        ViewUtil.setSizeRes(
            R.dimen.pa_paging_list_loading_progress_size,
            R.dimen.pa_paging_list_loading_progress_size,
            mLoadingViewController.progressView
        )
        val loadingText = mLoadingViewController.loadingText
        ViewUtil.setMarginsRes(
            loadingText,
            -1,
            R.dimen.pa_paging_list_loading_text_margin_top,
            -1,
            -1
        )
        ViewUtil.setTextSizeRes(
            loadingText,
            R.dimen.pa_paging_list_empty_text_size
        )

        refreshUISize()

        adjustTitleTextCenterDisplay()
    }

    // ktlint-enable
    private fun setAddButtonTextWithOpenSource() {
        // 从pa组件列表入口打开
        mAddButton.text = if (mOpenSource == 1) {
            resources.getString(
                R.string.pa_picker_detail_bottom_bt_text_to_minus
            )
        } else {
            resources.getString(
                R.string.pa_picker_detail_bottom_bt_text_to_home
            )
        }

        // Stack edit mode overrides the text chosen for either open source.
        if (StackState.isStackEdit) {
            mAddButton.text = resources.getString(
                R.string.pa_picker_detail_add_to_stack
            )
        }
    }

    /**
     * The cover is transparent where hyper material is supported and uses the picker container
     * color otherwise. It does nothing without a context.
     */
    private fun setContentCoverBgColor() {
        context?.let {
            val colorRes = if (PickerViewUtils.isHyperMaterialSupported(it)) {
                R.color.pa_transparent
            } else {
                R.color.pa_picker_activity_picker_smooth_container_bg
            }
            mContentCover.setBackgroundColor(
                ContextCompat.getColor(
                    it,
                    colorRes
                )
            )
        }
    }

    /**
     * On large foldable screens with the fragment's navigation background visible, the body gets
     * the system bar inset as its bottom margin; elsewhere the margin is 0. The button row gets
     * the navigation bar inset as bottom padding only when the helper reports mIsFSGOpen. Insets
     * are returned unconsumed.
     */
    private fun setOnApplyWindowInsets() {
        ViewCompat.setOnApplyWindowInsetsListener(getFragmentBody()!!) { v: View, insets ->
            val marginBottom = if (DeviceUtils.isFoldableDevice() && DeviceUtils.isLargeScreen()) {
                if (navBgView?.visibility == View.VISIBLE) {
                    val systemBarInsets = insets.getInsets(WindowInsetsCompat.Type.systemBars())
                    systemBarInsets.bottom
                } else {
                    0
                }
            } else {
                0
            }
            RecyclerViewUtils.setMarginPixels(v, 0, 0, 0, marginBottom)
            // Insets can arrive before initView has bound the button row, hence the isInitialized
            // check.
            if (this::mButtonBody.isInitialized) {
                val bottomPadding = if (NavBarHelper.getInstance(PAApplication.instance).mIsFSGOpen) {
                    insets.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom
                } else {
                    0
                }
                mButtonBody.apply {
                    setPadding(paddingLeft, paddingTop, paddingRight, bottomPadding)
                }
            }
            insets
        }
    }

    /**
     * freeUserCount only selects the plural form of the price text, and rmb is the already
     * formatted price.
     */
    private fun setShowSuitPrice(freeUserCount: Int, rmb: String) {
        val text = resources.getQuantityString(
            R.plurals.pa_picker_detail_suit_price_suffix,
            freeUserCount,
            rmb
        )
        mSuitPrice.text = text
    }

    /**
     * Unchanged text does nothing. An empty view, or any view during a refresh, gets the text at
     * once and fades in. Otherwise the old text fades out, and the new text is swapped in and
     * faded in 100 ms later. If two changes arrive within that delay, the one posted later runs
     * last and its text stays.
     */
    private fun setTextViewText(textView: TextView, newText: String) {
        if (textView.text != newText) {
            if (textView.text.isNullOrEmpty() || isRefreshing) {
                textView.apply {
                    visibility = View.VISIBLE
                    text = newText
                }
                ViewAnimUtils.animateIn(textView)
            } else {
                textView.apply {
                    alpha = 1f
                    Folme.useAt(this)
                        .state()
                        .to(
                            AnimState().add(ViewProperty.ALPHA, 0.0),
                            AnimConfig().setSpecial(
                                ViewProperty.ALPHA,
                                EaseManager.getStyle(-2, 1f, 0.4f)
                            )
                        )
                    postDelayed({
                        textView.text = newText
                        ViewAnimUtils.animateIn(textView)
                    }, 100)
                }
            }
        }
    }

    /**
     * Restyles the add button only for open sources 2 and 3. It is enabled when the current page
     * is not limited and FeatureFlags.restricted, read under FeatureFlags.lock, is false.
     */
    private fun setUpButtonBg() {
        val enableStyle = !isCurrentItemForbidToAdd() &&
            !synchronized(FeatureFlags.lock) { FeatureFlags.restricted }
        if (mOpenSource == 3 || mOpenSource == 2) {
            mAddButton.updateStyle(enableStyle)
        }
    }

    private fun setUpVp2ItemMargin() {
        mViewPager2.apply {
            setPageTransformer(PickerDetailPagerTransformer())
            offscreenPageLimit = 1 // 可以让本页的左右两图显示出来
            (getChildAt(0) as RecyclerView).apply {
                setItemViewCacheSize(0)
                layoutManager?.setItemPrefetchEnabled(false)
                overScrollMode = View.OVER_SCROLL_NEVER
                clipToPadding = false
                clipChildren = false
            }
        }
    }

    /**
     * Drops the loading view, and fades the cover out during a refresh or clears it at once
     * otherwise. The add button itself is shown by dataLoadSuccess.
     */
    private fun showContent() {
        hideLoadingView()
        hideRefreshContentCover()
        if (!isRefreshing) {
            mContentCover.alpha = 0.0F
        }
        mViewPager2.visibility = View.VISIBLE
        ViewAnimUtils.animateIn(mIndicator)
        mIndicator.visibility = View.VISIBLE
        mTitle.visibility = View.VISIBLE
        mDescription.visibility = View.VISIBLE
        mButtonBody.visibility = View.VISIBLE
        mDataLoadErrorTipImageView.visibility = View.INVISIBLE
        mAppUnableBody.visibility = View.INVISIBLE
    }

    /**
     * Shows title, description and app info for the page at index, which must be a valid index
     * into pickerDetailResponses. Implementation types 1 and 5 read widgetImplInfo and every other
     * type reads mamlImplInfo, so the one that is read must be non-null. An empty list only logs
     * an error.
     */
    private fun showCurrentIndexInfo(index: Int = mViewPager2.currentItem) {
        Log.i(
            TAG,
            "showCurrentIndexInfo: data = ${MapDomainMasker.maskMapDomain(mPickerDetailViewModel.mPickerDetailData?.toString())}, index = $index"
        )
        mPickerDetailViewModel.mPickerDetailData?.run {
            if (pickerDetailResponses.isNotEmpty()) {
                if (pickerDetailResponses[index].implType == 1 ||
                    pickerDetailResponses[index].implType == 5
                ) {
                    val mamlTitle = pickerDetailResponses[index].widgetImplInfo!!.widgetTitle
                    setTextViewText(mTitle, mamlTitle)
                    val mamlDesc = pickerDetailResponses[index].widgetImplInfo!!.desc
                    setTextViewText(mDescription, mamlDesc)
                    Log.i(
                        TAG,
                        "showCurrentIndexInfo: widgetTitle = $mamlTitle, widgetDesc = $mamlDesc"
                    )
                    initViewContentDescription(
                        pickerDetailResponses[index].widgetImplInfo!!.widgetTitle,
                        pickerDetailResponses[index].widgetImplInfo!!.desc
                    )
                } else {
                    val mamlTitle = pickerDetailResponses[index].mamlImplInfo!!.mamlTitle
                    setTextViewText(mTitle, mamlTitle)
                    val mamlDesc = pickerDetailResponses[index].mamlImplInfo!!.desc
                    setTextViewText(mDescription, mamlDesc)
                    Log.i(
                        TAG,
                        "showCurrentIndexInfo: mamlTitle = $mamlTitle, mamlDesc = $mamlDesc"
                    )
                    initViewContentDescription(
                        pickerDetailResponses[index].mamlImplInfo!!.mamlTitle,
                        pickerDetailResponses[index].mamlImplInfo!!.desc
                    )
                }
            } else {
                Log.e(TAG, "showCurrentIndexInfo: pickerDetailResponses is empty")
                return@run
            }

            // A page with neither info counts as install status 1, which takes the else branch
            // below.
            val installStatus: Int = if (pickerDetailResponses[index].widgetImplInfo != null) {
                pickerDetailResponses[index].widgetImplInfo!!.installStatus
            } else if (pickerDetailResponses[index].mamlImplInfo != null) {
                pickerDetailResponses[index].mamlImplInfo!!.appInstallStatus
            } else {
                1
            }

            //show app info
            val info: PickerDetailResponse = pickerDetailResponses[index]
            mAppPublisher.text = info.appPublisherName
            // Click listeners are replaced on each call, so the links always open the URLs of the
            // page being shown.
            mAppPermission.setOnClickListener {
                showCurrentIndexInfoAppPermission(info, it)
            }
            mAppPrivacy.setOnClickListener {
                showCurrentIndexInfoAppPrivacy(info, it)
            }
            mAppVersion.text =
                String.format(getString(R.string.pa_widget_need_download_version), info.appVersionName)

            // Status 2 and status 0 show the download info and set the update-and-add or
            // download-and-add text. Any other status hides it and restores the default text for
            // the open source.
            when (installStatus) {
                2 -> {
                    mDownloadInfo.visibility = View.VISIBLE
                    mAddButton.text = resources.getString(R.string.pa_picker_detail_bottom_update_app_and_add_widget)
                    mAddButton.contentDescription =
                        resources.getString(R.string.pa_picker_detail_bottom_update_app_and_add_widget)
                }

                0 -> {
                    mDownloadInfo.visibility = View.VISIBLE
                    mAddButton.text =
                        resources.getString(R.string.pa_picker_detail_bottom_download_app_and_add_widget)
                    mAddButton.contentDescription =
                        resources.getString(R.string.pa_picker_detail_bottom_download_app_and_add_widget)
                }

                else -> {
                    mDownloadInfo.visibility = View.GONE
                    setAddButtonTextWithOpenSource()
                }
            }
        }
    }

    private fun showLoading() {
        hideContent()
        showLoadingView()
    }

    /**
     * Posts a show only if none is pending. During a refresh it waits 100 ms, so a quick reload
     * can cancel it before anything appears.
     */
    private fun showLoadingView() {
        if (!mPickerDetailHandler.hasCallbacks(mShowLoadingAction)) {
            mPickerDetailHandler.postDelayed(mShowLoadingAction, if (isRefreshing) 100L else 0L)
        }
    }

    private fun showOpenPaInSettingDialog() {
        AlertDialog.Builder(
            requireActivity(),
            com.miui.personalassistant.R.style.AlertDialog_Theme_DayNight
        ).apply {
            setTitle(com.miui.personalassistant.R.string.pa_picker_detail_dialog_open_pa_in_setting_title)
            setMessage(com.miui.personalassistant.R.string.pa_picker_detail_dialog_open_pa_in_setting_message)
            setNegativeButton(
                com.miui.personalassistant.R.string.pa_picker_detail_download_app_dialog_cancel,
                { _, _ -> }
            )
            setPositiveButton(com.miui.personalassistant.R.string.pa_picker_detail_download_app_dialog_confirm) { _, _ ->
                mContext.startActivity(Intent("com.miui.home.Setting").apply {
                    addFlags(268435456)
                })
            }
        }.show()
    }

    /**
     * Fades the cover in over the content and runs callback when that enter animation ends.
     */
    private fun showRefreshContentCover(callback: () -> Unit) {
        mPickerDetailRefreshAnimHelper.startAlphaEnterAnim(mContentCover) {
            callback.invoke()
        }
    }

    // Click handler for the privacy link of the shown item
    private fun showCurrentIndexInfoAppPrivacy(item: PickerDetailResponse, view: View) {
        IntentUtils2.openUrl(mContext, item.appPrivacyUrl)
    }

    // Click handler for the permission link of the shown item
    private fun showCurrentIndexInfoAppPermission(item: PickerDetailResponse, view: View) {
        IntentUtils2.openUrl(mContext, item.appPermissionUrl)
    }

    /**
     * For app widgets, tip text is loaded for the track reporter, an exposure is tracked, and the
     * download-app dialog opens with a callback that adds on confirm. For MAML with download
     * enabled, a missing network cancels the pending paid add and shows a toast, a disallowed auto
     * download shows the size warning, and otherwise the current page's download starts and the
     * receiver is bound if needed. With download disabled, the pending paid add is cancelled and
     * the CTA tip shows. Other item types do nothing.
     */
    private fun showWarningDialog(view: View, item: ItemInfo) {
        if (item is AppWidgetItemInfo) {
            val widgetInfo = AppWidgetInfoMapper.toWidgetInfo(item)
            DialogTrackReporter.TipLoader.loadTip(widgetInfo, item.status, 3)
            AnalyticsTracker.trackExposeCommon(DialogTrackReporter(widgetInfo).trackParams)
            DialogTrackReporter.TipLoader.loadTip(widgetInfo, item.status, 7)
            PickerViewUtils.showDownloadAppDialog(
                requireActivity(),
                item.appName,
                mPickerDetailViewModel.appIconPreviewUrl(),
                item.status,
                DownloadAppInfo.createByItemInfo(item),
                PickerDetailWarningDialogCallback(widgetInfo, this, view)
            )
            return
        }
        if (item is MaMlItemInfo) {
            if (FeatureFlags.isMamlDownloadEnabled) {
                if (!NetworkUtils.isNetworkAvailable(mContext)) {
                    cancelPaidMamlDownloadAndAdd()
                    ToastUtils.showToast(mContext, getString(R.string.pa_picker_detail_add_maml_net_unavailable))
                    return
                }
                if (!PickerDetailUtil.isCanAutoDownloadMaMl()) {
                    showMaMlDownloadWarningDialog(item.mtzSizeInKb, false)
                    return
                }
                mPickerDetailViewModel.startMaMlDownload(mViewPager2.getCurrentItem(), requireContext())
                if (!mIsBindMaMlDownloadReceiver) {
                    mamlDownloadObserve()
                    return
                }
                return
            }
            cancelPaidMamlDownloadAndAdd()
            showThemeAppCtaNotAllowTip(mAddButton)
        }
    }

    private fun titleText(): String {
        val intentParamsHolder = mIntentParamsHolder
        return intentParamsHolder?.mDetailTitle ?: ""
    }

    private fun tryPreInitMamlAt(view: RecyclerView, index: Int) {
        reloadMamlAt(view, index, false)
    }

    /**
     * A negative index returns without styling, and so does any index at or beyond the response
     * count. With no data the count defaults to -1, so every index returns. canAdd also checks PA
     * size support and drives the PA-bound buttons; canAdd2 checks FeatureFlags.isRestricted and
     * drives the home-bound ones. A page over either count limit disables both.
     */
    private fun updateAddButtonBg(index: Int = mViewPager2.getCurrentItem()) {
        if (index < 0) {
            return
        }
        val node = if (index < (mPickerDetailViewModel.mPickerDetailData?.pickerDetailResponses?.size ?: -1))
            mPickerDetailViewModel.mPickerDetailData!!.pickerDetailResponses.get(index)
        else null

        if (node == null) {
            return
        }

        val isItemForbidToAdd = isItemForbidToAdd(index)
        val canAdd = !isItemForbidToAdd && !PickerDetailUtil.isUnSupportAddToPASize(node.originStyle)
        val canAdd2 = !isItemForbidToAdd && !synchronized(FeatureFlags.lock) { FeatureFlags.isRestricted }
        when (mOpenSource) {
            1 -> {
                mAddButton.updateStyle(canAdd)
            }
            2 -> {
                mAddButton.updateStyle(canAdd2)
            }
            3 -> {
                updateAddToHomeButtonStyle(canAdd2)
                mAddToPaButton.updateStyle(canAdd)
            }
        }
    }

    private fun updateAddToHomeButtonStyle(isEnabled: Boolean = true) = mAddToHomeButton.updateStyle(isEnabled)

    /**
     * Fills the header from the loaded wrapper. An empty icon URL uses the theme placeholder, a
     * missing local icon or useAppIcon loads the URL, and otherwise the local drawable is shown.
     * Paid items show either the bought text or the price.
     */
    private fun updateShow(node: PickerDetailResponseWrapper) {
        isDataLoadSuccess = true
        mAddButton.updateStyle(!isForbidToAdd)
        if (node.appIcon.length == 0) {
            mAppIcon.setImageResource(R.drawable.pa_picker_detail_app_icon_theme)
        } else if (node.localAppIcon == null || node.useAppIcon) {
            node.appIcon.let { icon ->
                ImageUtil.loadIntoTargetDefaults(
                    resources.getDimensionPixelSize(R.dimen.dp_4),
                    0,
                    24,
                    mAppIcon,
                    icon
                )
            }
        } else {
            mAppIcon.setImageDrawable(node.localAppIcon)
        }
        mAppIcon.setVisibility(View.VISIBLE)
        ViewAnimUtils.animateIn(mAppIcon)
        mAppName.setText(node.appName)
        mAppName.setVisibility(View.VISIBLE)
        if (!node.isPay) {
            mSuitPrice.setVisibility(View.GONE)
        } else {
            mSuitPrice.setVisibility(View.VISIBLE)
            if (node.isBought) {
                mSuitPrice.setText(getString(R.string.pa_picker_detail_suit_price_already_bought))
            } else {
                // Cents become a price with at most two decimals: 990 gives "9.9", 1250 gives
                // "12.5" and 100 gives "1". priceInCent must be non-null for an unbought paid
                // item. A price of exactly 1.0 uses plural count 1, and any other price uses 2.
                val formatedPrice = DecimalFormat("0.##").format(node.priceInCent!! / 100.0f)
                var freeUserCount = 2
                if (node.priceInCent!! / 100.0f == 1.0f) {
                    freeUserCount = 1
                }
                this.setShowSuitPrice(freeUserCount, formatedPrice)
            }
        }
        adjustTitleTextCenterDisplay()
    }

    /**
     * Returns the package only when the arguments name no specific target, that is, the impl id,
     * widget name and MAML size are all empty. With a target, or with no parsed params, it returns
     * an empty string.
     */
    internal fun appDimensionPackage(): String {
        val intentParamsHolder = mIntentParamsHolder ?: return ""
        val targetWidgetUniqueCode = intentParamsHolder.mTargetWidgetUniqueCode
        return if (targetWidgetUniqueCode.mImplUnicodeId.length > 0 || targetWidgetUniqueCode.mTargetWidgetName.length > 0 || targetWidgetUniqueCode.mTargetMaMlSize.length > 0) {
            ""
        } else intentParamsHolder.mPackage
    }

    /**
     * Collects the buttons that are currently VISIBLE (visibility 0), in the order add, add-to-PA,
     * add-to-home.
     */
    public fun getApplyButton(): List<View> {
        val list = ArrayList<View>()
        if (mAddButton.getVisibility() == 0) {
            list.add(mAddButton)
        }
        if (mAddToPaButton.getVisibility() == 0) {
            list.add(mAddToPaButton)
        }
        if (mAddToHomeButton.getVisibility() == 0) {
            list.add(mAddToHomeButton)
        }
        return list
    }

    /**
     * Both properties dereference mPickerActivity with !!, so they throw when the fragment has no
     * picker activity.
     */
    val pickerHomeActivity: PickerHomeActivity get() = mPickerActivity!!

    val isCanDrag: Boolean
        get() = mPickerActivity!!.isCanDrag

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
     * Opts in to activity actions. onActivityActionsReceived handles action 2 by closing the
     * tracked dialogs.
     */
    override fun shouldReceiveActivityActions(): Boolean = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mTransThemePayLauncher =
            registerForActivityResult(PickerDetailTransThemePayContract()) { result -> dealTransThemePayResult(result) }
    }

    /**
     * Clears the view model's pending download actions, whose lambdas capture this fragment,
     * before the fragment is destroyed.
     */
    override fun onDestroy() {
        mPickerDetailViewModel.removeLiveDataObservers(this)
        mPickerDetailViewModel.mActionBeforeDownloadMaml = null
        mPickerDetailViewModel.mActionAfterMamlDownloadActionDone = null
        mEditorHelper.onFragmentDestroy()
        super.onDestroy()
    }

    /**
     * Closes the trace range first. It then signals that loading is complete, removes the
     * count-limit handler from the event bus, releases the adapter's cached views, bound MAML and
     * lifecycle, and cancels the view's requests in the view model.
     */
    override fun onDestroyView() {
        endEnterFrameFluencyIgnore()
        super.onDestroyView()
        val isActivityFinishing = activity?.isFinishing
        val isAdded = this.isAdded
        Log.i("PickerDetailFragment", "onDestroyView: isActivityFinishing=$isActivityFinishing, isAdded=$isAdded")
        this.postCompleteDelegateLoading(2)
        EventBus.Holder.INSTANCE.removeHandler(mContLimitCheckCallBack)
        mVp2Adapter?.clearPreLoadViewCache()
        mVp2Adapter?.destroyBoundMaml()
        mVp2Adapter?.unBindLifecycle()
        mPickerDetailViewModel.cancelViewRequest()
    }

    /**
     * Ignored until the view is initialized. After that, colors, the adapter binding, the editor
     * helper and the navigation background follow the new mode.
     */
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
        // Clears user-scroll tracking, so pager changes caused by the fold are not recorded as
        // user selections.
        isVpPerformUserScroll = false
    }

    /**
     * The normal-screen state is recorded even before the view exists, so the first change after
     * initialization is compared with the latest value. A real change also reloads neighboring
     * MAML and, on isLhasa devices, rebinds the adapter on the next pager post.
     */
    override fun resizeUIWhenFoldStatusChange(isNormalScreen: Boolean) {
        super.resizeUIWhenFoldStatusChange(isNormalScreen)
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
                mViewPager2.post {
                    resetAdapter()
                }
            }
        }
    }

    /**
     * An orientation change reapplies only the size resources through refreshUISize, not the full
     * resizeUi.
     */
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
            2 -> dismissDialogs()
        }
    }

    /**
     * The cover fades in over the old content before the data is swapped. loadDataFromIntent only
     * parses the bundle and makes no request here.
     */
    override fun refresh(data: Bundle?) {
        super.refresh(data)
        showRefreshContentCover {
            this.mWidgetExtras = data
            // Dropping the loaded data makes the reload behave like a first load.
            mPickerDetailViewModel.clearData()
            loadDataFromIntent(data)
        }

    }

    /**
     * Clear-top applies any pending MAML reset and hides the navigation background; otherwise the
     * background is shown.
     */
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
        mVp2Adapter?.clearPreLoadViewCache()
        super.onConfigurationChanged(newConfig)
        controlNavBarBgWhenShowVirtualKeyBoardNav(true)
    }

    /**
     * Creates the view model and parses the arguments, then starts inflation in a coroutine; pager
     * setup waits for onPageInAnimEnd. The posted block marks the view initialized and, once
     * STARTED, resizes the UI and opens the fluency range on a later post.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        Log.i("PickerDetailFragment", "onViewCreated")
        super.onViewCreated(view, savedInstanceState)
        mPickerDetailViewModel = ViewModelProvider.AndroidViewModelFactory.getInstance(PAApplication.get())
            .create(PickerDetailViewModel::class.java)
        // Held weakly, so the view model does not keep the editor helper alive.
        mPickerDetailViewModel.mMamlDownloadCallback = WeakReference(mEditorHelper)
        loadDataFromIntent(arguments)
        val lifecycleOwner = viewLifecycleOwner
        // Inflates the detail layout into the content view; it hands the result to
        // actionWhenPageInAnimEnd through mLayoutInflaterChannel.
        lifecycleOwner.lifecycleScope.launch { PickerDetailInflateTask(this@PickerDetailFragment, view, lifecycleOwner).run() }
        view.post {
            lifecycleOwner.lifecycleScope.launch {
                lifecycleOwner.whenStarted {
                    if (!isAdded) {
                        return@whenStarted
                    }
                    view.post {
                        if (!isAdded) {
                            return@post
                        }
                        resizeUi()
                        ignoreEnterFrameForFluency()
                    }
                }
            }
            mEditorHelper.onScreenConfigurationChanged()
            viewInitialized = true
            controlNavBarBgWhenShowVirtualKeyBoardNav(true)
        }
        setOnApplyWindowInsets()
    }

    override fun onResume() {
        super.onResume()
        Log.i("PickerDetailFragment", "PickerDetailFragment onResume")
        // Accessibility focus moves to the back button each time the page resumes.
        setAccessibilityFocusable(R.id.picker_fragment_back)
        controlNavBarBgWhenShowVirtualKeyBoardNav(true)
    }

    /**
     * While filtering is on, every position is skipped until the pager reports mFirstSetupVpIndex.
     * That event turns filtering off and is not skipped itself. Example: with a first index of 2,
     * the events 0 and then 2 give true and then false.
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

    /**
     * When no warning is needed, it only shows the wait-for-Wi-Fi toast. On a confirmed direct
     * add, a paid and bought MAML starts downloading first and the add follows the download;
     * otherwise the stored item is added at the stored view. Without a direct add, confirming
     * binds the receiver and starts the current page's download. Cancelling drops any pending paid
     * add.
     */
    fun showMaMlDownloadWarningDialog(
        length: Long,
        isDirectAddMaml: Boolean,
    ) {
        if (!PickerViewUtils.isDownloadWarnNeeded()) {
            ToastUtils.showToastRes(R.string.pa_picker_detail_wait_wifi_download_maml, mContext)
            return
        }
        val dialog: miui.personalassistant.lib.dialog.AlertDialog = PickerViewUtils.showDownloadMamlDialog(
            requireActivity(), length,
            object : PickerViewUtils.DialogCallback {
                override fun onCancel() {
                    cancelPaidMamlDownloadAndAdd()
                }

                override fun onSure() {
                    if (isDirectAddMaml) {
                        // 已购买的收费maml 先开始下载
                        var detailData = mPickerDetailViewModel.mPickerDetailData
                        if (detailData != null && detailData.isPay) {
                            detailData = mPickerDetailViewModel.mPickerDetailData
                            if (detailData != null && detailData.isBought) {
                                Log.i("PickerDetailFragment", "maml download dialog onSure: paid maml start download first")
                                mPickerDetailViewModel.startMaMlDownload(mViewPager2.currentItem, mContext)
                                if (!mIsBindMaMlDownloadReceiver) {
                                    mamlDownloadObserve()
                                }
                                return
                            }
                        }
                        val itemInfo = mTargetAddItemInfo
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
                        observeRegisterMamlDownReceiver(true)
                        mPickerDetailViewModel.mDownloadManager
                            .directStartDownloadTargetPositionMaml(mViewPager2.currentItem)
                    }
                }
            })
        mDialogs.add(WeakReference<Dialog>(dialog))
    }

    /**
     * Both tip helpers dereference mPickerActivity with !!, so they throw without a picker
     * activity.
     */
    fun showThemeAppCtaNotAllowTip(view: View? = null) {
        mPickerActivity!!.showThemeAppCtaNotAllowTip(view)
    }

    fun showThemeAppNeedLogin(view: View? = null) {
        mPickerActivity!!.showThemeAppNeedLoginTip(view)
    }

    fun updateAddButtonForEditItem() {
        updateAddButtonBg()
    }

    /**
     * Holds the fragment weakly, so the count-limit strategy and the event bus do not keep it
     * alive. onCountLimitComplete applies the result and releases the latch, even when the result
     * is null. handleMessage consumes only type 1, code 112 messages that carry a LimitResult, and
     * also restyles the add buttons.
     */
    class ContLimitCheckCallBack(fragment: PickerDetailFragment) : CountLimitCallback, MessageHandler {
        private var fragmentWeakRef: WeakReference<PickerDetailFragment?>? = null
        /**
         * Set by checkCountLimit before the callback is registered, and counted down once each
         * time a limit check completes.
         */
        var countDownLatch: CountDownLatch? = null

        init {
            fragmentWeakRef = WeakReference<PickerDetailFragment?>(fragment)
        }

        override fun onCountLimitComplete(limitResult: LimitResult?, response: CountLimitResponse?, widgetCounts: WidgetCounts?) {
            limitResult?.let {
                dealCountLimitFlags(it)
            }
            countDownLatch?.countDown()
        }

        override fun handleMessage(eventMessage: EventMessage?): Boolean {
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

        /**
         * Updates the fragment's two add flags from the result, and does nothing once the fragment
         * has been collected.
         */
        private fun dealCountLimitFlags(limitResult: LimitResult) {
            fragmentWeakRef?.let {
                it.get()?.let { fragment ->
                    fragment.isForbidToAdd = limitResult.isOverLimit()
                    val packageName: String = fragment.mIntentParamsHolder?.mPackage ?: ""
                    fragment.isIndependentProcessWidgetForbidToAdd = limitResult.isAllowed(packageName)
                }
            }
        }
    }
}
