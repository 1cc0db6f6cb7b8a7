package com.miui.personalassistant.picker.business.detail

import android.app.Dialog
import android.content.Context
import android.content.res.Configuration
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.result.ActivityResultLauncher
import androidx.core.view.marginEnd
import androidx.core.view.marginStart
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.viewpager2.widget.ViewPager2
import app.home.state.CardStateViewModel
import com.miui.personalassistant.R
import com.miui.personalassistant.base.annotation.ContentView
import com.miui.personalassistant.picker.business.detail.adapter.PickerDetailAdapter
import com.miui.personalassistant.picker.business.detail.maml.MaMlDownloadReceiver
import com.miui.personalassistant.picker.business.detail.utils.PickerDetailActionController
import com.miui.personalassistant.picker.business.detail.utils.PickerDetailIntentParamsHolder
import com.miui.personalassistant.picker.business.detail.utils.PickerDetailIntentParser
import com.miui.personalassistant.picker.business.detail.utils.PickerDetailRefreshAnimHelper
import com.miui.personalassistant.picker.business.detail.utils.TransToPayWidgetInfo
import com.miui.personalassistant.picker.business.detail.widget.NestedPickerDetailScrollView
import com.miui.personalassistant.picker.business.detail.widget.PickerAddButton
import com.miui.personalassistant.picker.business.detail.widget.PickerDetailWindowIndicator
import com.miui.personalassistant.picker.business.detail.widget.PickerItemContainer
import com.miui.personalassistant.picker.fragment.BasicFragment
import com.miui.personalassistant.picker.util.PickerViewUtils
import com.miui.personalassistant.utils.DeviceUtil2
import com.miui.personalassistant.utils.ToastUtils
import com.miui.personalassistant.utils.ViewUtil
import com.miui.personalassistant.widget.entity.ItemInfo
import java.lang.ref.WeakReference
import java.util.LinkedList
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import miuix.appcompat.widget.Button
import loading.LoadingViewController
import org.jetbrains.annotations.Nullable

@ContentView(R.layout.pa_layout_picker_detail_container)
class PickerDetailFragment : BasicFragment() {
    companion object {
        private const val TAG = "PickerDetailFragment"
    }

    class PickerDetailHandler : Handler(Looper.getMainLooper())

    internal lateinit var mActionController: PickerDetailActionController
    private var mArguments: Bundle? = null

    private val mActivityViewModel by activityViewModels<CardStateViewModel>()
    private lateinit var mPickerDetailViewModel: PickerDetailViewModel

    private val mIntentParser = PickerDetailIntentParser(this)
    private var mIntentParamsHolder: PickerDetailIntentParamsHolder? = null

    private var mWidgetExtras: Bundle? = null

    private lateinit var mContext: Context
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

    @Nullable
    private var mVp2Adapter: PickerDetailAdapter? = null

    internal var mTargetAddItemInfo: ItemInfo? = null

    private var isDataLoadSuccess = false
    private var viewInitialized = false

    // refresh button variables
    private var isRefreshing = false
    // refresh button variables end

    // add button variables
    private var mLastClickAddButtonIsAddToPa = false
    private var mAddWidgetToWhere = 0
    // add button variables end

    // others

    private var mLastNormalScreenState = DeviceUtil2.getScreenLayoutSize() == Configuration.SCREENLAYOUT_SIZE_NORMAL

    private var mFirstSetupVpIndex = -1

    /**
     * Created on first use, not at construction.
     */
    private val mContLimitCheckCallBack by lazy { ContLimitCheckCallBack(this) }

    /**
     * With no capacity given, this is a rendezvous channel. Each send blocks until a matching
     * receive, and a send of false leaves the title layout untouched.
     */
    internal val mLayoutInflaterChannel = Channel<Boolean>()

    // 普通view的点击事件, index
    private val mViewClickAction: (Int) -> Unit = {
        DetailButtonClickAction(this, it).invoke()
    }

    private val mPickerDetailRefreshAnimHelper by lazy { PickerDetailRefreshAnimHelper() }

    private val mShowLoadingAction = Runnable {
        mLoading.visibility = View.VISIBLE
        mLoadingViewController.showLoading()
    }

    /**
     * Bound to the main looper, so posted runnables such as the loading action run on the UI
     * thread.
     */
    private val mPickerDetailHandler = PickerDetailHandler()

    private val mPendingMamlPreparedPosition = LinkedList<Int>()

    @Nullable
    private var mTargetItemView: PickerItemContainer? = null

    private var lastValidSelectPage = -1

    private val mEditorHelper by lazy { PickerDetailEditorHelper() }

    private var isForbidToAdd: Boolean = false
    private var isIndependentProcessWidgetForbidToAdd: Boolean = false

    private val mLocalResources by lazy { PickerDetailLocalResources() }
    private val mMaMlDownloadReceiver by lazy { MaMlDownloadReceiver(this) }
    private var mIsBindMaMlDownloadReceiver = false
    /**
     * Weak references let shown dialogs be collected without this fragment keeping them.
     */
    private val mDialogs = mutableListOf<WeakReference<Dialog>>()

