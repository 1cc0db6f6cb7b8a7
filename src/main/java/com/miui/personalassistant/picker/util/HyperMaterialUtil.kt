/*
 * Gathers picker UI helpers: applying a day/night bottom-sheet material to views on supported
 * devices, loading images with placeholders, fitting views above the navigation bar, picking
 * night-mode text, parsing colors, and building the download and device-limit dialogs. The
 * material path is gated by isHyperMaterialSupported. It then uses the shared hyperMaterialToken,
 * built once when the object initializes, which both applyHyperMaterial and updateHyperMaterial
 * pass to p_2.a to get their day/night config. The image helpers funnel into
 * loadImageWithPlaceholderAndScale or loadImageWithPlaceholder, both of which hand off to
 * ImageUtil. Each dialog is built with AdaptDarkModeDialogBuilder and shown, then cutout mode is
 * enabled on its window.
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
import com.miui.personalassistant.PAApplication
import com.miui.personalassistant.R
import com.miui.personalassistant.homepage.dialog.AdaptDarkModeDialogBuilder
import com.miui.personalassistant.utils.DeviceUtils2
import com.miui.personalassistant.utils.NavBarHelper
import com.miui.personalassistant.utils.WindowUtils
import com.miui.personalassistant.utils.ZipUtils
import com.miui.personalassistant.widget.download.NeedDownloadCardView
import com.miui.personalassistant.widget.entity.DownloadAppInfo
import app.image.ImageUtil
import material.ColorRole
import material.ElevationLevel
import miui.personalassistant.lib.dialog.AlertDialog
import miuix.core.util.m_2
import miuix.core.util.p_2
import miuix.core.util.r_2
import miuix.theme.token.MaterialDayNightToken
import miuix.theme.token.MaterialToken
import app.privacy.PreferenceStore

object HyperMaterialUtil {

    /**
     * Receives the user's choice from the dialogs below; it is handed to the click and cancel
     * listener objects they attach.
     */
    interface DialogActionListener {
        fun onSure()
        fun onCancel()
    }

    /**
     * Both checks on m_2 must pass before the OS version code is read, and that code must then be
     * at least 3; any failing check returns false.
     */
    @JvmStatic
    fun isHyperMaterialSupported(context: Context?): Boolean {
        if (!m_2.d() || !m_2.c(context)) {
            return false
        }
        return ZipUtils.getOsVersionCode() >= 3
    }

    /**
     * Shared token used by both material methods; it is assigned once in the init block, which
     * runs when the object is first accessed.
     */
    @JvmField
    val hyperMaterialToken: MaterialDayNightToken

    /**
     * Builds the light and dark tokens the same way, differing only in the name argument, color
     * role and elevation level, then pairs them into one day/night token.
     */
    init {
        val lightBuilder = MaterialToken.b_2(10, "bottomsheet-default", "light")
        lightBuilder.c(ColorRole.LIGHT_BOTTOM_SHEET)
        lightBuilder.b(100)
        lightBuilder.a(ElevationLevel.LIGHT)
        val lightToken: MaterialToken = lightBuilder.a
        val darkBuilder = MaterialToken.b_2(10, "bottomsheet-default", "dark")
        darkBuilder.c(ColorRole.DARK_BOTTOM_SHEET)
        darkBuilder.b(100)
        darkBuilder.a(ElevationLevel.DARK)
        val darkToken: MaterialToken = darkBuilder.a
        hyperMaterialToken = MaterialDayNightToken(lightToken, darkToken)
    }

    /**
     * Does nothing unless isHyperMaterialSupported allows it. The steps run in order: r_2.v, the
     * day/night config, r_2.j, the blur flag call and finally r_2.d. A null config only logs a
     * warning, and the remaining steps still run.
     */
    @JvmStatic
    fun applyHyperMaterial(context: Context?, view: View?) {
        if (isHyperMaterialSupported(context)) {
            r_2.v(view, true)
            val config = p_2.a(hyperMaterialToken)

            if (config == null) {
                Log.w("m0", "applyHyperMaterial failed: materialDayNightConfig is null")
            } else {
                // Night mode is read on every call, not cached, so a later call picks up a theme
                // change.
                val isNightMode = DeviceUtils2.isNightMode()
                m_2.b(view, config.b(!isNightMode))
            }

            r_2.j(1, view)

            // The blur flag step also needs a non-null view and the m_2.d() check to pass again.
            if (view != null && m_2.d()) {
                try {
                    // Look up the blur enhance flag setter once and cache it
                    if (r_2.r == null) {
                        val clazzView = java.lang.Integer.TYPE
                        r_2.r = View::class.java.getMethod(
                            "setMiBackgroundBlurEnhanceFlag", clazzView, clazzView
                        )
                    }
                    // The cached setter is called with 1 for both of its int arguments.
                    r_2.r.invoke(view, 1, 1)
                } catch (e: Exception) {
                    // Any lookup or call failure, such as the method being absent on this View,
                    // clears the cache so that the next call retries the lookup; the exception is
                    // otherwise swallowed.
                    r_2.r = null
                }
            }
            r_2.d(view)
        }
    }

    /**
     * Repeats only the day/night config step of applyHyperMaterial, with the same support gate and
     * null-config warning. A second call therefore re-reads night mode and reapplies the config
     * without redoing the other setup steps.
     */
    @JvmStatic
    fun updateHyperMaterial(context: Context?, view: View?) {
        if (isHyperMaterialSupported(context)) {
            val config = p_2.a(hyperMaterialToken)
            if (config == null) {
                Log.w("m0", "updateHyperMaterial failed: materialDayNightConfig is null")
            } else {
                val isNightMode = DeviceUtils2.isNightMode()
                m_2.b(view, config.b(!isNightMode))
            }
        }
    }

    /**
     * A null view is ignored. Both branches make the view visible. A null or empty URL loads the
     * placeholder resource with the given corner radius instead of fetching anything.
     */
    @JvmStatic
    fun loadImageWithPlaceholderAndScale(
        radius: Int,
        @DrawableRes placeholderId: Int,
        @DrawableRes errorId: Int,
        imageView: ImageView?,
        imageUrl: String?
    ) {
        if (imageView == null) return
        if (TextUtils.isEmpty(imageUrl)) {
            imageView.visibility = View.VISIBLE
            ImageUtil.loadResource(imageView, placeholderId, radius)
        } else {
            imageView.visibility = View.VISIBLE
            // Views that crop or stretch (CENTER_CROP, FIT_XY) get a width scale of 0.8 passed to
            // ImageUtil.loadScaled; any other scale type, for example FIT_CENTER, gets 1.0.
            val widthScale: Float = when (imageView.scaleType) {
                ImageView.ScaleType.CENTER_CROP, ImageView.ScaleType.FIT_XY -> 0.8f
                else -> 1.0f
            }
            ImageUtil.loadScaled(imageUrl, imageView, radius, placeholderId, errorId, widthScale)
        }
    }

    /**
     * Follows the same flow as loadImageWithPlaceholderAndScale but without the scale-type width
     * factor; a non-empty URL goes straight to ImageUtil.loadIntoTarget.
     */
    @JvmStatic
    fun loadImageWithPlaceholder(
        radius: Int,
        @DrawableRes placeholderId: Int,
        @DrawableRes errorId: Int,
        imageView: ImageView?,
        imageUrl: String?
    ) {
        if (imageView == null) return
        if (TextUtils.isEmpty(imageUrl)) {
            imageView.visibility = View.VISIBLE
            ImageUtil.loadResource(imageView, placeholderId, radius)
        } else {
            imageView.visibility = View.VISIBLE
            ImageUtil.loadIntoTarget(radius, placeholderId, errorId, imageView, imageUrl)
        }
    }

    /**
     * Uses the stream placeholder drawable for both the loading image and the error image.
     */
    @JvmStatic
    fun loadDefaultImage(radius: Int, imageView: ImageView?, imageUrl: String?) {
        if (imageView == null) return
        loadImageWithPlaceholderAndScale(
            radius,
            R.drawable.pa_picker_ic_stream_placeholder,
            R.drawable.pa_picker_ic_stream_placeholder,
            imageView,
            imageUrl
        )
    }

    /**
     * Takes the same arguments and behaves the same as loadDefaultImage.
     */
    @JvmStatic
    fun loadFallbackImage(radius: Int, imageView: ImageView?, imageUrl: String?) {
        if (imageView == null) return
        loadImageWithPlaceholderAndScale(
            radius,
            R.drawable.pa_picker_ic_stream_placeholder,
            R.drawable.pa_picker_ic_stream_placeholder,
            imageView,
            imageUrl
        )
    }

    /**
     * Sets the view's bottom margin to the navigation bar height; null views and layout params
     * without margins are left unchanged.
     */
    @JvmStatic
    fun applyNavBarBottomMargin(view: View?) {
        view?.let {
            val params = it.layoutParams
            if (params is ViewGroup.MarginLayoutParams) {
                val navBarHelper = NavBarHelper.getInstance(it.context)
                // Refreshes the helper's height before mNavBarHeight is read, so the margin
                // reflects the current bar rather than a value stored earlier.
                navBarHelper.updateNavBarHeight()
                params.bottomMargin = navBarHelper.mNavBarHeight
                // Reassigning the params makes the view request a new layout, so the changed
                // margin takes effect.
                it.layoutParams = params
            }
        }
    }

    /**
     * Returns nightText only in night mode and only when it is non-empty; otherwise it returns
     * defaultText, which may itself be null. Example: in night mode with nightText "" the result
     * falls back to defaultText.
     */
    @JvmStatic
    fun getPreferredText(defaultText: String?, nightText: String?): String? {
        return if (!DeviceUtils2.isNightMode() || TextUtils.isEmpty(nightText)) defaultText else nightText!!
    }

    /**
     * Returns null for null, empty, or strings not starting with '#', e.g. "red". A malformed hex
     * such as "#12" makes Color.parseColor throw; the exception is logged and the result is also
     * null.
     */
    @JvmStatic
    @ColorInt
    fun parseColorSafely(color: String?): Int? {
        return try {
            if (!TextUtils.isEmpty(color) && color!!.startsWith("#")) Color.parseColor(color) else null
        } catch (e: Exception) {
            Log.e("m0", "parseColorString failed", e)
            null
        }
    }

    /**
     * True once at least 10 minutes (600000 ms) have passed since the stored start time. With no
     * stored time, the default 0 makes the difference the whole current epoch time, so the result
     * is true. A start time later than now gives a negative difference and false.
     */
    @JvmStatic
    fun isNeverWarnWaitWlanExpired(): Boolean =
        System.currentTimeMillis() -
                PreferenceStore.prefs.getLong(
                    "key_download_maml_never_warn_wait_wlan_start_time",
                    0
                ) >= 10 * 60 * 1000L

    /**
     * Inflates the app download view, fills it from the arguments and shows it; the chosen action
     * reaches listener through the two button listeners, both built with 0.
     */
    @JvmStatic
    fun showDownloadAppDialog(
        context: Context,
        cardTitle: String,
        iconUrl: String,
        appSize: Int,
        appInfo: DownloadAppInfo?,
        listener: DialogActionListener
    ) {
        val dialogView =
            LayoutInflater.from(context).inflate(R.layout.pa_layout_download_app_dialog_view, null)
        val recommendIcon: ImageView = dialogView.requireViewById(R.id.recommend_app_icon)
        val radius =
            context.resources.getDimensionPixelSize(R.dimen.pa_recommend_download_icon_radius)
        ImageUtil.loadIntoTargetDefaults(
            radius,
            0,
            24,
            recommendIcon,
            iconUrl
        )

        val titleView: TextView = dialogView.requireViewById(R.id.recommend_download_title)
        val descView: TextView = dialogView.requireViewById(R.id.recommend_download_desc)
        val publisherView: TextView = dialogView.requireViewById(R.id.tv_app_publisher)
        val protocolView: TextView = dialogView.requireViewById(R.id.tv_app_privacy)
        val permissionView: TextView = dialogView.requireViewById(R.id.tv_app_permission)
        val versionView: TextView = dialogView.requireViewById(R.id.tv_app_version)
        val downloadInfoLayout: LinearLayout = dialogView.requireViewById(R.id.ll_download_info)

        titleView.text = cardTitle
        descView.text = NeedDownloadCardView.getWarningDialogMessage(
            PAApplication.sInstance, true, appSize, cardTitle
        )

        // The publisher/version block is hidden when appInfo is null or when either field is
        // empty. When appInfo exists, the texts and the privacy/permission click handlers are
        // still set.
        if (appInfo != null) {
            if (TextUtils.isEmpty(appInfo.appPublisherName) || TextUtils.isEmpty(appInfo.appVersionName)) {
                downloadInfoLayout.visibility = View.GONE
            }
            versionView.text = String.format(
                context.getString(R.string.pa_widget_need_download_version),
                appInfo.appVersionName
            )
            publisherView.text = appInfo.appPublisherName
            protocolView.setOnClickListener(PrivacyUrlClickListener(context, appInfo))
            permissionView.setOnClickListener(PermissionUrlClickListener(context, appInfo))
        } else {
            downloadInfoLayout.visibility = View.GONE
        }

        AdaptDarkModeDialogBuilder(context).apply {
            params.view = dialogView
            params.positiveButtonText = context.getString(R.string.pa_widget_need_download_dialog_confirm)
            params.positiveButtonListener = InstallDialogClickListener(listener, 0)
            params.negativeButtonText = context.getString(R.string.pa_widget_need_download_dialog_cancel)
            params.negativeButtonListener = JumpInstallClickListener(listener, 0)
            if (context is Activity) {
                setOnDismissListener(null)
            }
            // show() creates and displays the dialog; cutout mode is enabled on its window
            // afterwards.
            WindowUtils.enableCutoutMode(show().getWindow())
        }
    }

    /**
     * Builds, shows and returns the maml download confirmation; atomicGroupSize is shown as KB.
     */
    @JvmStatic
    fun createMamlDownloadDialog(
        context: Context,
        atomicGroupSize: Long,
        listener: DialogActionListener
    ): AlertDialog {
        // Sizes of 1024 KB and up are shown in whole MB, rounded to nearest: 1536 becomes 1.5 and
        // rounds to "2 MB", and 1024 gives "1 MB". Smaller sizes show the raw value, e.g. "1023
        // KB".
        val sizeStr = if (atomicGroupSize >= 1024) {
            "${
                java.lang.Math.round(atomicGroupSize / 1024.0f)
            } MB"
        } else {
            "${atomicGroupSize} KB"
        }
        return AdaptDarkModeDialogBuilder(context).apply {
            setTitle(R.string.pa_picker_detail_download_maml_dialog_title)
            params.message =
                context.getString(R.string.pa_picker_detail_download_maml_dialog_message, sizeStr)
            val checkboxText = context.getString(
                R.string.pa_picker_detail_download_maml_dialog_checkbox_text,
                10
            )
            // The checkbox starts checked.
            params.isChecked = true
            params.checkBoxMessage = checkboxText
            setNegativeButton(
                R.string.pa_picker_detail_download_maml_dialog_cancel,
                DialogClickHandler(listener, 0)
            )
            // Cancelling the dialog, apart from the negative button, reports to the listener
            // through PickerCancelListener.
            params.onCancelListener = PickerCancelListener(listener)
            setPositiveButton(
                R.string.pa_picker_detail_download_maml_dialog_confirm,
                NeverWarnClickListener(listener)
            )
            if (context is Activity) {
                setOnDismissListener(null)
            }
        }.show().apply {
            WindowUtils.enableCutoutMode(window)
        }
    }

    /**
     * Shows and returns the dialog for a purchase that failed because of too many devices, with 20
     * formatted into its description. The negative button has no listener, and the positive one
     * hands the activity to AccountSyncClickListener.
     */
    @JvmStatic
    fun createTooManyDevicesDialog(activity: FragmentActivity): AlertDialog {
        val desc = String.format(
            activity.resources.getString(R.string.pa_picker_purchase_fail_too_many_device_dialog_desc),
            20
        )
        return AdaptDarkModeDialogBuilder(activity).apply {
            setTitle(R.string.pa_picker_purchase_fail_too_many_device_dialog_title)
            params.message = desc
            setNegativeButton(
                R.string.pa_picker_purchase_fail_too_many_device_dialog_cancel,
                null
            )
            setPositiveButton(
                R.string.pa_picker_purchase_fail_too_many_device_dialog_confirm,
                AccountSyncClickListener(activity)
            )
            setOnDismissListener(null)
        }.show().apply {
            WindowUtils.enableCutoutMode(window)
        }
    }
}
