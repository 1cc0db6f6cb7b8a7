package com.miui.personalassistant.picker.business.detail

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import app.track2.AnalyticsTracker
import app.carddata.AppWidgetInfoMapper
import com.miui.personalassistant.R
import com.miui.personalassistant.base.annotation.ContentView
import com.miui.personalassistant.picker.business.detail.bean.PickerDetailResponse
import com.miui.personalassistant.picker.business.detail.bean.PickerDetailResponseWrapper
import com.miui.personalassistant.picker.business.detail.utils.PickerDetailIntentParamsHolder
import com.miui.personalassistant.picker.business.detail.utils.PickerDetailUtil
import com.miui.personalassistant.picker.business.detail.widget.PickerAddButton
import com.miui.personalassistant.picker.business.detail.widget.updateStyle
import com.miui.personalassistant.picker.fragment.BasicFragment
import com.miui.personalassistant.picker.util.PickerViewUtils
import com.miui.personalassistant.utils.IntentUtils2
import com.miui.personalassistant.utils.NetworkUtils
import com.miui.personalassistant.utils.ToastUtils
import com.miui.personalassistant.utils.ViewAnimUtils
import com.miui.personalassistant.widget.entity.DownloadAppInfo
import com.miui.personalassistant.widget.entity.ItemInfo
import com.miui.personalassistant.widget.iteminfo.AppWidgetItemInfo
import com.miui.personalassistant.widget.iteminfo.MaMlItemInfo
import app.carddata.model.DialogTrackReporter
import flags.FeatureFlags
import app.image.ImageUtil
import java.text.DecimalFormat
import java.util.ArrayList
import miuix.appcompat.app.AlertDialog
import miuix.appcompat.widget.Button

@ContentView(R.layout.pa_layout_picker_detail_container)
public class PickerDetailFragment : BasicFragment() {

    public var mWidgetExtras: Bundle? = null

    internal var mAddWidgetToWhere: Int = 0
        private set

    private val mShowLoadingAction = Runnable {
        hideContent()
        showLoadingView()
    }

    private lateinit var mContext: Context

    private lateinit var mContentCover: FrameLayout

    private lateinit var mViewPager2: ViewPager2

    private lateinit var mAddButton: PickerAddButton

    private lateinit var mAddToPaButton: Button

    private lateinit var mAddToHomeButton: PickerAddButton

    private lateinit var mAppIcon: ImageView

    private lateinit var mAppName: TextView

    private lateinit var mSuitPrice: TextView

    private var mIsBindMaMlDownloadReceiver: Boolean = false

    private var mIntentParamsHolder: PickerDetailIntentParamsHolder? = null

    private var isForbidToAdd: Boolean = false

    private var isDataLoadSuccess: Boolean = false

    private var isRefreshing = false

    internal lateinit var mPickerDetailViewModel: PickerDetailViewModel
        private set

    private val mPickerDetailHandler = PickerDetailHandler()

    private fun showLoading() {
        hideContent()
        showLoadingView()
    }

