package com.miui.personalassistant.picker.business.detail

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.os.Trace
import android.view.Choreographer
import android.view.View
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.result.ActivityResultLauncher
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.miui.personalassistant.R
import com.miui.personalassistant.base.annotation.ContentView
import com.miui.personalassistant.base.viewmodel.DataLoadingState
import com.miui.personalassistant.picker.business.detail.maml.MaMlDownloadReceiver
import com.miui.personalassistant.picker.business.detail.utils.PickerDetailEditorHelper
import com.miui.personalassistant.picker.business.detail.utils.PickerDetailRefreshAnimHelper
import com.miui.personalassistant.picker.business.detail.utils.PickerDetailResources
import com.miui.personalassistant.picker.business.detail.utils.TransToPayWidgetInfo
import com.miui.personalassistant.picker.business.detail.widget.PickerAddButton
import com.miui.personalassistant.picker.business.detail.widget.PickerDetailWindowIndicator
import com.miui.personalassistant.picker.business.detail.widget.updateStyle
import com.miui.personalassistant.picker.fragment.BasicFragment
import com.miui.personalassistant.picker.util.PickerViewUtils
import com.miui.personalassistant.utils.DebugLog
import com.miui.personalassistant.utils.ToastUtils
import java.lang.ref.WeakReference
import miuix.animation.Folme

@ContentView(R.layout.pa_layout_picker_detail_container)
class PickerDetailFragment : BasicFragment() {

    private val mMaMlDownloadReceiver: MaMlDownloadReceiver by lazy { MaMlDownloadReceiver() }
    private lateinit var mViewPager2: ViewPager2
    private lateinit var mIndicator: PickerDetailWindowIndicator
    private lateinit var mLoading: FrameLayout
    private lateinit var mContentCover: FrameLayout
    private lateinit var mTitle: TextView
    private lateinit var mDescription: TextView
    private lateinit var mAddButton: PickerAddButton
    private lateinit var mThirdAppOpenButtonBody: LinearLayout
    private lateinit var mDownloadInfo: LinearLayout
    private lateinit var mDataLoadErrorTipImageView: ImageView

    private var isRefreshing: Boolean = false

    private lateinit var mTransThemePayLauncher: ActivityResultLauncher<TransToPayWidgetInfo>

    private val mContLimitCheckCallBack: ContLimitCheckCallBack by lazy { ContLimitCheckCallBack() }
    private var mLastClickAddButtonIsAddToPa = false

    private val mPickerDetailRefreshAnimHelper: PickerDetailRefreshAnimHelper by lazy { PickerDetailRefreshAnimHelper() }

    /**
     * Alpha is set to 0 before the view becomes visible, so the show animation starts from fully
     * transparent.
     */
    private val mShowLoadingAction = Runnable {
        mLoading.alpha = 0.0f
        mLoading.visibility = View.VISIBLE
        performShowLoadingAnim()
    }

    private var mEnterFluencyIgnoreDone = false

    private var mEnterFluencyIgnoreActive = false

    private var mEnterIgnoreTimeoutRunnable: Runnable? = null

    private var mEnterLayoutListener: ViewTreeObserver.OnGlobalLayoutListener? = null

    private var mEnterLayoutObserver: ViewTreeObserver? = null

    private val mPickerDetailHandler: PickerDetailHandler = PickerDetailHandler()

    private val mEditorHelper: PickerDetailEditorHelper by lazy { PickerDetailEditorHelper() }

    private val mLocalResources: PickerDetailResources by lazy { PickerDetailResources() }

    /**
     * Weak references keep these dialogs from being held by the fragment. Dialogs that are already
     * collected are skipped when dismissing.
     */
    private val mDialogs =  mutableListOf<WeakReference<Dialog>>()

