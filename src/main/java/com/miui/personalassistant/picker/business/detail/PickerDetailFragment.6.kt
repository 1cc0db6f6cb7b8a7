package com.miui.personalassistant.picker.business.detail

import android.content.Context
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.viewpager2.widget.ViewPager2
import com.miui.personalassistant.R
import com.miui.personalassistant.base.annotation.ContentView
import com.miui.personalassistant.picker.business.detail.adapter.PickerDetailAdapter
import com.miui.personalassistant.picker.business.detail.maml.MaMlDownloadReceiver
import com.miui.personalassistant.picker.business.detail.utils.PickerDetailActionController
import com.miui.personalassistant.picker.business.detail.utils.PickerDetailEditorHelper
import com.miui.personalassistant.picker.business.detail.utils.PickerDetailIntentParamsHolder
import com.miui.personalassistant.picker.business.detail.utils.PickerDetailIntentParser
import com.miui.personalassistant.picker.business.detail.utils.PickerDetailRefreshAnimHelper
import com.miui.personalassistant.picker.business.detail.utils.PickerDetailResources
import com.miui.personalassistant.picker.business.detail.utils.PickerDetailUtil
import com.miui.personalassistant.picker.business.detail.widget.PickerDetailWindowIndicator
import com.miui.personalassistant.picker.fragment.BasicFragment
import com.miui.personalassistant.utils.AppInfoUtil
import com.miui.personalassistant.utils.ToastUtils
import com.miui.personalassistant.utils.ViewUtil
import java.lang.ref.WeakReference
import miuix.animation.Folme
import flags.FeatureFlags

@ContentView(R.layout.pa_layout_picker_detail_container)
class PickerDetailFragment : BasicFragment() {

    private val mIntentParser = PickerDetailIntentParser(this)
    private var mIntentParamsHolder: PickerDetailIntentParamsHolder? = null
    private lateinit var mContext: Context
    private var mArguments: Bundle? = null
    private lateinit var mLoading: FrameLayout
    private lateinit var mViewPager2: ViewPager2
    private lateinit var mIndicator: PickerDetailWindowIndicator
    private var mAddWidgetToWhere = 0
    internal lateinit var mActionController: PickerDetailActionController
    private var mVp2Adapter: PickerDetailAdapter? = null
    private var mIsBindMaMlDownloadReceiver = false
    private var isRefreshing = false
    private var isDataLoadSuccess = false
    private var isForbidToAdd = false
    private var isIndependentProcessWidgetForbidToAdd = false

    private val mMaMlDownloadReceiver by lazy {
        MaMlDownloadReceiver(WeakReference(this))
    }

    private val mContLimitCheckCallBack by lazy {
        ContLimitCheckCallBack(this)
    }

    private val mViewClickAction: (Int) -> Unit = { id ->
        when (id) {
            R.id.pa_picker_detail_bt_add_to_home -> {
                // The flag is read under its lock, so only the read is guarded. The state may
                // change before the add runs.
                if (synchronized(FeatureFlags.screenLockedLock) { FeatureFlags.screenLocked }) {
                    ToastUtils.showToastRes(R.string.pa_picker_detail_launcher_screen_lock, mContext)
                } else {
                    mAddWidgetToWhere = 2
                    clickAddButton()
                }
            }
            R.id.pa_picker_detail_bt_add_to_pa -> {
                if (synchronized(FeatureFlags.paEnabledLock) { FeatureFlags.paEnabled }) {
                    mAddWidgetToWhere = 1
                    clickAddButton(true)
                } else {
                    showOpenPaInSettingDialog()
                }
            }
            R.id.picker_detail_bt -> {
                if (isDataLoadSuccess) {
                    // Open source 1 targets the assistant (1); any other source targets the home
                    // screen (2). The lock toast below applies only to the home target.
                    mAddWidgetToWhere = if (mOpenSource == 1) 1 else 2
                    if (mAddWidgetToWhere == 2
                        && synchronized(FeatureFlags.screenLockedLock) { FeatureFlags.screenLocked }
                    ) {
                        ToastUtils.showToastRes(R.string.pa_picker_detail_launcher_screen_lock, mContext)
                    } else {
                        clickAddButton(mOpenSource == 1)
                    }
                } else {
                    // Data not loaded yet: retry loading instead of adding
                    mPickerDetailViewModel.getPickerDetailList(mArguments)
                }
            }
            R.id.picker_fragment_back -> requireActivity().onBackPressed()
        }
    }

    private val mPickerDetailRefreshAnimHelper by lazy {
        PickerDetailRefreshAnimHelper()
    }

    private val mShowLoadingAction = Runnable {
        // Loading is only skipped once data has loaded and no refresh is running. It is shown on
        // first load, after a failed load, and during every refresh.
        if (!isRefreshing && isDataLoadSuccess) {
            return@Runnable
        }
        Folme.useAt(mLoading).visible().show()
    }

