/*
 * Lazily loads and caches three drawables and one string for the search center adapter. Each
 * getter reads its resource through the passed context on first use and returns the cached value
 * after that. The constructor calls load, so a non-null context warms all four values up front.
 * clear drops only the drawables, so the next getter calls reload them from whatever context they
 * receive, while the string stays cached.
 */
package com.miui.personalassistant.picker.business.search.adapter

import android.content.Context
import android.graphics.drawable.Drawable

import androidx.core.content.ContextCompat

import com.miui.personalassistant.R

class SearchCenterAdapterResources(context: Context?) {

    private var appIconErrorDrawable: Drawable? = null

    private var backgroundInLargeScreen: Drawable? = null

    private var backgroundInSmallScreen: Drawable? = null

    private var widgetCountDesc: String? = null

    /**
     * widgetCountDesc is not reset here, so the string loaded first survives a clear.
     */
    fun clear() {
        appIconErrorDrawable = null
        backgroundInLargeScreen = null
        backgroundInSmallScreen = null
    }

    /**
     * If getDrawable yields null, nothing is cached and the next call tries again.
     */
    internal fun getAppIconErrorDrawable(context: Context): Drawable? {
        if (appIconErrorDrawable == null) {
            appIconErrorDrawable = ContextCompat.getDrawable(context, R.drawable.pa_picker_ic_preview_loadingholder)
        }
        return appIconErrorDrawable
    }

    internal fun getBackgroundInLargeScreen(context: Context): Drawable? {
        if (backgroundInLargeScreen == null) {
            backgroundInLargeScreen = ContextCompat.getDrawable(context, R.drawable.pa_picker_nav_item_background)
        }
        return backgroundInLargeScreen
    }

    internal fun getBackgroundInSmallScreen(context: Context): Drawable? {
        if (backgroundInSmallScreen == null) {
            backgroundInSmallScreen = ContextCompat.getDrawable(context, R.drawable.pa_picker_selector_item_app)
        }
        return backgroundInSmallScreen
    }

    internal fun getWidgetCountDesc(context: Context): String {
        // The elvis operator returns the cached string, or loads it and stores it through also.
        return widgetCountDesc ?: context.getString(R.string.pa_picker_list_app_widget_count).also {
            widgetCountDesc = it
        }
    }

    /**
     * A null context does nothing and leaves every value to be loaded lazily by its getter.
     */
    fun load(context: Context?) {
        context?.let {
            getAppIconErrorDrawable(it)
            getWidgetCountDesc(it)
            getBackgroundInLargeScreen(it)
            getBackgroundInSmallScreen(it)
        }
    }

    init {
        load(context)
    }
}
