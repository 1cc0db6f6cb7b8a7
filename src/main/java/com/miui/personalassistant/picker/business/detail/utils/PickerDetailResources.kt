/*
 * Lazily loads and caches one dimension, four drawables and two accessibility strings for the
 * picker detail screen. Each getter reads its resource on the first call, stores it in a volatile
 * field and returns the field afterwards. Values are kept per instance, so the first Context
 * passed decides what is held.
 */
package com.miui.personalassistant.picker.business.detail.utils

import android.content.Context
import android.graphics.drawable.Drawable

import androidx.core.content.ContextCompat

import com.miui.personalassistant.R

class PickerDetailResources {

    /**
     * Warms all seven caches in one pass; order does not matter because no getter depends on
     * another.
     */
    fun loadResources(context: Context) {
        getErrorTipMarginTop(context)
        getBackImage(context)
        getAppIconPlaceholder(context)
        getAddContentDescForHome(context)
        getAddContentDescForAssistant(context)
        getDownloadTipForDownloading(context)
        getDownloadTipForDownload(context)
    }

    /**
     * -1 marks "not loaded": the first call reads the dimension as whole pixels and stores it
     * through apply, which returns that same value, so later calls skip resources.
     */
    fun getErrorTipMarginTop(context: Context) : Int = when(errorTipMarginTop) {
        -1 -> context.resources.getDimensionPixelSize(R.dimen.pa_layout_picker_detail_error_tip_img_margin_top).apply {
            errorTipMarginTop = this
        }
        else -> errorTipMarginTop
    }

    /**
     * Null means not loaded; if ContextCompat returns null, the !! throws a NullPointerException
     * and nothing is cached. The other drawable getters follow this pattern.
     */
    fun getBackImage(context: Context) : Drawable = when(backImage) {
        null -> ContextCompat.getDrawable(context, R.drawable.pa_picker_ic_back).apply {
            backImage = this
        }!!
        else -> backImage!!
    }

    fun getAppIconPlaceholder(context: Context) : Drawable = when(appIconPlaceholder) {
        null -> ContextCompat.getDrawable(context, R.drawable.pa_picker_detail_ic_app_icon_preview_loadingholder).apply {
            appIconPlaceholder = this
        }!!
        else -> appIconPlaceholder!!
    }

    fun getAddContentDescForHome(context: Context) : String = when(addContentDescForHome) {
        null -> context.resources.getString(R.string.pa_accessibility_picker_widget_detail_widget_add_to_desktop).apply {
            addContentDescForHome = this
        }
        else -> addContentDescForHome!!
    }

    fun getAddContentDescForAssistant(context: Context) : String = when(addContentDescForAssistant) {
        null -> context.resources.getString(R.string.pa_accessibility_picker_widget_detail_widget_add_to_minus_desktop).apply {
            addContentDescForAssistant = this
        }
        else -> addContentDescForAssistant!!
    }

     fun getDownloadTipForDownloading(context: Context) : Drawable = when(downloadTipForDownloading) {
        null -> ContextCompat.getDrawable(context, R.drawable.pa_need_download_tip_downloading).apply {
            downloadTipForDownloading = this
        }!!
        else -> downloadTipForDownloading!!
    }

    fun getDownloadTipForDownload(context: Context) : Drawable = when(downloadTipForDownload) {
        null -> ContextCompat.getDrawable(context, R.drawable.pa_need_download_tip_download).apply {
            downloadTipForDownload = this
        }!!
        else -> downloadTipForDownload!!
    }

    /**
     * Volatile makes a stored value visible across threads; two threads calling a getter at once
     * may each load the resource, and the last write is kept.
     */
    @Volatile
    private var errorTipMarginTop: Int = -1

    @Volatile
    private var backImage: Drawable? = null

    @Volatile
    private var appIconPlaceholder: Drawable? = null

    @Volatile
    private var addContentDescForHome: String? = null

    @Volatile
    private var addContentDescForAssistant: String? = null

    @Volatile
    private var downloadTipForDownloading: Drawable? = null

    @Volatile
    private var downloadTipForDownload: Drawable? = null
}