    private var mEnterFluencyIgnoreActive: Boolean = false
    private var mEnterFluencyIgnoreDone: Boolean = false

    @Nullable
    private var mEnterLayoutObserver: ViewTreeObserver? = null

    @Nullable
    private var mEnterLayoutListener: ViewTreeObserver.OnGlobalLayoutListener? = null

    @Nullable
    private var mEnterIgnoreTimeoutRunnable: Runnable? = null

    private var skipInvalidPageSelected: Boolean = false

    private fun actionAfterMamlDownloadAndAuthorityDone(position: Int, status: Int) {
        mSuitPrice.text = getString(R.string.pa_picker_detail_suit_price_already_bought)
        // The price label and pay-loading state are updated for every status, including failures
        // and unknown ones.
        exitPayMamlLoadingState()
        when (status) {
            0 -> {
                // authority granted, continue the add action
                clickAddButton(mLastClickAddButtonIsAddToPa, position)
            }
            -2 -> {
                mPickerActivity.showThemeAppNeedLoginTip(mAddButton)
            }
            -3 -> {
                val dialog = PickerViewUtils.showTooManyDevicesDialog(requireActivity())
                // The dialog is kept only weakly, so this list never holds it alive after it is
                // dismissed.
                mDialogs.add(WeakReference(dialog))
            }
            -1 -> {
                ToastUtils.showToast(requireContext(), getString(R.string.pa_picker_detail_state_error_retry))
            }
            else -> {
            }
        }
    }

    private fun actionWhenPageInAnimEnd() {
        // No view lifecycle means the view is gone or not yet created, so there is nothing to
        // adjust.
        val owner = viewLifecycleOwnerLiveData.value ?: return
        // The wait runs off the main thread. The channel is rendezvous, so this suspends until the
        // inflation side sends, and that side also waits for this receive.
        owner.lifecycleScope.launch(Dispatchers.IO) {
            Log.i(TAG, "actionWhenPageInAnimEnd wait")
            // wait for the layout inflation result before touching the views
            if (mLayoutInflaterChannel.receive()) {
                // Views may only be touched on the main thread.
                withContext(Dispatchers.Main) {
                    // The view may have been torn down while waiting for the inflation result.
                    if (owner.lifecycle.currentState.isAtLeast(Lifecycle.State.CREATED)) {
                        adjustTitleTextCenterDisplay()
                    }
                }
            }
        }
    }

    private fun adjustTitleTextCenterDisplay() {
        // Before the first layout pass the width is still 0, so the view is measured instead.
        val backImageViewRealWidth = if (mBackImg.width > 0) {
            mBackImg.width
        } else {
            measureViewWidth(mBackImg)
        }
        val backImgAreaWidth = backImageViewRealWidth + mBackImg.marginStart + mBackImg.marginEnd
        // A hidden price takes no room, so only the back icon is balanced against.
        val suitPriceAreaWidth = if (mSuitPrice.visibility == View.VISIBLE) {
            measureViewWidth(mSuitPrice) + mSuitPrice.marginEnd
        } else {
            0
        }
        // Each side gets only the surplus of the opposite side, so the title's free space is
        // balanced. For example, a back area of 60 px and a price area of 100 px give a start
        // margin of 40 and an end margin of 0. With equal widths, both margins are 0.
        val startMargin: Int = kotlin.math.max(0, suitPriceAreaWidth - backImgAreaWidth)
        val endMargin: Int = kotlin.math.max(0, backImgAreaWidth - suitPriceAreaWidth)
        // balance the title margins so the title stays centered between the back icon and the price
        if (mTitleContainer.marginStart != startMargin || mTitleContainer.marginEnd != endMargin) {
            ViewUtil.setMargins(mTitleContainer, startMargin, -1, -1, -1)
            ViewUtil.setMargins(mTitleContainer, -1, -1, endMargin, -1)
        }
    }

    private fun adjustViewPagerHeight() {
        val hasEditableWidgets = getMPickerDetailViewModel().containsEditableWidgets()
        Log.i(TAG, "resetViewPagerHeight: hasEditableWidgets = $hasEditableWidgets")
        if (DeviceUtil2.isLhasa()) {
            // The height follows the style of the current page, falling back to the first entry.
            // With an empty list, a null style is passed on.
            var response = getMPickerDetailViewModel().mDataList.getOrNull(mViewPager2.currentItem)
            if (response == null) {
                response = getMPickerDetailViewModel().mDataList.firstOrNull()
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

    private fun adjustVp2HeightForQ18(originStyle: Int?) {
        // When the fragment is detached there is no context, so the height is left unchanged.
        val context = context ?: return
        val height = getVp2HeightForQ18(context, originStyle)
        ViewUtil.setSizePixels(ViewGroup.LayoutParams.MATCH_PARENT, height, mViewPager2)
        Log.i(TAG, "adjustVp2HeightForQ18: spanStyle=$originStyle height=$height")
    }
}
