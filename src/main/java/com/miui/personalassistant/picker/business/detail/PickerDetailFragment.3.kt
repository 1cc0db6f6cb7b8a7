package com.miui.personalassistant.picker.business.detail

import android.annotation.SuppressLint
import android.content.Context
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewpager2.widget.ViewPager2
import com.miui.personalassistant.R
import com.miui.personalassistant.base.annotation.ContentView
import com.miui.personalassistant.picker.business.detail.adapter.PickerDetailAdapter
import com.miui.personalassistant.picker.business.detail.bean.PickerDetailResponse
import com.miui.personalassistant.picker.business.detail.utils.PickerDetailIntentParamsHolder
import com.miui.personalassistant.picker.business.detail.utils.PickerDetailUtil
import com.miui.personalassistant.picker.business.detail.widget.PickerAddButton
import com.miui.personalassistant.picker.business.detail.widget.PickerDetailWindowIndicator
import com.miui.personalassistant.picker.business.detail.widget.updateStyle
import com.miui.personalassistant.picker.fragment.BasicFragment
import com.miui.personalassistant.utils.DeviceUtil2
import com.miui.personalassistant.utils.NavBarHelper
import com.miui.personalassistant.utils.ToastUtils
import com.miui.personalassistant.utils.ViewUtil
import app.widget.limit.CountLimitStrategy
import event.bus.EventBus
import java.util.LinkedList
import java.util.concurrent.CountDownLatch

@ContentView(R.layout.pa_layout_picker_detail_container)
class PickerDetailFragment : BasicFragment() {
    private lateinit var mAddButton: PickerAddButton
    private lateinit var mAppIcon: ImageView
    private lateinit var mAppName: TextView
    private lateinit var mContext: Context
    private lateinit var mIndicator: PickerDetailWindowIndicator
    private lateinit var mDataLoadErrorTipImageView: ImageView
    private lateinit var mThirdAppOpenButtonBody: LinearLayout
    private lateinit var mViewPager2: ViewPager2
    private lateinit var mAppUnableBody: LinearLayout
    private var mAppUnableText: TextView? = null
    private var mVp2Adapter: PickerDetailAdapter? = null

    private var mIntentParamsHolder: PickerDetailIntentParamsHolder? = null
    private var viewInitialized = false
    private var isRefreshing = false
    private var skipInvalidPageSelected = false
    private var mFirstSetupVpIndex = -1
    private var lastValidSelectPage = -1
    private var mLastClickAddButtonIsAddToPa = false

    private val mPendingMamlPreparedPosition = LinkedList<Int>()

    private fun clickAddButton(
        isAddToPA: Boolean = false,
        viewPagerCurrentIndex: Int = mViewPager2.currentItem
    ) {
        // Recorded before any early return, so the flag reflects the latest click even when the
        // add is refused.
        mLastClickAddButtonIsAddToPa = isAddToPA
        val response: PickerDetailResponse? = mPickerDetailViewModel.mPickerDetailData?.let {
            it.pickerDetailResponses[viewPagerCurrentIndex]
        }
        // With no loaded data the response is null and the size check is skipped; an unsupported
        // size for adding to PA shows a toast and adds nothing.
        if (response != null && mLastClickAddButtonIsAddToPa && PickerDetailUtil.isUnSupportAddToPASize(
                response.originStyle
            )
        ) {
            ToastUtils.showToastRes(R.string.pa_toast_message_not_support_size, mContext)
            return
        }
        if (!isForbidAdd()) {
            // The widget add runs only after the edit config has been flushed, so it uses the
            // latest edits.
            mEditorHelper.flushEditConfig {
                Log.i("PickerDetailFragment", "flushEditConfig completed, start process widget add.")
                processWidgetAdd(viewPagerCurrentIndex)
            }
        }
    }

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

    private fun dataLoadError() {
        mPickerDetailViewModel.mTrackCenter.trackOpenError()
        // Open source 3 hides the add button on success; it is shown again here to carry the error
        // text.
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

        updateStyle(mAddButton, false)

        mIndicator.visibility = View.INVISIBLE

        mDataLoadErrorTipImageView.visibility = View.VISIBLE
        hideLoadingView()
        hideRefreshContentCover()
    }

