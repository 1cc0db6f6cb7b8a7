/*
 * Decides whether a widget download needs an advert lookup first, then shows the matching dialogs.
 * showDialog is the entry point. With no download URL it goes through showAdvertLoadingDialog,
 * which shows a loading message, fetches AdvertInfo via getAdvertInfo on a background task and
 * passes the result to showDownloadWarningDialog. With a URL it calls showDownloadWarningDialog
 * directly. The loading path wraps the caller's AdvertLoadingDialogCallBack in a DialogCallback,
 * so the fetched AdvertInfo reaches onCancel and onSure.
 */
package com.miui.personalassistant.widget.download

import android.content.Context
import android.provider.MiuiSettings
import android.text.TextUtils
import android.util.Log
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken
import com.miui.personalassistant.PAApplication
import com.miui.personalassistant.R
import com.miui.personalassistant.core.overlay.AssistantOverlayWindow
import com.miui.personalassistant.picker.util.PickerViewUtils
import com.miui.personalassistant.picker.util.PickerViewUtils.DialogCallback
import com.miui.personalassistant.stat.advert.bean.AdvertInfo
import com.miui.personalassistant.stat.advert.bean.trackSDKorOneTrack
import com.miui.personalassistant.utils.AppLogger
import com.miui.personalassistant.utils.BackgroundLoader
import com.miui.personalassistant.utils.DisplayUtil
import com.miui.personalassistant.utils.ToastUtils
import com.miui.personalassistant.widget.entity.DownloadAppInfo
import miuix.appcompat.app.q0_2
import java.lang.reflect.Type
import network.ServiceLocator
import app.track2.AnalyticsTracker
import app.carddata.model.DialogTrackReporter

const val TAG = "WidgetAdvertDialogUtil"

/**
 * Reflected type for Gson, so the JSON body is parsed into a nullable AdvertInfo.
 */
val TYPE_ADVERT: Type = object : TypeToken<AdvertInfo?>() {}.type

/**
 * Blocking network call, so it must run off the main thread, as showAdvertLoadingDialog does. It
 * returns null when the response is not successful or any exception is thrown; the exception is
 * only logged. Otherwise it returns the Gson result of the body.
 */
fun getAdvertInfo(appPackageName: String): AdvertInfo? {
    var advertInfo: AdvertInfo? = null
    val advertService =
        ServiceLocator.getInstance(PAApplication.instance).create(AdvertService::class.java)
    try {
        // The user's personalized-ad setting is sent with the package name in the request.
        val isPersonalizedAdEnabled =
            MiuiSettings.Ad.isPersonalizedAdEnabled(PAApplication.instance.contentResolver)
        //pkg name 跟传入参数包名保持一致
        val exec = advertService.getAdvertInfo(
            AdvertInfoRequestParamsHolder(
                AdvertInfoRequestParams(
                    appPackageName,
                    isPersonalizedAdEnabled
                )
            )
        ).execute()
        //代表请求成功
        if (exec.isSuccessful) {
            val body: JsonObject? = exec.body()
            advertInfo = Gson().fromJson(body, TYPE_ADVERT)
        }
    } catch (e: Exception) {
        Log.e(TAG, "get adInfo error : ${e.message}", e)
    }
    return advertInfo
}

/**
 * The loading dialog is shown before the fetch starts and is dismissed as soon as the result
 * arrives, before the null check.
 */
