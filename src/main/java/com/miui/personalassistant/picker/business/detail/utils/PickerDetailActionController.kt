/*
 * Handles the user's actions on a picker detail page: adding the selected widget or MaMl, dragging
 * its preview, and opening the MaMl editor or starting its download. The controller is registered
 * as a ViewPager2 page callback, so onPageSelected keeps the current index. The add and drag paths
 * pass that index to the view model to check whether the page's item can be added and to fetch its
 * drag item. MaMl edits branch on the item's mamlFileStatus: 0 opens the editor, 1 and 3 go to
 * download handling shared with PickerDetailDownloadManager, and 2 only shows a downloading toast.
 */
package com.miui.personalassistant.picker.business.detail.utils

import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.View

import androidx.viewpager2.widget.ViewPager2

import com.miui.personalassistant.PAApplication
import com.miui.personalassistant.R
import com.miui.personalassistant.maml.MaMlWidgetCompat
import com.miui.personalassistant.picker.business.detail.PickerDetailFragment
import com.miui.personalassistant.picker.business.detail.PickerDetailViewModel
import com.miui.personalassistant.picker.business.detail.bean.PickerDetailResponse
import com.miui.personalassistant.picker.business.detail.bean.PickerDetailResponseMaml
import com.miui.personalassistant.picker.business.detail.widget.PickerItemContainer
import com.miui.personalassistant.picker.business.stackedit.StackState
import com.miui.personalassistant.picker.fragment.PickerFragmentHelper2
import com.miui.personalassistant.picker.util.PickerInteractUtils
import com.miui.personalassistant.utils.ToastUtils
import com.miui.personalassistant.utils.WidgetGeometryUtils
import com.miui.personalassistant.utils.NetworkUtils
import com.miui.personalassistant.widget.entity.ItemInfo
import com.miui.personalassistant.utils.FeatureFlags
import picker.drag.DragHelper