    private fun dataLoadingStatus(loadingState: DataLoadingState) {
        // The views and requireContext cannot be used once the fragment is detached.
        if (!isAdded) {
            return
        }
        when(loadingState) {
            PickerDetailViewModel.LoadBoughtState.LoadBoughtStateLoading -> {
                enterPayMamlLoadingState()
            }
            is PickerDetailViewModel.LoadBoughtState.LoadBoughtStateFinish -> {
                when(loadingState.requestCode) {
                    1 -> {
                        DebugLog.i("PickerDetailFragment", "already bought perform add")
                        // Repeats the add with the same target as the last click, now that the
                        // purchase is confirmed.
                        clickAddButton(mLastClickAddButtonIsAddToPa)
                    }
                    0 -> {
                        // If the price is unknown, null is passed as the price string.
                        mTransThemePayLauncher.launch(TransToPayWidgetInfo(loadingState.productId, mPickerDetailViewModel.mPickerDetailData?.priceInCent?.toString()))
                    }
                    // CTA not allowed for the theme app
                    -1001 -> {
                        exitPayMamlLoadingState()
                        showThemeAppCtaNotAllowTip()
                    }
                    // login required
                    -1004 -> {
                        exitPayMamlLoadingState()
                        showThemeAppNeedLogin()
                    }
                    else -> {
                        exitPayMamlLoadingState()
                        ToastUtils.showToast(requireContext(), getString(R.string.pa_picker_detail_state_error_retry))
                    }
                }
            }
            is DataLoadingState.Success -> {
                dataLoadSuccess(loadingState.value)
            }
            is DataLoadingState.Error -> {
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
        // This runs after every branch, including states that are otherwise ignored. It does not
        // run when the fragment is not added.
        postCompleteDelegateLoading(2)
    }

    @SuppressLint("StringFormatMatches")
    private fun getIndicatorDescription(current: Int, total: Int): String {
        // Falls back to the activity's resources, and returns an empty string when neither is
        // available.
        if (context != null) {
            return String.format(getString(R.string.pa_picker_detail_vp2_indicator), current, total)
        } else if (activity != null) {
            return String.format(requireActivity().getString(R.string.pa_picker_detail_vp2_indicator), current, total)
        }
        return ""
    }

    private fun dismissDialogs() {
        mDialogs.iterator().forEach {
            it.get()?.dismiss()
        }
        mDialogs.clear()
    }

    /**
     * Paging is disabled while a purchase check is in flight. exitPayMamlLoadingState re-enables
     * it.
     */
    private fun enterPayMamlLoadingState() {
        mAddButton.text = getString(R.string.pa_picker_detail_bt_loading)
        mAddButton.updateStyle(false, R.color.pa_text_color_light_black_30_night_white_30)
        mViewPager2.isUserInputEnabled = false
    }

    /**
     * The loading state is left first for every result, including cancel and unknown codes, so
     * paging and the button are always restored.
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

    private fun exitPayMamlLoadingState() {
        mViewPager2.isUserInputEnabled = true
        setAddButtonTextWithOpenSource()
        mAddButton.updateStyle(true)
    }

    private fun forceReloadAdjacentMaml() {
        val recyclerView = mViewPager2.getChildAt(0) as? RecyclerView ?: return
        val currentIndex = mViewPager2.currentItem
        // Reloads the current page and the page on each side of it.
        intArrayOf(currentIndex, currentIndex - 1, currentIndex + 1).forEach {
            reloadMamlAt(recyclerView, it, true)
        }
    }

    /**
     * Runs at most once per fragment, because the done flag is never cleared here. It opens an
     * async trace section that is closed either after the first layout that shows a bound page or
     * after 1000 ms, whichever comes first.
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
                // The first child of ViewPager2 is its internal RecyclerView. Layout passes before
                // any page is bound are skipped, so the section stays open until real content is
                // laid out.
                val recyclerView = mViewPager2.getChildAt(0) as? RecyclerView ?: return@OnGlobalLayoutListener
                if (recyclerView.childCount == 0) {
                    return@OnGlobalLayoutListener
                }
                removeEnterLayoutListener()
                // Ending on the next frame rather than in the layout callback keeps that first
                // drawn frame inside the ignored range.
                Choreographer.getInstance().postFrameCallback {
                    endEnterFrameFluencyIgnore()
                }
            }
        mEnterLayoutListener = listener
        mEnterLayoutObserver = mViewPager2.viewTreeObserver
        mViewPager2.viewTreeObserver.addOnGlobalLayoutListener(listener)
        mEnterIgnoreTimeoutRunnable = Runnable {
            endEnterFrameFluencyIgnore()
        }.also { runnable ->
            mViewPager2.postDelayed(runnable, 1000L)
        }
    }

    private fun endEnterFrameFluencyIgnore() {
        removeEnterLayoutListener()
        mEnterIgnoreTimeoutRunnable?.let {
            mViewPager2.removeCallbacks(it)
            mEnterIgnoreTimeoutRunnable = null
        }
        // Both the layout path and the timeout call this method. The active flag makes sure
        // endAsyncSection runs only once with the same cookie used in beginAsyncSection, while the
        // listener and the pending timeout are always removed.
        if (!mEnterFluencyIgnoreActive) {
            return
        }
        mEnterFluencyIgnoreActive = false
        Trace.endAsyncSection(SMOOTH_TEST_IGNORE, SMOOTH_ENTER_ASYNC_COOKIE)
    }

    private fun getVp2HeightForQ18(context: Context, windowCount: Int?): Int {
        // Only a window count of exactly 4 uses the alternate height. Null and every other count
        // fall back to the default dimension.
        val resId = if (windowCount == 4) com.miui.personalassistant.R.dimen.pa_layout_picker_detail_item_height_q18_44
        else R.dimen.pa_layout_picker_detail_item_height_q18
        return context.resources.getDimensionPixelSize(resId)
    }

    private fun hideContent() {
        mViewPager2.visibility = View.INVISIBLE
        mIndicator.visibility = View.INVISIBLE
        mTitle.visibility = View.INVISIBLE
        mDescription.visibility = View.INVISIBLE
        mAddButton.visibility = View.INVISIBLE
        // The other views stay INVISIBLE and keep their space, while the open-button row is GONE
        // and collapses.
        mThirdAppOpenButtonBody.visibility = View.GONE
        mDownloadInfo.visibility = View.INVISIBLE
        mDataLoadErrorTipImageView.visibility = View.INVISIBLE
    }

    private fun hideLoadingView() {
        // Dropping the pending show action keeps the loading view from appearing after it has been
        // hidden.
        if (mPickerDetailHandler.hasCallbacks(mShowLoadingAction)) {
            mPickerDetailHandler.removeCallbacks(mShowLoadingAction)
        }
        Folme.useAt(mLoading).visible().hide()
    }

    private fun hideRefreshContentCover() {
        val self = this
        // The cover is only animated out during a refresh.
        if (!self.isRefreshing) {
            return
        }
        self.mPickerDetailRefreshAnimHelper.startAlphaExitAnim(self.mContentCover)
    }

    companion object {
        private const val SMOOTH_TEST_IGNORE = "Fluency_Test:ignore_range"
        private const val SMOOTH_ENTER_ASYNC_COOKIE = 10091
    }
}
