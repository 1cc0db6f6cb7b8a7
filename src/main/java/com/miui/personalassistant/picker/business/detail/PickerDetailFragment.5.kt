package com.miui.personalassistant.picker.business.detail

import android.content.Context
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewpager2.widget.ViewPager2
import com.miui.personalassistant.R
import com.miui.personalassistant.base.annotation.ContentView
import com.miui.personalassistant.picker.business.detail.utils.PickerDetailResources
import com.miui.personalassistant.picker.business.detail.widget.NestedPickerDetailScrollView
import com.miui.personalassistant.picker.business.detail.widget.PickerAddButton
import com.miui.personalassistant.picker.business.detail.widget.PickerDetailWindowIndicator
import com.miui.personalassistant.picker.business.stackedit.StackState
import com.miui.personalassistant.picker.fragment.BasicFragment
import com.miui.personalassistant.utils.RecyclerViewUtils
import com.miui.personalassistant.utils.DeviceUtils
import miuix.appcompat.widget.Button
import miuix.miuixbasewidget.widget.EmptyStateView
import loading.LoadingViewController
import widget.util.ViewExtensions

// This part of PickerDetailFragment binds the detail page's views,
// wires clicks and the view pager, and builds accessibility descriptions.
// Members it uses that are declared in other parts:
//   private fun adjustTitleTextCenterDisplay()
//   private fun checkPendingNotifyMamlPreparedTask()
//   private fun getIndicatorDescription(i: Int, i1: Int): String
//   private val mActivityViewModel
//   private val mEditorHelper: PickerDetailEditorHelper
//   val mLocalResources: PickerDetailResources
//   private fun interpolateVp2HeightForQ18(i: Int, f: Float)
//   private fun isForbidAdd(z: Boolean): Boolean
//   private fun preInitAdjacentMamlOnIdle()
//   private fun setContentCoverBgColor()
//   private fun setUpVp2ItemMargin()
//   private fun showCurrentIndexInfo(i: Int)
//   private fun titleText(): String
//   private fun updateAddButtonBg(i: Int)
//   val mOpenSource: Int
//   fun shouldSkipPageSelected(i: Int): Boolean
@ContentView(value = R.layout.pa_layout_picker_detail_container)
class PickerDetailFragment : BasicFragment() {

    private var mContext: Context? = null

    private lateinit var mEditScrollView: ViewGroup
    private lateinit var mExternalScrollView: NestedPickerDetailScrollView

    private lateinit var mBackImg: ImageView
    private lateinit var mAppIcon: ImageView
    private lateinit var mAppName: TextView
    private lateinit var mTitle: TextView
    private lateinit var mDescription: TextView
    private lateinit var mViewPager2: ViewPager2
    private lateinit var mIndicator: PickerDetailWindowIndicator
    private lateinit var mAddButton: PickerAddButton
    private lateinit var mLoading: FrameLayout
    private lateinit var mContentBody: LinearLayout
    private lateinit var mContentCover: FrameLayout

    private lateinit var mDownloadInfo: LinearLayout
    private lateinit var mAppVersion: TextView
    private lateinit var mAppPublisher: TextView
    private lateinit var mAppPermission: TextView
    private lateinit var mAppPrivacy: TextView
    private lateinit var mDividerPrivacy: View
    private lateinit var mDividerPermission: View

    private lateinit var mDataLoadErrorTipImageView: ImageView

    private lateinit var mThirdAppOpenButtonBody: LinearLayout
    private lateinit var mAddToPaButton: Button
    private lateinit var mAddToHomeButton: PickerAddButton
    private lateinit var mButtonBody: FrameLayout
    private lateinit var mTitleContainer: LinearLayout

    private lateinit var mAppUnableBody: LinearLayout
    private var mAppUnableIcon: ImageView? = null
    private var mAppUnableText: TextView? = null

    private lateinit var mSuitPrice: TextView
    private lateinit var mViewMoreButton: TextView
    private var viewInitialized = false

    /**
     * Dispatches clicks by view id. For the add buttons, adding is allowed only when isForbidAdd
     * returns false, with mOpenSource != 1 passed as its flag.
     */
    private val mViewClickAction: (Int) -> Unit = fun(v: Int) {
        when (v) {
            R.id.picker_detail_bt -> {
                var canAdd = false
                if (!isForbidAdd(mOpenSource != 1)) {
                    canAdd = true
                }
                addAppToCurWorkSpace(canAdd)
            }

            R.id.pa_picker_detail_bt_add_to_pa -> {
            }

            // Does the same as the picker_detail_bt branch above, written inline.
            R.id.pa_picker_detail_bt_add_to_home -> addAppToCurWorkSpace(!isForbidAdd(mOpenSource != 1))
            R.id.picker_fragment_back -> {
                fragmentNavigator?.navigate(1002)
            }

            R.id.btn_view_more -> {
                fragmentNavigator?.navigate(1004)
                if (!isNormalScreen) {
                    mActivityViewModel.setLoadingState(9)
                }
            }
        }
    }

