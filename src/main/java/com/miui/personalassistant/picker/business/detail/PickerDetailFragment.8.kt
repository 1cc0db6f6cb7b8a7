package com.miui.personalassistant.picker.business.detail

import android.os.Bundle
import android.view.View
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.miui.personalassistant.R
import com.miui.personalassistant.base.annotation.ContentView
import com.miui.personalassistant.picker.business.detail.adapter.PickerDetailAdapter
import com.miui.personalassistant.picker.business.detail.widget.NestedPickerDetailScrollView
import com.miui.personalassistant.picker.business.detail.widget.PickerAddButton
import com.miui.personalassistant.picker.business.detail.widget.PickerDetailWindowIndicator
import com.miui.personalassistant.picker.business.detail.widget.updateStyle
import com.miui.personalassistant.picker.business.stackedit.StackState
import com.miui.personalassistant.picker.fragment.BasicFragment
import com.miui.personalassistant.utils.ViewUtil
import loading.LoadingViewController
import miuix.appcompat.widget.Button

/**
 * Pa 组件min应用详情界面实例
 */
@ContentView(R.layout.pa_layout_picker_detail_container)
class PickerDetailFragment : BasicFragment() {

    private lateinit var mAddButton: PickerAddButton
    private lateinit var mAddToPaButton: Button

    private lateinit var mAppIcon: ImageView
    private lateinit var mAppName: TextView
    private lateinit var mTitle: TextView
    private lateinit var mDescription: TextView

    private lateinit var mExternalScrollView: NestedPickerDetailScrollView
    private lateinit var mDataLoadErrorTipImageView: ImageView
    private lateinit var mBackImg: ImageView

    private lateinit var mSuitPrice: TextView

    private lateinit var mAppVersion: TextView
    private lateinit var mAppPrivacy: TextView
    private lateinit var mAppPermission: TextView
    private lateinit var mAppPublisher: TextView
    private lateinit var mDividerPrivacy: View
    private lateinit var mDividerPermission: View

    private lateinit var mViewPager2: ViewPager2
    private lateinit var mViewMoreButton: TextView
    private lateinit var mIndicator: PickerDetailWindowIndicator
    private lateinit var mLoadingViewController: LoadingViewController
    private var mAppUnableText: TextView? = null
    private var mAppUnableIcon: ImageView? = null

    private lateinit var mButtonBody: FrameLayout
    private var mArguments: Bundle? = null
    private var mVp2Adapter: PickerDetailAdapter? = null
    private var skipInvalidPageSelected = false

    private var mEnterLayoutListener: ViewTreeObserver.OnGlobalLayoutListener? = null
    private var mEnterLayoutObserver: ViewTreeObserver? = null

    // ktlint-disable
    private fun refreshUiColor(setToDayMode: Boolean) {
        // Every colour and drawable is resolved again from requireContext(), which throws if the
        // fragment is not attached. This method must only run while the fragment is attached.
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
        ViewUtil.setImageRes(mBackImg, R.drawable.pa_picker_ic_back)

        setContentCoverBgColor()

        mAppName.setTextColor(ContextCompat.getColor(requireContext(), R.color.pa_miuix_on_surface))
        // 底部button区的适配
        if (mViewPager2.isUserInputEnabled) {
            // The add button is restyled only while the pager accepts user input.
            mAddButton.updateStyle()
        }
        updateAddToHomeButtonStyle()
        mAddToPaButton.updateStyle()

        mDataLoadErrorTipImageView.background = ContextCompat.getDrawable(
            requireContext(), R.drawable.pa_picker_ic_preview_loadingholder
        )
        // mAppUnableText and mAppUnableIcon may be null, and then these updates are skipped.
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

        // setToDayMode decides the alpha of the unavailable text: 0.4 when true, 1 otherwise.
        if (setToDayMode) {
            mAppUnableText?.alpha = 0.4f
        } else {
            mAppUnableText?.alpha = 1f
        }

        // The price background is reapplied only while the price is visible. A hidden price keeps
        // its old drawable.
        if (mSuitPrice.visibility == View.VISIBLE) {
            mSuitPrice.background = ContextCompat.getDrawable(
                requireContext(), R.drawable.pa_picker_detail_suit_price_bg
            )
        }

        mLoadingViewController.isLoading = setToDayMode

        // 底部重试按钮icon和字体适配
        ViewUtil.setBackgroundRes(R.drawable.pa_picker_bg_retry_button, mViewMoreButton)
        ViewUtil.setTextColorRes(
            mViewMoreButton,
            R.color.pa_text_color_light_black_80_night_white_70
        )
        dismissDialogs()
    }

    @Suppress("SameParameterValue")
    private fun reloadMamlAt(recyclerView: RecyclerView, index: Int, updateIntact: Boolean) {
        // A null adapter counts as zero items, so every index returns here. A negative or
        // past-the-end index is ignored instead of being looked up.
        if (index < 0 || index >= (mVp2Adapter?.itemCount ?: 0)) {
            return
        }

        // This is null when the page at index is not laid out, and then nothing is reloaded.
        val holder = recyclerView.findViewHolderForAdapterPosition(index)
        val pickerDetailViewHolder = holder as? PickerDetailAdapter.PickerDetailViewHolder
        if (pickerDetailViewHolder != null) {
            val pickerDetailListItem = mVp2Adapter?.getItem(index)
            val mamlImplInfo = pickerDetailListItem?.mamlImplInfo
            // The view is only reloaded when the item has a mamlImplInfo whose mamlFileStatus is
            // 0. Any other status leaves the page as it is.
            if (pickerDetailListItem != null && mamlImplInfo != null && mamlImplInfo.mamlFileStatus == 0) {
                pickerDetailViewHolder.pickerDetailItemContentView.currentItemContainer()
                    ?.showMaMlView(pickerDetailListItem, mLocalResources, updateIntact)
            }
        }
    }

