/*
 * Handles the "install_widget" channel call by starting an app-market download, either directly or
 * after a confirmation dialog. onInvoke reads the widget's extras and rejects calls that lack a
 * name or icon URL or are made offline. It then either downloads from the given URI at once or
 * posts showWarningDialog to the main thread. showWarningDialog fills one DialogTrackBean from the
 * extras and shares it between the dialog tracking and two callbacks. One callback serves a dialog
 * with a known download URI; the other serves the advert-loading path, where the URL comes from
 * fetched AdvertInfo. Both set the clicked button text on the shared bean before reporting it.
 */
package com.miui.personalassistant.widget.download

import android.content.ComponentName
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import com.miui.personalassistant.PAApplication
import com.miui.personalassistant.R
import com.miui.personalassistant.core.overlay.AssistantOverlayWindow
import com.miui.personalassistant.picker.util.PickerViewUtils.DialogCallback
import com.miui.personalassistant.service.servicedelivery.WidgetComponentEnableTask
import com.miui.personalassistant.stat.advert.bean.AdvertInfo
import com.miui.personalassistant.stat.advert.bean.trackSDKorOneTrack
import com.miui.personalassistant.utils.MainThreadHandler
import com.miui.personalassistant.utils.NetworkUtils
import com.miui.personalassistant.utils.ToastUtils
import com.miui.personalassistant.widget.entity.DownloadAppInfo
import com.miui.personalassistant.widget.entity.ItemInfo
import app.drag.ChannelCallback
import picker.tracker.PickerTracker
import app.carddata.model.DialogTrackReporter

open class WidgetDownloadOverlayCallback : ChannelCallback {

    /**
     * Synchronous calls are not handled; this always returns null.
     */
    override fun onCall(method: String, param: String, extras: Bundle?): Bundle? {
        return null
    }

    /**
     * Returns true only for "install_widget" when the call is accepted, meaning the dialog was
     * posted or the download started. It returns false for other methods and for rejected calls.
     */
    override fun onInvoke(method: String, param: String, extras: Bundle): Boolean {
        if ("install_widget" == method) {
            val appPkg = extras.getString("widget_app_package")
            // The advert data comes from the item's expand JSON; it is null when parsing yields no
            // item or the item has no adInfo.
            val adInfo =
                ItemInfo().expandJsonToObject(extras.getString("component_item_info_expand"))?.adInfo

            val addSource = extras.getInt("add_source")
            val appName = extras.getString("widget_app_name")
            val appIconPreviewUrl = extras.getString("widget_app_icon_preview_url")
            val downloadUri = extras.getString("widget_download_uri")
            val downloadAppInfo = extras.getString("widget_download_app_info")
            val status = extras.getInt("widget_status")

            val isAppNameEmpty: Boolean = TextUtils.isEmpty(appName)
            val isAppIconUrlEmpty: Boolean = TextUtils.isEmpty(appIconPreviewUrl)

            if (isAppNameEmpty || isAppIconUrlEmpty) {
                Log.e(
                    TAG,
                    "invoke fail because param illegal. isAppNameEmpty = $isAppNameEmpty isAppIconUrlEmpty = $isAppIconUrlEmpty"
                )
                return false
            }
            // When offline, a WidgetComponentEnableTask(1) is posted to the main thread before the
            // call fails.
            if (!NetworkUtils.isNetworkConnected(PAApplication.instance)) {
                MainThreadHandler.post(WidgetComponentEnableTask(1))
                Log.e(TAG, "invoke fail because network error")
                return false
            }
            // A dialog is needed when the extras ask for one or when there is no download URI,
            // since the URL must then come from an advert lookup. Otherwise the download starts
            // without any UI. For example, the flag false with a non-empty URI downloads directly,
            // while an empty URI always leads to the dialog.
            if (extras.getBoolean("widget_app_is_show_warn_dialog") || TextUtils.isEmpty(downloadUri)) {
                Log.i(TAG, "invoke success show warning dialog")
                // Dialog work is posted to the main thread, so onInvoke returns true before the
                // dialog appears.
                MainThreadHandler.post {
                    showWarningDialog(
                        extras,
                        downloadAppInfo,
                        adInfo,
                        addSource,
                        downloadUri,
                        appPkg,
                        status,
                        appName,
                        appIconPreviewUrl
                    )
                }
            } else {
                Log.i(TAG, "invoke success start download app")
                CardRelationSourceDownloadManager.startAppMarketDownload(downloadUri!!)
            }
            return true
        }
        return false
    }