    private fun showLoadingView() {
        if (!mPickerDetailHandler.hasCallbacks(mShowLoadingAction)) {
            // Posting only when no copy is queued keeps repeated calls from stacking loading
            // actions. A refresh waits 100 ms before showing the loading view; a first load shows
            // it at once.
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
                    // 268435456 is Intent.FLAG_ACTIVITY_NEW_TASK, which lets the settings screen
                    // start from a context that may not be an Activity.
                    addFlags(268435456)
                })
            }
        }.show()
    }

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
     * App widgets open the download dialog. MaML items need the download feature, a network
     * connection and auto-download permission before the download starts. Other item types do
     * nothing.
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
                ShowWarningDialogCallback(widgetInfo, this, view)
            )
            return
        }
        if (item is MaMlItemInfo) {
            if (FeatureFlags.isMamlDownloadEnabled) {
                // With no network, the pending paid download and add are cancelled before the
                // toast, so no add is left waiting.
                if (!NetworkUtils.isNetworkAvailable(mContext)) {
                    cancelPaidMamlDownloadAndAdd()
                    ToastUtils.showToast(mContext, getString(R.string.pa_picker_detail_add_maml_net_unavailable))
                    return
                }
                // When auto-download is not allowed, the user is asked first and the download does
                // not start here.
                if (!PickerDetailUtil.isCanAutoDownloadMaMl) {
                    showMaMlDownloadWarningDialog(item.mtzSizeInKb)
                    return
                }
                mPickerDetailViewModel.startMaMlDownload(mViewPager2.getCurrentItem(), requireContext())
                // The download observer is registered only while the bound flag is false, so
                // repeated adds do not register it twice.
                if (!mIsBindMaMlDownloadReceiver) {
                    mamlDownloadObserve()
                    return
                }
                return
            }
            // With MaML download turned off, the pending paid add is cancelled and a tip is
            // anchored to the add button.
            cancelPaidMamlDownloadAndAdd()
            showThemeAppCtaNotAllowTip(mAddButton)
        }
    }

    private fun titleText(): String {
        val intentParamsHolder = mIntentParamsHolder
        return intentParamsHolder?.mDetailTitle ?: ""
    }

    private fun tryPreInitMamlAt(view: RecyclerView, i: Int) {
        reloadMamlAt(view, i, false)
    }

    private fun updateAddButtonBg(i: Int = mViewPager2.getCurrentItem()) {
        // A negative index means no current page, so nothing is styled.
        if (i < 0) {
            return
        }
        // Missing data falls back to size -1, so any non-negative index fails the bounds check and
        // no button is restyled.
        val node = if (i < (mPickerDetailViewModel.mPickerDetailData?.pickerDetailResponses?.size ?: -1))
            mPickerDetailViewModel.mPickerDetailData!!.pickerDetailResponses.get(i)
        else null

        if (node == null) {
            return
        }

        val isItemForbidToAdd = isItemForbidToAdd(i)
        val canAdd = !isItemForbidToAdd && !PickerDetailUtil.isUnSupportAddToPASize(node.originStyle)
        // The restriction flag is read while holding FeatureFlags.lock.
        val canAdd2 = !isItemForbidToAdd && !synchronized(FeatureFlags.lock) { FeatureFlags.isRestricted }
        // Source 1 gates the button on the size check and source 2 on the restriction flag. Source
        // 3 styles both buttons, each with its own rule. Any other source leaves the styles
        // unchanged.
        when (mOpenSource) {
            1 -> {
                updateStyle(mAddButton, canAdd)
            }
            2 -> {
                updateStyle(mAddButton, canAdd2)
            }
            3 -> {
                updateAddToHomeButtonStyle(canAdd2)
                updateStyle(mAddToPaButton, canAdd)
            }
        }
    }

    private fun updateAddToHomeButtonStyle(isEnabled: Boolean = true) = updateStyle(mAddToHomeButton, isEnabled)

    private fun updateShow(node: PickerDetailResponseWrapper) {
        isDataLoadSuccess = true
        updateStyle(mAddButton, !isForbidToAdd)
        // An empty icon string gets the theme icon. A remote icon is loaded when there is no local
        // icon or the item asks for the app icon. Otherwise the local drawable is used.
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
        // Visibility 0 is View.VISIBLE and 8 is View.GONE.
        mAppIcon.setVisibility(0)
        ViewAnimUtils.animateIn(mAppIcon)
        mAppName.setText(node.appName)
        mAppName.setVisibility(0)
        if (!node.isPay) {
            mSuitPrice.setVisibility(8)
        } else {
            mSuitPrice.setVisibility(0)
            if (node.isBought) {
                mSuitPrice.setText(getString(R.string.pa_picker_detail_suit_price_already_bought))
            } else {
                // The price is stored in cents and shown with up to two decimals, e.g. 150 gives
                // "1.5", 199 gives "1.99" and 100 gives "1".
                val formatedPrice = DecimalFormat("0.##").format(node.priceInCent!! / 100.0f)
                var i = 2
                // The first argument to setShowSuitPrice is 1 only when the price is exactly 100
                // cents, otherwise 2.
                if (node.priceInCent!! / 100.0f == 1.0f) {
                    i = 1
                }
                this.setShowSuitPrice(i, formatedPrice)
            }
        }
        adjustTitleTextCenterDisplay()
    }

    internal fun appDimensionPackage(): String {
        val intentParamsHolder = mIntentParamsHolder ?: return ""
        val targetWidgetUniqueCode = intentParamsHolder.mTargetWidgetUniqueCode
        // Any target widget code, name or MaML size makes the package empty; only a plain package
        // request returns the package.
        return if (targetWidgetUniqueCode.mImplUnicodeId.length > 0 || targetWidgetUniqueCode.mTargetWidgetName.length > 0 || targetWidgetUniqueCode.mTargetMaMlSize.length > 0) {
            ""
        } else intentParamsHolder.mPackage
    }

    public fun getApplyButton(): List<View> {
        val list = ArrayList<View>()
        // Only buttons currently VISIBLE are returned, in the order add, add-to-PA, add-to-home.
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

    public val mOpenSource: Int
        get() = mPickerActivity.openSource
}