fun showAdvertLoadingDialog(
    context: Context,
    appPackageName: String,
    trackInfo: DialogTrackInfo?,
    downloadInfo: DownloadAppInfo?,
    widgetStatus: Int,
    appName: String,
    appIconUrl: String,
    advertCallback: AdvertLoadingDialogCallBack,
    isCpa: Boolean = true
) {
    Log.i(TAG, "showAdvertLoadingDialog: Advert Loading Dialog is showing.")
    var mymessage: String

    mymessage =
        context.getString(R.string.pa_widget_advert_loading_dialog_message)
    val bottomSheetToken = PickerViewUtils.materialDayNightToken
    val dialog = q0_2(
        context,
        if (DisplayUtil.isDarkMode(context)) {
            R.style.AlertDialog_Theme_Dark
        } else {
            R.style.AlertDialog_Theme_Light
        }
    )
    dialog.setMessage(mymessage)
    dialog.show()
    BackgroundLoader.submit { getAdvertInfo(appPackageName) }.then({ advertInfo: AdvertInfo? ->
        dialog.dismiss()
        // On a null result the user only gets a retry toast, and advertCallback is never invoked,
        // so the caller hears nothing of the failure.
        if (advertInfo == null) {
            ToastUtils.showToastRes(
                R.string.pa_picker_item_retry,
                AssistantOverlayWindow.getOverlayWindow()
            )
            return@then
        }
        showDownloadWarningDialog(
            context,
            advertInfo,
            trackInfo,
            downloadInfo,
            widgetStatus,
            appName,
            appIconUrl,
            object : DialogCallback {
                override fun onCancel() {
                    advertCallback.onCancel(advertInfo)
                }

                override fun onSure() {
                    advertCallback.onSure(advertInfo)
                }
            },
            isCpa
        )
    }, null)
}

fun showDialog(
    context: Context,
    appDownloadUrl: String?,
    appPackageName: String,
    advertInfo: AdvertInfo?,
    trackInfo: DialogTrackInfo?,
    downloadInfo: DownloadAppInfo?,
    widgetStatus: Int,
    appName: String,
    appIconUrl: String,
    dialogCallback: DialogCallback,
    advertCallback: AdvertLoadingDialogCallBack,
    isCpa: Boolean
) {
    AppLogger.logDebug(TAG, "showDialog: appDownloadUrl is $appDownloadUrl")
    // A null or empty appDownloadUrl means the advert must be fetched first; then advertInfo and
    // dialogCallback are ignored and advertCallback gets the result. Otherwise advertCallback is
    // unused. For example, "" takes the loading path, while a non-empty URL opens the warning
    // dialog at once.
    val needRequestAdInfo = TextUtils.isEmpty(appDownloadUrl)
    Log.i(TAG, "showDialog: This appWidget is Need Request adInfo is $needRequestAdInfo.")
    if (needRequestAdInfo) {
        showAdvertLoadingDialog(
            context,
            appPackageName,
            trackInfo,
            downloadInfo,
            widgetStatus,
            appName,
            appIconUrl,
            advertCallback,
            isCpa
        )
    } else {
        showDownloadWarningDialog(
            context,
            advertInfo,
            trackInfo,
            downloadInfo,
            widgetStatus,
            appName,
            appIconUrl,
            dialogCallback,
            isCpa
        )
    }
}

fun showDownloadWarningDialog(
    context: Context,
    advertInfo: AdvertInfo?,
    trackInfo: DialogTrackInfo?,
    downloadInfo: DownloadAppInfo?,
    widgetStatus: Int,
    appName: String,
    appIconUrl: String,
    dialogCallback: DialogCallback,
    isCpa: Boolean = true
) {
    Log.i(TAG, "showDownloadWarningDialog: Download Warning Dialog is showing.")
    // The exposure report is made between loading the exposure tip and loading the click tip for
    // the same bean.
    if (trackInfo != null) {
        val trackBean: DialogTrackReporter.DialogTrackBean = trackInfo.trackBean
        DialogTrackReporter.TipLoader.loadTip(trackBean, widgetStatus, trackInfo.trackExposureTip)
        AnalyticsTracker.trackExposeCommon(DialogTrackReporter(trackBean).trackParams)
        DialogTrackReporter.TipLoader.loadTip(trackBean, widgetStatus, trackInfo.trackClickTip)
    }
    //cpa广告才上报
    if (isCpa && advertInfo != null) {
        trackSDKorOneTrack(
            context, advertInfo.parameters?.trackingStrategy, advertInfo.ex,
            advertInfo.viewMonitorUrls, "view", "VIEW"
        )
    }
    PickerViewUtils.showDownloadAppDialog(
        context,
        appName,
        appIconUrl,
        widgetStatus,
        downloadInfo,
        dialogCallback
    )
}