    // 数据加载成功
    @SuppressLint("NotifyDataSetChanged")
    private fun dataLoadSuccess(isReuseData: Boolean) {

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
            // The lookup above can suspend, so the fragment may have been detached by now; stop
            // before touching any view.
            if (!isAdded) {
                return@launchOnUI
            }
            mVpCurrentIndex = mFirstSetupVpIndex
            // The first-load target is set before setData and cleared one frame after the jump, so
            // only the initial bind sees it.
            mVp2Adapter!!.setFirstLoadTarget(mFirstSetupVpIndex)

            mVp2Adapter!!.setData(mPickerDetailViewModel.mDataList)
            // Jump without animation so the starting page does not scroll through its neighbours.
            mViewPager2.setCurrentItem(mFirstSetupVpIndex, false)
            mViewPager2.post { mVp2Adapter!!.clearFirstLoadTarget() }

            skipInvalidPageSelected = false

            showCurrentIndexInfo(mFirstSetupVpIndex)
            updateAddButtonBg(mFirstSetupVpIndex)

            // Page selection is reported here only when no page has been validly selected yet;
            // otherwise the earlier selection stands.
            if (lastValidSelectPage == -1) {
                mEditorHelper.performPageSelect(mFirstSetupVpIndex)
            }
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
            // Cleared last, once the new data is fully shown.
            isRefreshing = false
            // Neighbouring MAML pages are pre-initialized only after the views exist, and after
            // the pager has laid out the new position.
            if (viewInitialized) {
                mViewPager2.post {
                    preInitAdjacentMamlOnIdle()
                }
            }
        }
    }

    private fun controlNavBarBgWhenShowVirtualKeyBoardNav(effective: Boolean) {
        val isFoldDevice = (DeviceUtil2.isFoldableDevice() && DeviceUtil2.isLargeScreen())
        if (!isShowVirtualKeyBoardNav) {
            return
        }
        if (effective) {
            // Foldable large screens draw their own nav background and lift the body by the nav
            // bar height; other devices delegate to the activity.
            if (isFoldDevice) {
                //折叠屏添加背景
                navBgView.visibility = View.VISIBLE
                val navHeight =
                    NavBarHelper.getInstance(this.context).getNavBarHeight(this.activity)
                ViewUtil.setMarginPixels(fragmentBody, 0, 0, 0, navHeight)
                return
            }
            mPickerActivity.addNavBarBgWhenShowVirtualKeyBoardNav()
        } else {
            if (isFoldDevice) {
                //折叠屏隐藏背景
                navBgView.visibility = View.GONE
                ViewUtil.setMarginPixels(fragmentBody, 0, 0, 0, 0)
                return
            }
            mPickerActivity.hideNavBarBgWhenShowVirtualKeyBoardNav()
        }
    }

    internal fun checkCountLimit(latch: CountDownLatch) {
        // The latch is attached before the callback is registered, so any callback that arrives
        // can count it down.
        mContLimitCheckCallBack.countDownLatch = latch
        CountLimitStrategy.addCallback(mContLimitCheckCallBack)
        EventBus.register(mContLimitCheckCallBack)
    }

    private fun cancelPaidMamlDownloadAndAdd() {
        // The loading state is exited only when a post-download action is pending, and clearing
        // the action stops it from running later.
        if (mPickerDetailViewModel.mActionAfterMamlDownloadActionDone != null) {
            exitPayMamlLoadingState()
            mPickerDetailViewModel.mActionAfterMamlDownloadActionDone = null
        }
    }

    // 依次刷新等待中的 maml 就绪位置
    private fun checkPendingNotifyMamlPreparedTask() {
        // Drains the queue from the head: each pending position is notified once, in the order
        // queued, and the queue ends empty.
        while (mPendingMamlPreparedPosition.isNotEmpty()) {
            notifyDataChange(mPendingMamlPreparedPosition.pop())
        }
    }

}