    /**
     * Stays -1 until onPageSelected first sees a page that is not skipped.
     */
    private var lastValidSelectPage = -1

    private lateinit var mLoadingViewController: LoadingViewController

    protected fun initView(view: View) {
        // context is null while the fragment is not attached, so this falls back to the content
        // view's context.
        mContext = context ?: mContentView.context
        // Resets the pager scroll tracking so values from an earlier view do not carry into this
        // one.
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
        // Name, icon and download info start hidden and the loading view starts fully transparent.
        // INVISIBLE keeps their layout space, so the page does not shift when they are shown.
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
        ViewExtensions.setOnClickAction(1000, mBackImg, mViewClickAction)
        mBackImg.setImageDrawable(
            mLocalResources.getBackImage(
                context ?: mBackImg.context
            )
        )
        // Applied again after setImageDrawable, so the replaced drawable gets the same RTL
        // handling.
        RecyclerViewUtils.applyDefaultBackIconRtl(mBackImg)

        ViewExtensions.setOnClickAction(1000, mAddButton, mViewClickAction)
        ViewExtensions.setOnClickAction(1000, mAddToPaButton, mViewClickAction)
        ViewExtensions.setOnClickAction(1000, mAddToHomeButton, mViewClickAction)
        // Uses the same isForbidAdd flag as the click branch for this button. The add-to-home
        // button below always passes true.
        mAddButton.setOnDisabledClickListener { isForbidAdd(mOpenSource != 1) }
        mAddToHomeButton.setOnDisabledClickListener { isForbidAdd(true) }
        // Repeats the btn_view_more branch of mViewClickAction with its own lambda: navigate to
        // 1004, then set loading state 9 unless on a normal screen.
        ViewExtensions.setOnClickAction(1000, mViewMoreButton, fun(v: Int) {
            fragmentNavigator?.navigate(1004)
            if (!isNormalScreen) {
                mActivityViewModel.setLoadingState(9)
            }
        })
        mViewPager2.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {

            override fun onPageSelected(pos: Int) {
                // Page callbacks can still arrive after the fragment is detached. They are ignored
                // then.
                if (isAdded) {
                    val skip = shouldSkipPageSelected(pos)
                    Log.i(
                        "PickerDetailFragment",
                        "onPageSelected: $pos, shouldSkip = $skip"
                    )
                    // A skipped page leaves the shown info, the button background and
                    // lastValidSelectPage on the previous page.
                    if (!skip) {
                        showCurrentIndexInfo(pos)
                        updateAddButtonBg(pos)
                        lastValidSelectPage = pos
                    }

                    // Recorded even when the page is skipped, but only while isVpPerformUserScroll
                    // is set.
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
                // Height interpolation during a swipe runs only when DeviceUtils.isLhasa() is
                // true.
                if (DeviceUtils.isLhasa()) {
                    interpolateVp2HeightForQ18(position, positionOffset)
                }
            }

            override fun onPageScrollStateChanged(state: Int) {
                super.onPageScrollStateChanged(state)
                when (state) {
                    // The drag count resets only here. The pending MAML notify and the pre-init of
                    // neighbouring MAML views wait until the pager is idle.
                    ViewPager2.SCROLL_STATE_IDLE -> {
                        vpDragCount = 0
                        checkPendingNotifyMamlPreparedTask()
                        preInitAdjacentMamlOnIdle()
                    }

                    ViewPager2.SCROLL_STATE_DRAGGING -> {
                        // Counts every drag start between two idle states. For example, two drags
                        // before settling give 2.
                        vpDragCount++
                    }
                }
            }
        })
        mIndicator.setAccessibilityDescriptionProvider { position, total ->
            getIndicatorDescription(position, total)
        }

        // A GONE back icon becomes INVISIBLE so it keeps its space. adjustTitleTextCenterDisplay
        // runs after this step.
        if (mBackImg.visibility == View.GONE) {
            mBackImg.visibility = View.INVISIBLE
        }

        adjustTitleTextCenterDisplay()
        // Set last, only after every lateinit view above has been assigned.
        viewInitialized = true
    }

    /**
     * Builds accessibility text from the title plus str and str2. For example, titleText "Clock"
     * with "2x2" and "Small" gives "Clock 2x2 Small ", with a trailing space.
     */
    private fun initViewContentDescription(str: String, str2: String) {
        val appName = "${titleText()} $str $str2 "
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
        // Stack editing takes priority. Otherwise open source 2 uses the add-to-desktop text, and
        // any other source uses the minus-desktop text.
        mAddButton.contentDescription = if (StackState.isStackEdit()) {
            appNameAddedToStack
        } else if (mOpenSource == 2) appNameAdded else appNameRemoved
        // These two buttons always get the fixed texts, whatever the open source.
        mAddToPaButton.contentDescription = appNameRemoved
        mAddToHomeButton.contentDescription = appNameAdded
    }

}