    private val mEditorHelper by lazy {
        PickerDetailEditorHelper()
    }

    val mLocalResources by lazy {
        PickerDetailResources()
    }

    private fun isCurrentItemForbidToAdd(): Boolean {
        return isItemForbidToAdd(mViewPager2.currentItem)
    }

    /**
     * The global forbid flag overrides everything. Widgets that run in an independent process are
     * blocked only while their own flag is set.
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
     * The default is evaluated at call time from mAddWidgetToWhere, where 2 is the home target set
     * by the click handler. Checks run in order and stop at the first hit, so the global limit
     * toast wins over the per-type toast, which wins over the locked-screen toast.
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

    private fun loadDataFromIntent(arguments: Bundle?) {
        // Null arguments leave the previous arguments and parsed params untouched.
        if (arguments != null) {
            mArguments = arguments
            mIntentParamsHolder = mIntentParser.parseIntentData(arguments)
            // "type" is stored as a string. A missing or non-numeric value becomes null and never
            // matches 10. Type 10 disables both dragging and continue-add on the hosting activity.
            if (arguments.getString("type")?.toIntOrNull() == 10) {
                mPickerActivity?.setCanDrag(false)
                mPickerActivity?.setContinueAddCanInvoke(false)
            }
        }
    }

    private fun logAppUnableInMarket(status: String, responseCode: Int) {
        val appPackage = mArguments?.getString("appPackage") ?: ""
        // With no package, version -1 is logged instead of querying the package manager.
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

    internal fun initViewPager() {
        mVp2Adapter = PickerDetailAdapter(mViewPager2, lifecycle, mLocalResources).apply {
            setTitleName(titleText())
            setOpenSource(mOpenSource)
            mClickModifyItem.observe(this@PickerDetailFragment) { response ->
                mPickerDetailViewModel.mTrackCenter.trackItemEdit(mViewPager2.currentItem)
                mActionController.transToMaMlEditor(response)
            }
            mLongClickDragItem.observe(this@PickerDetailFragment) { container ->
                val dragItemInfo =
                    mPickerDetailViewModel.getDragItemInfo(mViewPager2.currentItem)
                        ?: return@observe
                // Dragging is refused silently when there is no drag info or the widget is not
                // addable. Only an unsupported size from the assistant shows a toast.
                if (!mPickerDetailViewModel.isWidgetAddable(mViewPager2.currentItem)) {
                    return@observe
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
                    return@observe
                }
                if (isCanDrag) {
                    mPickerDetailViewModel.mTrackCenter.trackItemDrag(
                        applicationContext,
                        mViewPager2.currentItem
                    )
                    processStartDrag(container)
                }
            }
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

        // The controller is created after the click-modify observer that calls it is registered.
        // This relies on that observer not firing before this assignment.
        mActionController = PickerDetailActionController(this).also {
            mViewPager2.registerOnPageChangeCallback(it)
        }

        // All three callbacks listen on the same pager and are notified in registration order.
        mViewPager2.also {
            it.registerOnPageChangeCallback(mPickerDetailViewModel.mTrackCenter)
            it.registerOnPageChangeCallback(mPickerDetailViewModel.mDownloadManager)
            // Receiver registration follows the download manager's flag for as long as the view
            // lifecycle is active.
            mPickerDetailViewModel.mDownloadManager.mIsNeedRegister.observe(viewLifecycleOwner) { needRegister ->
                observeRegisterMamlDownReceiver(needRegister)
            }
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
        // With no following page (last position), the next height falls back to the current one,
        // so the height stays fixed.
        val nextPosPixelSize = nextOriginStyle?.let {
            getVp2HeightForQ18(context, it)
        } ?: prevPosPixelSize
        if (prevPosPixelSize == nextPosPixelSize || fractionState == 0F) {
            // The size is only set when the height actually differs, so repeated scroll callbacks
            // with the same value do not relayout the pager.
            if (mViewPager2.layoutParams?.height != prevPosPixelSize) {
                ViewUtil.setSizePixels(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    prevPosPixelSize,
                    mViewPager2
                )
            }
        } else {
            // Linear blend between the two page heights, truncated by toInt(). For example, 400 px
            // to 600 px at fraction 0.25 gives 450 px.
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

    private fun mamlDownloadObserve() {
        lifecycle.addObserver(mMaMlDownloadReceiver)
        mMaMlDownloadReceiver.register(mContext)
        // Records that the receiver was registered, so a later unregister is only attempted when
        // this ran.
        mIsBindMaMlDownloadReceiver = true
    }

    private fun measureViewWidth(view: View): Int {
        // A size of 0 with UNSPECIFIED lets the view report its natural width, unconstrained by
        // any parent.
        val measureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        view.measure(measureSpec, measureSpec)
        return view.measuredWidth
    }

}