    /**
     * Builds the tracking bean and both callbacks, then calls showDialog. It returns silently when
     * no overlay window context is available.
     */
    private fun showWarningDialog(
        extras: Bundle,
        downloadAppInfo: String?,
        adInfo: AdvertInfo?,
        addSource: Int,
        downloadUri: String?,
        appPkg: String?,
        status: Int,
        appName: String?,
        appIconPreviewUrl: String?
    ) {
        val bean = DialogTrackReporter.DialogTrackBean()
        bean.compPickerId = extras.getString("picker_id") ?: ""
        bean.compName = extras.getString("widget_title") ?: ""
        // Size label built from the span extras; for example, spans 4 and 2 give "4x2". Missing
        // spans read as 0 and give "0x0".
        bean.compStyleSize =
            extras.getInt("widget_span_x").toString() + "x" + extras.getInt("widget_span_y")
        // Holds the string "true" only when the widget's package is this assistant's own package.
        bean.compIsSelfRun = TextUtils.equals(
            "com.miui.personalassistant",
            extras.getString("widget_app_package") ?: ""
        ).toString()
        bean.compPackageName = extras.getString("widget_app_package") ?: ""
        bean.compPackageDisplayName = extras.getString("widget_app_name") ?: ""
        val packageVersionName = extras.getString("widget_package_version_name") ?: ""
        bean.compPackageVersionName = packageVersionName
        // The version code is the version name parsed as an integer, or 0 when it is not a plain
        // integer. For example, "12" gives 12 and "1.2.0" gives 0.
        bean.compPackageVersionCode = packageVersionName.toIntOrNull() ?: 0
        // Statuses 0, 1 and 2 get their own labels; any other value gets the same label as 0.
        bean.compPackageInstallStatus =
            when (extras.getInt("widget_status")) {
                0 -> "未安装"
                1 -> "已安装"
                2 -> "可升级"
                else -> "未安装"
            }
        val itemInfo = ItemInfo().expandJsonToObject(
            extras.getString("component_item_info_expand")
        )
        bean.compAdType = itemInfo?.adInfo?.componentAdType
        // Widget type 2 fills the maml fields and type 1 fills the provider class name; any other
        // type leaves compType unset.
        when (extras.getInt("widget_type")) {
            2 -> {
                bean.compType = "maml"
                bean.mamlProductId = extras.getString("maml_product_id") ?: ""
                bean.mamlVersion = extras.getString("maml_version") ?: ""
                bean.mamlEditable = extras.getBoolean("maml_editable").toString()
                bean.mamlTagCategory = extras.getString("maml_tag") ?: ""
            }

            1 -> {
                bean.compType = "widget"
                // Read with an untyped get and type-checked, so a missing or non-ComponentName
                // value leaves widgetProviderName unset.
                val widgetName = extras.get("widget_component_name")
                if (widgetName is ComponentName) {
                    bean.widgetProviderName = widgetName.className
                }
            }
        }
        val dialogTrackInfo =
            DialogTrackInfo(bean, 2, 6)
        val downloadInfo = DownloadAppInfo.createByUri(downloadAppInfo)
        // Used when a download URI exists: confirming reports the click and then downloads from
        // downloadUri.
        val clickCallBack: DialogCallback = object : DialogCallback {
            override fun onCancel() {
                bean.clickElementText = "取消"
                PickerTracker.trackFromBuilder(bean)
            }

            override fun onSure() {
                bean.clickElementText = "确定"
                PickerTracker.trackFromBuilder(bean)
                // Ad click monitoring is skipped for add source 1006, which matches the isCpa flag
                // passed to showDialog below.
                if (adInfo != null && addSource != 1006) {
                    trackSDKorOneTrack(
                        PAApplication.instance,
                        adInfo.parameters?.trackingStrategy,
                        adInfo.ex,
                        adInfo.clickMonitorUrls,
                        "click",
                        "CLICK"
                    )
                }
                CardRelationSourceDownloadManager.startAppMarketDownload(downloadUri!!)
            }
        }
        // Used on the advert-loading path: the download URL comes from the fetched AdvertInfo's
        // actionUrl instead of downloadUri.
        val loadingCallback = object : AdvertLoadingDialogCallBack {
            // Cancel only reports the click text; advertInfo is not used here.
            override fun onCancel(advertInfo: AdvertInfo?) {
                bean.clickElementText = "取消"
                PickerTracker.trackFromBuilder(bean)

            }

            override fun onSure(advertInfo: AdvertInfo?) {
                bean.clickElementText = "确定"
                PickerTracker.trackFromBuilder(bean)
                if (advertInfo != null && addSource != 1006) {
                    trackSDKorOneTrack(
                        PAApplication.instance,
                        advertInfo.parameters?.trackingStrategy,
                        advertInfo.ex,
                        advertInfo.clickMonitorUrls,
                        "click", "CLICK"
                    )
                }
                CardRelationSourceDownloadManager.startAppMarketDownload(advertInfo!!.actionUrl!!)
            }

        }

        // Without an overlay window context the method returns here, before any dialog or
        // tracking. isCpa is false only for add source 1006.
        showDialog(
            AssistantOverlayWindow.getOverlayWindow()?.context ?: return,
            downloadUri,
            appPkg!!,
            adInfo,
            dialogTrackInfo,
            downloadInfo,
            status,
            appName!!,
            appIconPreviewUrl!!,
            clickCallBack,
            loadingCallback,
            addSource != 1006
        )
    }

    companion object {
        private const val TAG = "WidgetDownloadOverlayCallback"

        /**
         * Static on the JVM, so Java code can show the request-failed toast without an instance;
         * the toast uses the application context.
         */
        @JvmStatic
        fun showRequestFailedToast() {
            ToastUtils.showToastRes(
                R.string.pa_picker_home_request_failed,
                PAApplication.instance
            )
        }
    }
}
