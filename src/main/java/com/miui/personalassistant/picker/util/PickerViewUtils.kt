/*
 * Helpers shared by the picker screens for material backgrounds, image loading, color parsing,
 * bottom margins and confirmation dialogs. The material helpers first check
 * isHyperMaterialSupported. They then resolve a day/night config from the shared
 * materialDayNightToken and pick its variant by DeviceUtil2.isDarkMode. The image helpers make the
 * view visible and fall back to a placeholder drawable when the URL is empty. The dialog helpers
 * build an AdaptDarkModeDialogBuilder, show it, and then enable short-edge cutout on the returned
 * dialog's window, reporting button presses through DialogCallback wrapped in listener classes.
 */
package com.miui.personalassistant.picker.util

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import androidx.fragment.app.FragmentActivity
import app.image.ImageUtil
import app.theme.BlendColorConfig
import app.theme.MotionConstants
import com.miui.launcher.overlay.server.pane.LauncherPaneVersion
import com.miui.personalassistant.PAApplication
import com.miui.personalassistant.R
import com.miui.personalassistant.homepage.dialog.AdaptDarkModeDialogBuilder
import com.miui.personalassistant.utils.DeviceUtil2
import com.miui.personalassistant.utils.NavBarHelper
import com.miui.personalassistant.utils.PreferenceUtils
import com.miui.personalassistant.utils.WindowUtil
import com.miui.personalassistant.widget.download.NeedDownloadCardView
import com.miui.personalassistant.widget.entity.DownloadAppInfo
import miui.personalassistant.lib.dialog.AlertDialog
import miuix.theme.token.MaterialDayNightToken
import miuix.theme.token.MaterialToken

object PickerViewUtils {
    /**
     * Built once with the object; the light and dark entries take the same size and name arguments
     * and differ only in blend color and motion constant.
     */
    val materialDayNightToken = MaterialDayNightToken(
        MaterialToken.b_2(10, "bottomsheet-default", "light").run {
            c(BlendColorConfig.blendOutline)
            b(100)
            a(MotionConstants.springBouncy)
            a
        },
        MaterialToken.b_2(10, "bottomsheet-default", "dark").run {
            c(BlendColorConfig.blendScrim)
            b(100)
            a(MotionConstants.springBouncyDark)
            a
        }
    )


    fun updateHyperMaterial(context: Context, view: View) {
        if (isHyperMaterialSupported(context)) {
            // The config resolved from the token can be null; in that case nothing is applied and
            // a warning is logged.
            val materialDayNightConfig = miuix.core.util.p_2.a(materialDayNightToken)
            if (materialDayNightConfig == null) {
                Log.w("l0", "updateHyperMaterial failed: materialDayNightConfig is null")
                return
            }
            // The argument passed to b is true whenever dark mode is off.
            miuix.core.util.m_2.b(
                view,
                materialDayNightConfig.b(!DeviceUtil2.isDarkMode())
            )
        }
    }

    /**
     * Unlike updateHyperMaterial, a null config here skips only the color step, and the calls
     * before and after it still run.
     */
    fun applyHyperMaterial(context: Context, view: View) {
        if (isHyperMaterialSupported(context)) {
            miuix.core.util.s_2.v(view, true)
            val materialDayNightConfig = miuix.core.util.p_2.a(materialDayNightToken)
            if (materialDayNightConfig == null) {
                Log.w("l0", "applyHyperMaterial failed: materialDayNightConfig is null")
            } else {
                miuix.core.util.m_2.b(
                    view,
                    materialDayNightConfig.b(!DeviceUtil2.isDarkMode())
                )
            }
            miuix.core.util.s_2.j(1, view)
            // Sets the background blur enhance flag through reflection, caching the looked-up method
            if (miuix.core.util.m_2.e()) {
                try {
                    // The reflected View method is looked up once and cached in s_2.r; a failure
                    // in either lookup or invoke clears the cache, so the next call tries again.
                    if (miuix.core.util.s_2.r == null) {
                        miuix.core.util.s_2.r = View::class.java.getMethod(
                            "setMiBackgroundBlurEnhanceFlag",
                            Int::class.javaPrimitiveType,
                            Int::class.javaPrimitiveType
                        )
                    }
                    miuix.core.util.s_2.r.invoke(view, 1, 1)
                } catch (e: Exception) {
                    miuix.core.util.s_2.r = null
                }
            }
            miuix.core.util.s_2.d(view)
        }
    }

    fun isHyperMaterialSupported(context: Context): Boolean {
        // All three checks must hold and are short-circuited; a LauncherPaneVersion below 3
        // disables every material helper here.
        return miuix.core.util.m_2.e()
                && miuix.core.util.m_2.c(context)
                && LauncherPaneVersion.getVersion() >= 3
    }

    /**
     * Dark text is used only in dark mode and only when non-empty; otherwise the light text is
     * returned, which may itself be null.
     */
    fun selectTextByMode(lightText: String?, darkText: String?) = if (DeviceUtil2.isDarkMode() && !darkText.isNullOrEmpty()) {
        darkText
    } else {
        lightText
    }

