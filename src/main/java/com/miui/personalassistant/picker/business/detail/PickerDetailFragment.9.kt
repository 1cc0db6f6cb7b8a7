package com.miui.personalassistant.picker.business.detail

import android.util.Log
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.miui.personalassistant.PAApplication
import com.miui.personalassistant.R
import com.miui.personalassistant.base.annotation.ContentView
import com.miui.personalassistant.picker.business.detail.bean.PickerDetailResponse
import com.miui.personalassistant.picker.business.detail.utils.PickerDetailPagerTransformer
import com.miui.personalassistant.picker.business.detail.widget.PickerAddButton
import com.miui.personalassistant.picker.business.detail.widget.PickerDetailWindowIndicator
import com.miui.personalassistant.picker.business.detail.widget.updateStyle
import com.miui.personalassistant.picker.fragment.BasicFragment
import com.miui.personalassistant.picker.util.PickerViewUtils
import com.miui.personalassistant.utils.DeviceUtils
import com.miui.personalassistant.utils.MapDomainMasker
import com.miui.personalassistant.utils.NavBarHelper
import com.miui.personalassistant.utils.RecyclerViewUtils
import com.miui.personalassistant.utils.ViewAnimUtils
import miuix.animation.Folme
import miuix.animation.base.AnimConfig
import miuix.animation.controller.AnimState
import miuix.animation.property.ViewProperty
import miuix.animation.utils.EaseManager
import tf.FeatureFlags

@ContentView(R.layout.pa_layout_picker_detail_container)
class PickerDetailFragment : BasicFragment() {
    private lateinit var mDataLoadErrorTipImageView: ImageView
    private lateinit var mAppUnableBody: LinearLayout
    private lateinit var mViewPager2: ViewPager2
    private lateinit var mIndicator: PickerDetailWindowIndicator
    private lateinit var mSuitPrice: TextView
    private lateinit var mDescription: TextView
    private lateinit var mTitle: TextView
    private lateinit var mButtonBody: FrameLayout
    private lateinit var mAddButton: PickerAddButton
    private lateinit var mDownloadInfo: LinearLayout
    private lateinit var mAppPrivacy: TextView
    private lateinit var mAppPermission: TextView
    private lateinit var mAppPublisher: TextView
    private lateinit var mAppVersion: TextView
    private var isRefreshing = false
    private lateinit var mContentCover: FrameLayout

    /**
     * Does nothing while the fragment has no context. With hyper material support the cover stays
     * transparent; otherwise it gets the opaque container colour.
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

    private fun setOnApplyWindowInsets() {
        // The insets are returned unconsumed, so child views still receive them after these
        // margins and padding are applied.
        ViewCompat.setOnApplyWindowInsetsListener(getFragmentBody()) { v: View, insets ->
            val marginBottom = if (DeviceUtils.isFoldableDevice() && DeviceUtils.isLargeScreen()) {
                if (navBgView.visibility == View.VISIBLE) {
                    val systemBarInsets = insets.getInsets(WindowInsetsCompat.Type.systemBars())
                    systemBarInsets.bottom
                } else {
                    0
                }
            } else {
                0
            }
            RecyclerViewUtils.setMarginPixels(v, 0, 0, 0, marginBottom)
            // The listener can run before mButtonBody is assigned, and touching an unassigned
            // lateinit would throw.
            if (this::mButtonBody.isInitialized) {
                // The nav-bar bottom inset is added as button padding only when isFsgOpen is true;
                // otherwise the padding is reset to 0.
                val bottomPadding = if (NavBarHelper.getInstance(PAApplication.instance).isFsgOpen) {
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

    private fun setShowSuitPrice(freeUserCount: Int, rmb: String) {
        // freeUserCount chooses the plural form, and rmb is passed as the format argument.
        val text = resources.getQuantityString(
            R.plurals.pa_picker_detail_suit_price_suffix,
            freeUserCount,
            rmb
        )
        mSuitPrice.text = text
    }

    private fun setTextViewText(textView: TextView, newText: String) {
        // Equal text is left untouched, so repeated calls neither flicker nor re-animate.
        if (textView.text != newText) {
            // Empty views and refreshes get the new text at once. Otherwise the old text fades out
            // and is swapped 100 ms later.
            if (textView.text.isNullOrEmpty() || isRefreshing) {
                textView.apply {
                    visibility = View.VISIBLE
                    text = newText
                }
                ViewAnimUtils.animateIn(textView)
            } else {
                textView.apply {
                    // Starts from full opacity so the fade-out always runs from 1 to 0.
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

    private fun setUpButtonBg() {
        // FeatureFlags.restricted is read under FeatureFlags.lock. The button is enabled only if
        // the item may be added and the flag is off.
        val enableStyle = !isCurrentItemForbidToAdd() &&
            !synchronized(FeatureFlags.lock) { FeatureFlags.restricted }
        // Only open sources 2 and 3 restyle the button; other sources keep the style it already
        // has.
        if (mOpenSource == 3 || mOpenSource == 2) {
            mAddButton.updateStyle(enableStyle)
        }
    }

    private fun setUpVp2ItemMargin() {
        mViewPager2.apply {
            setPageTransformer(PickerDetailPagerTransformer())
            offscreenPageLimit = 1 // 可以让本页的左右两图显示出来
            (getChildAt(0) as RecyclerView).apply {
                itemViewCacheSize = 0
                layoutManager?.setItemPrefetchEnabled(false)
                overScrollMode = View.OVER_SCROLL_NEVER
                // Without these, neighbouring pages would be clipped at the padding and stay
                // hidden.
                clipToPadding = false
                clipChildren = false
            }
        }
    }

    private fun showContent() {
        hideLoadingView()
        hideRefreshContentCover()
        // During a refresh the cover's alpha is left as it is.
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
     * When non-empty, index must be inside pickerDetailResponses or the lookup throws.
     */
    private fun showCurrentIndexInfo(index: Int = mViewPager2.currentItem) {
        Log.i(
            TAG,
            "showCurrentIndexInfo: data = ${MapDomainMasker.maskMapDomain(mPickerDetailViewModel.mPickerDetailData?.toString())}, index = $index"
        )
        mPickerDetailViewModel.mPickerDetailData?.run {
            if (pickerDetailResponses.isNotEmpty()) {
                // Types 1 and 5 take text from widgetImplInfo, all others from mamlImplInfo; the
                // matching info must be non-null or !! throws.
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
                // An empty list skips the app info and button update as well.
                return@run
            }

            // widgetImplInfo wins over mamlImplInfo. With neither, 1 is used, which falls to the
            // default button branch.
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
            // Each call replaces the earlier listeners, so clicks use the currently shown item's
            // policy.
            mAppPermission.setOnClickListener {
                jump2PrivacyPage(PrivacyConstants.KEY_PERMISSION, info.appPrivacyPolicy)
            }
            mAppPrivacy.setOnClickListener {
                jump2PrivacyPage(PrivacyConstants.KEY_PRIVACY, info.appPrivacyPolicy)
            }
            mAppVersion.text =
                String.format(getString(R.string.pa_widget_need_download_version), info.appVersionName)

            // 2 asks to update the app and 0 to download it, both with download info shown. Any
            // other status hides it and uses the open-source text.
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

    companion object {
        private const val TAG = "PickerDetailFragment"
    }
}