    /**
     * Both fields are cleared before the listener is removed, so a second call does nothing. A
     * ViewTreeObserver that is no longer alive throws on any call, so when the stored one is dead
     * the listener is removed from mViewPager2's current observer, and only if that one is alive.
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

    fun requestPickerDetailList() {
        showLoading()
        // The flag is set before the request is issued, so it is already true when the new list
        // arrives.
        skipInvalidPageSelected = true
        mPickerDetailViewModel.getPickerDetailList(mArguments)
    }

    private fun resetAdapter() {
        // The flag is cleared before the adapter is reassigned, so the page change made below is
        // not treated as a user scroll.
        vpPerformUserScroll = false
        mVp2Adapter?.unBindLifecycle()
        mViewPager2.adapter = mVp2Adapter
        // Passing false jumps straight to mVpCurrentIndex with no smooth-scroll animation.
        mViewPager2.setCurrentItem(mVpCurrentIndex, false)
    }

    private fun resetScrollToTop() {
        mExternalScrollView.resetScrollToTop()
    }

    @Suppress("MagicNumber")
    private fun resizeUi() {
        // 返回按钮
        if (mBackImg.visibility == View.GONE) {
            // INVISIBLE keeps the back image's space in the layout while it stays hidden, unlike
            // GONE. A visible back image is left as it is.
            mBackImg.visibility = View.INVISIBLE
        }
        ViewUtil.setMargins(mBackImg, R.dimen.pa_layout_picker_back_img_margin_start, -1, -1, -1)

        // 应用小图标
        ViewUtil.setSize(
            R.dimen.pa_layout_picker_detail_title_app_icon_size,
            R.dimen.pa_layout_picker_detail_title_app_icon_size,
            mAppIcon
        )
        ViewUtil.setMargins(
            mAppIcon,
            -1,
            -1,
            R.dimen.pa_layout_picker_detail_title_app_icon_margin_end,
            -1
        )

        ViewUtil.setSize(
            -1,
            R.dimen.pa_layout_picker_title_height,
            mAppName
        )
        ViewUtil.setTextSize(
            mAppName,
            R.dimen.pa_layout_picker_detail_app_name_text_size
        )

        ViewUtil.setMargins(
            mTitle,
            R.dimen.pa_layout_picker_detail_widget_title_margin_hor,
            -1,
            R.dimen.pa_layout_picker_detail_widget_title_margin_hor,
            -1
        )
        ViewUtil.setMargins(
            mTitle,
            -1,
            R.dimen.pa_layout_picker_detail_widget_title_margin_top,
            -1,
            -1
        )
        ViewUtil.setTextSize(
            mTitle,
            R.dimen.pa_layout_picker_detail_title_text_size
        )

        ViewUtil.setMargins(
            mDescription,
            R.dimen.pa_layout_picker_detail_widget_title_margin_hor,
            -1,
            R.dimen.pa_layout_picker_detail_widget_title_margin_hor,
            -1
        )

        ViewUtil.setTextSize(
            mDescription,
            R.dimen.pa_layout_picker_detail_desc_text_size
        )

        ViewUtil.setMargins(
            mButtonBody,
            R.dimen.pa_layout_picker_detail_add_btn_margin_hor,
            -1,
            R.dimen.pa_layout_picker_detail_add_btn_margin_hor,
            -1
        )

        // The gap next to the add-to-PA button is set only while that button is visible.
        if (mAddToPaButton.visibility == View.VISIBLE) {
            ViewUtil.setMargins(
                mAddToPaButton,
                -1,
                -1,
                R.dimen.pa_layout_picker_detail_add_btn_gap,
                -1
            )
        }

        ViewUtil.setMargins(
            mDataLoadErrorTipImageView,
            -1,
            R.dimen.pa_layout_picker_detail_error_tip_img_margin_top,
            -1,
            -1
        )

        mAppUnableText?.let {
            ViewUtil.setTextSize(
                it,
                R.dimen.pa_paging_list_empty_text_size
            )
        }

        ViewUtil.setSize(
            R.dimen.pa_paging_list_loading_progress_size,
            R.dimen.pa_paging_list_loading_progress_size,
            mLoadingViewController.progressView
        )
        val loadingText = mLoadingViewController.loadingText
        ViewUtil.setMargins(
            loadingText,
            -1,
            R.dimen.pa_paging_list_loading_text_margin_top,
            -1,
            -1
        )
        ViewUtil.setTextSize(
            loadingText,
            R.dimen.pa_paging_list_empty_text_size
        )

        refreshUISize()

        // This runs last so that it works from the sizes and margins set above.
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

        // This check comes after the open-source choice, so stack-edit text overrides both the
        // minus-screen and home texts.
        if (StackState.isStackEdit()) {
            mAddButton.text = resources.getString(
                R.string.pa_picker_detail_add_to_stack
            )
        }
    }

}