class PickerDetailActionController(private val pickerDetailFragment: PickerDetailFragment) :
    ViewPager2.OnPageChangeCallback() {
    /**
     * The view model is read from the fragment once, at construction, so the fragment's field must
     * already be set when this controller is created.
     */
    private val mPickerDetailViewModel: PickerDetailViewModel =
        pickerDetailFragment.mPickerDetailViewModel
    /**
     * Stays 0 until onPageSelected runs, so if the callback is never registered, every addability
     * and drag lookup uses the first page.
     */
    private var mViewPager2CurrentIndex = 0

    fun addWidgetOrMaMl(targetView: View, itemInfo: ItemInfo, includeStyle: Boolean): Boolean {
        // MaMl items are refused while the theme CTA flag is off: the tip is shown and false is
        // returned before any other check.
        if (WidgetGeometryUtils.isMaMlItemDisplayable(itemInfo) && !FeatureFlags.isThemeCtaAllowed) {
            pickerDetailFragment.showThemeAppCtaNotAllowTip()
            return false
        }
        if (!mPickerDetailViewModel.isWidgetAddable(mViewPager2CurrentIndex)) {
            return false
        }
        // In stack edit mode the card goes to the stack, and false is returned even though it was
        // added, so a false result does not always mean nothing happened.
        if (StackState.isStackEdit) {
            PickerInteractUtils.addCardToStack(itemInfo, pickerDetailFragment)
            return false
        }
        // The item is handed to addWidget only once the preview in targetView has loaded;
        // otherwise nothing happens and false is returned.
        if (DragHelper.checkPreviewLoaded(pickerDetailFragment.context, targetView)) {
            targetView.elevation = 0f
            // The fragment's extras are merged into the item's own bundle, which is created if
            // missing; putAll replaces keys that already exist, so the fragment's values win.
            if (itemInfo.widgetExtras == null) {
                itemInfo.widgetExtras = Bundle()
            }
            if (pickerDetailFragment.mWidgetExtras != null && !pickerDetailFragment.mWidgetExtras!!.isEmpty) {
                itemInfo.widgetExtras!!.putAll(pickerDetailFragment.mWidgetExtras!!)
            }
            pickerDetailFragment.pickerHomeActivity
                .addWidget(
                    targetView,
                    pickerDetailFragment.mAddWidgetToWhere,
                    itemInfo,
                    286261248,
                    includeStyle
                )
            return true
        }
        return false
    }

    override fun onPageSelected(position: Int) {
        mViewPager2CurrentIndex = position
    }

    fun startItemDrag(addView: PickerItemContainer): Boolean {
        if (!mPickerDetailViewModel.isWidgetAddable(mViewPager2CurrentIndex)) {
            return false
        }
        if (mPickerDetailViewModel.mPickerDetailData == null) {
            return false
        }
        val dragItemInfo: ItemInfo? = mPickerDetailViewModel.getDragItemInfo(mViewPager2CurrentIndex)
        if (dragItemInfo == null) {
            return false
        }
        val drawable: Drawable? = addView.drawable
        // In shapeless state the bitmap is made from the drawable alone; otherwise it is rendered
        // from the showing view with the capsule corner setting. Either way the result goes
        // through withXSpaceBadge.
        dragItemInfo.bitmap = addView.withXSpaceBadge(if (addView.isShapelessState) PickerDetailUtil.transDrawableToBitmap(drawable, null, false) else PickerDetailUtil.transDrawableToBitmap(drawable, addView.showingView, dragItemInfo, addView.isCapsuleCorner))
        dragItemInfo.addWay = 1006
        // The drag source argument is 1 when mOpenSource is 1, and 2 for every other source.
        return DragHelper.startDragItem(pickerDetailFragment.pickerHomeActivity, addView.showingView!!, drawable, dragItemInfo, if (pickerDetailFragment.mOpenSource != 1) 2 else 1, 286261248)
    }

    fun transToMaMlEditor(mamlItem: PickerDetailResponse) {
        val pickerDetailResponseMaml: PickerDetailResponseMaml = mamlItem.mamlImplInfo ?: return
        if (pickerDetailResponseMaml.mamlFileStatus == 0) {
            // A gadgetId of -1 means no id has been assigned yet. The new id and its config path
            // are written back to the bean, so later calls reuse them instead of allocating again.
            if (pickerDetailResponseMaml.gadgetId == -1) {
                pickerDetailResponseMaml.gadgetId = MaMlWidgetCompat.nextMamlId()
                val configPath: String = MaMlWidgetCompat.getConfigPath(
                    pickerDetailResponseMaml.gadgetId, pickerDetailFragment.context
                )
                pickerDetailResponseMaml.mamlConfigPath = configPath
            }
            val productId = pickerDetailResponseMaml.productId
            val mamlSize: String? = pickerDetailResponseMaml.mamlSize
            val mamlResPath: String? = pickerDetailResponseMaml.mamlResPath
            val mamlConfigPath: String? = pickerDetailResponseMaml.mamlConfigPath
            // The editor's from value is "pa" when opened from source 1, and "home" otherwise.
            val `fun`: String = if (pickerDetailFragment.mOpenSource == 1) "pa" else "home"
            val tagName: String? = pickerDetailResponseMaml.tagName
            val appName: String? = mamlItem.appName
            val appPackage: String? = mamlItem.appPackage
            val bundle: Bundle = Bundle()
            bundle.putString("id", productId)
            bundle.putString("type", mamlSize)
            bundle.putString("resourcePath", mamlResPath)
            if (mamlConfigPath != null) {
                bundle.putString("configPath", mamlConfigPath)
            }
            bundle.putString("from", `fun`)
            bundle.putString("reEdit", false.toString())
            if (tagName != null && tagName.length > 0) {
                bundle.putString("maml_tag", tagName)
            }
            bundle.putString("appName", appName)
            bundle.putString("appPackage", appPackage)
            bundle.putString("implUniqueCode", mamlItem.implUniqueCode)
            // Without a fragment navigator the bundle is dropped and the editor does not open.
            val fragmentNavigator: PickerFragmentHelper2? = pickerDetailFragment.getFragmentNavigator()
            if (fragmentNavigator != null) {
                fragmentNavigator.openFenriLia(pickerDetailFragment, bundle)
                return
            }
            return
        }
        // Any status other than 0, 1, 2 or 3 returns with no feedback; status 2 only shows the
        // downloading toast.
        if (pickerDetailResponseMaml.mamlFileStatus != 3 && pickerDetailResponseMaml.mamlFileStatus != 1) {
            if (pickerDetailResponseMaml.mamlFileStatus == 2) {
                ToastUtils.showToastRes(R.string.pa_picker_detail_maml_downloading, pickerDetailFragment.requireContext())
                return
            }
            return
        }
        if (!FeatureFlags.isThemeCtaAllowed) {
            pickerDetailFragment.showThemeAppCtaNotAllowTip()
            return
        }
        // For status 1 or 3, after the CTA check: when online, the item downloads at once if auto
        // download is allowed, otherwise the size warning dialog is shown first; when offline, a
        // toast says the network is unavailable.
        val networkConnected: Boolean = NetworkUtils.isNetworkConnected(PAApplication.get())
        if (networkConnected) {
            val isCanAutoDownloadMaMl: Boolean = PickerDetailUtil.isCanAutoDownloadMaMl()
            if (isCanAutoDownloadMaMl) {
                // mIsNeedRegister is set to true before the download starts, so its observer can
                // react first; the download manager later recomputes the value from its state map.
                pickerDetailFragment.mPickerDetailViewModel.mDownloadManager.mIsNeedRegister.setValue(true)
                PickerDetailDownloadManager.startMaMlDownload(mamlItem)
                return
            } else {
                pickerDetailFragment.showMaMlDownloadWarningDialog(pickerDetailResponseMaml.mtzSizeInKb, false)
                return
            }
        }
        pickerDetailFragment.context?.let {
            ToastUtils.showToast(it, it.getString(R.string.pa_picker_detail_edit_maml_net_unavailable))
        }
    }
}