    fun isDownloadWarnNeeded(): Boolean {
        // A missing start time defaults to 0, so the elapsed time is huge and the warning is due.
        // Otherwise it is due once 600000 ms have passed; for example, a stored 1000 and a current
        // 601000 give exactly 600000 and true.
        val lastWaitTime = System.currentTimeMillis() - PreferenceUtils.preferences.getLong("key_download_maml_never_warn_wait_wlan_start_time", 0L)
        return lastWaitTime >= 600000L
    }

    @ColorInt
    fun parseColorString(colorValue: String?): Int? {
        return try {
            // Only strings starting with # are parsed, so FF0000 gives null without an exception,
            // while a malformed value such as #GG is caught below and also gives null.
            if (!colorValue.isNullOrEmpty() && colorValue.startsWith("#")) {
                Color.parseColor(colorValue)
            } else {
                null
            }
        } catch (e: Exception) {
            Log.e("l0", "parseColorString failed", e)
            null
        }
    }

    fun loadImageWithPlaceholder(
        cornerRadius: Int,
        @DrawableRes defaultRes: Int,
        @DrawableRes defaultResSmall: Int,
        view: ImageView?,
        url: String?
    ) {
        if (view == null) {
            return
        }
        // A null or empty URL loads the full-size default drawable directly, while a URL goes
        // through loadWithSize with both placeholders; either way the view is made visible first.
        if (TextUtils.isEmpty(url)) {
            view.visibility = View.VISIBLE
            ImageUtil.loadResource(view, defaultRes, cornerRadius)
        } else {
            view.visibility = View.VISIBLE
            ImageUtil.loadWithSize(cornerRadius, defaultRes, defaultResSmall, view, url)
        }
    }

    fun loadStreamImage(cornerRadius: Int, view: ImageView?, url: String?) {
        if (view == null) {
            return
        }
        // Both placeholder slots use the same stream drawable.
        loadImageWithScale(cornerRadius, R.drawable.pa_picker_ic_stream_placeholder, R.drawable.pa_picker_ic_stream_placeholder, view, url)
    }

    fun loadImageWithScale(
        cornerRadius: Int,
        @DrawableRes defaultRes: Int,
        @DrawableRes defaultResSmall: Int,
        view: ImageView?,
        url: String?
    ) {
        if (view == null) {
            return
        }
        if (TextUtils.isEmpty(url)) {
            view.visibility = View.VISIBLE
            ImageUtil.loadResource(view, defaultRes, cornerRadius)
        } else {
            view.visibility = View.VISIBLE
            val scaleType = view.scaleType
            // Crop and fit-XY scale types load at 0.8, and any other scale type loads at 1.
            val scaleValue = if (scaleType == ImageView.ScaleType.CENTER_CROP ||
                scaleType == ImageView.ScaleType.FIT_XY
            ) {
                0.8f
            } else {
                1f
            }
            // url cannot be null here because TextUtils.isEmpty returned false for it.
            ImageUtil.loadScaled(url!!, view, cornerRadius, defaultRes, defaultResSmall, scaleValue)
        }
    }

    fun loadStreamImageAlt(cornerRadius: Int, view: ImageView?, url: String?) {
        if (view == null) {
            return
        }
        // Uses the same placeholder and loader as loadStreamImage.
        loadImageWithScale(cornerRadius, R.drawable.pa_picker_ic_stream_placeholder, R.drawable.pa_picker_ic_stream_placeholder, view, url)
    }

    fun applyNavBarBottomMargin(view: View?) {
        if (view == null) {
            return
        }
        val layoutParams = view.layoutParams
        // Views without margin layout parameters are left untouched.
        if (layoutParams is ViewGroup.MarginLayoutParams) {
            val margin = layoutParams
            NavBarHelper.getInstance(view.context).apply {
                // The cached height is refreshed before mNavBarHeight is read, so the margin
                // reflects the current navigation bar.
                updateNavBarHeight()
                margin.bottomMargin = mNavBarHeight
            }
            // Reassigning the same params object makes the view request a new layout with the
            // changed margin.
            view.layoutParams = layoutParams
        }
    }

    /**
     * Inflates the download dialog body and fills in the icon, name and warning text. Confirm is
     * bound to SureClickListener and cancel to DialogClickListener with code 0, and both report
     * through the listener.
     */
    fun showDownloadAppDialog(context: Context, appName: String, iconUrl: String, type: Int, downloadAppInfo: DownloadAppInfo?, listener: DialogCallback) {
        val contentView = LayoutInflater.from(context).inflate(R.layout.pa_layout_download_app_dialog_view, null).apply {
            val ivAppIcon = requireViewById<ImageView>(R.id.recommend_app_icon)
            ImageUtil.loadIntoTargetDefaults(
                context.resources.getDimensionPixelSize(R.dimen.pa_recommend_download_icon_radius),
                0,
                24,
                ivAppIcon,
                iconUrl
            )

            requireViewById<TextView>(R.id.recommend_download_title).text = appName
            requireViewById<TextView>(R.id.recommend_download_desc).text = NeedDownloadCardView.getWarningDialogMessage(
                PAApplication.instance,
                true,
                type,
                appName
            )
            val downloadInfoContainer = requireViewById<LinearLayout>(R.id.ll_download_info)

            // With no download info, the whole info row is hidden and its children are not
            // touched.
            if (downloadAppInfo == null) {
                downloadInfoContainer.visibility = View.GONE
            } else {
                // If the publisher or version is empty the info row is hidden, but its texts and
                // click listeners are still set below.
                if (TextUtils.isEmpty(downloadAppInfo.appPublisherName) || TextUtils.isEmpty(downloadAppInfo.appVersionName)) {
                    downloadInfoContainer.visibility = View.GONE
                }
                requireViewById<TextView>(R.id.tv_app_version).text = String.format(
                    context.getString(R.string.pa_widget_need_download_version),
                    downloadAppInfo.appVersionName
                )
                requireViewById<TextView>(R.id.tv_app_publisher).text = downloadAppInfo.appPublisherName
                requireViewById<TextView>(R.id.tv_app_privacy).setOnClickListener(PrivacyUrlClickListener(context, downloadAppInfo))
                requireViewById<TextView>(R.id.tv_app_permission).setOnClickListener(PermissionUrlClickListener(context, downloadAppInfo))
            }
        }

        AdaptDarkModeDialogBuilder(context).apply {
            params.view = contentView
            params.positiveButtonText = context.getString(R.string.pa_widget_need_download_dialog_confirm)
            params.positiveButtonListener = SureClickListener(listener)
            params.negativeButtonText = context.getString(R.string.pa_widget_need_download_dialog_cancel)
            params.negativeButtonListener = DialogClickListener(listener, 0)
            if (context is Activity) {
                registerComponentCallbacks(null)
            }
        }.showDialog().apply {
            // The window is taken from the dialog that showDialog returns, so this step follows
            // showing.
            WindowUtil.enableShortEdgeCutout(window)
        }
    }

    fun showDownloadMamlDialog(context: Context, downloadSize: Long, callback: DialogCallback): AlertDialog {
        // Sizes are in KB, and values of 1024 and up show as rounded whole MB; for example, 1536
        // gives 1.5 and so 2 MB, while 1023 stays 1023 KB.
        val size = if (downloadSize >= 1024L) {
            "${Math.round(downloadSize.toFloat() / 1024)} MB"
        } else {
            "$downloadSize KB"
        }

        // The shown dialog is returned so callers keep a handle to it.
        return AdaptDarkModeDialogBuilder(context).apply {
            setTitle(R.string.pa_picker_detail_download_maml_dialog_title)
            params.message = context.getString(R.string.pa_picker_detail_download_maml_dialog_message, size)
            // The checkbox starts checked.
            params.isChecked = true
            params.checkBoxMessage = context.getString(R.string.pa_picker_detail_download_maml_dialog_checkbox_text, 10)
            // The button slots run opposite to the resource names: the string named cancel sits in
            // the positive slot with WlanWarnDialogClickListener, and the confirm string sits in
            // the negative slot with SureClickListener. Keep each string paired with its listener
            // when editing.
            setPositiveButton(R.string.pa_picker_detail_download_maml_dialog_cancel, WlanWarnDialogClickListener(callback))
            // Dismissal without a button goes to DialogCancelListener.
            params.onCancelListener = DialogCancelListener(callback)
            setNegativeButton(
                R.string.pa_picker_detail_download_maml_dialog_confirm,
                SureClickListener(callback)
            )
            if (context is Activity) {
                registerComponentCallbacks(null)
            }
        }.showDialog().apply {
            WindowUtil.enableShortEdgeCutout(window)
        }
    }

    /**
     * Formats the description with 20 and shows a dialog whose cancel button has no listener
     * attached and whose confirm button goes to AccountSyncClickListener. The shown dialog is the
     * return value.
     */
    fun showTooManyDevicesDialog(activity: FragmentActivity) = String.format(
        activity.resources.getString(R.string.pa_picker_purchase_fail_too_many_device_dialog_desc),
        20
    ).let { message ->
        AdaptDarkModeDialogBuilder(activity).apply {
            setTitle(R.string.pa_picker_purchase_fail_too_many_device_dialog_title)
            params.message = message
            setPositiveButton(
                R.string.pa_picker_purchase_fail_too_many_device_dialog_cancel,
                null
            )
            setNegativeButton(
                R.string.pa_picker_purchase_fail_too_many_device_dialog_confirm,
                AccountSyncClickListener(activity)
            )
            // There is no Activity check here, because the parameter is always a FragmentActivity.
            registerComponentCallbacks(null)
        }.showDialog().apply {
            WindowUtil.enableShortEdgeCutout(window)
        }
    }

    /**
     * Receives the outcome of the download dialogs through the listener wrappers they are given.
     */
    interface DialogCallback {
        fun onCancel()
        fun onSure()
    }
}
