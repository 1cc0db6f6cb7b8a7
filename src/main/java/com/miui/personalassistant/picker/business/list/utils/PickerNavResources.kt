/*
 * Caches a layout inflater and two drawables so picker navigation items can reuse them.
 * loadResources fills all three once on the IO dispatcher. Each obtain method creates its value on
 * demand when the field is null, so it works before loading and after clearResources. The fields
 * are volatile, so values written on the IO thread are visible to other threads.
 */
package com.miui.personalassistant.picker.business.list.utils

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.Log
import android.view.LayoutInflater
import androidx.core.content.ContextCompat
import com.miui.personalassistant.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class PickerNavResources {

    @Volatile
    private var mLayoutInflater: LayoutInflater? = null

    @Volatile
    private var mAppIconPlaceholder: Drawable? = null

    @Volatile
    private var mItemSelectedBackground: Drawable? = null

    @Volatile
    private var hasLoaded = false

    /**
     * hasLoaded stays true here, so a later loadResources returns at once and the obtain methods
     * rebuild each value lazily.
     */
    fun clearResources() {
        mLayoutInflater = null
        mAppIconPlaceholder = null
        mItemSelectedBackground = null
    }

    suspend fun loadResources(context: Context) {
        if (hasLoaded) return
        withContext(Dispatchers.IO) {
            Log.i("PickerNavResources", "loadResources")
            obtainLayoutInflater(context)
            obtainAppIconPlaceholder(context)
            obtainSelectedBackground(context)
            // The flag is set only after all three lookups return, so an exception leaves it false
            // and the next call retries.
            hasLoaded = true
        }
    }

    fun obtainAppIconPlaceholder(context: Context): Drawable {
        if (this.mAppIconPlaceholder == null) {
            this.mAppIconPlaceholder = ContextCompat.getDrawable(
                context,
                R.drawable.pa_picker_ic_preview_loadingholder
            )
        }
        // Throws if ContextCompat.getDrawable returned null for the resource.
        return this.mAppIconPlaceholder!!
    }

    fun obtainLayoutInflater(context: Context): LayoutInflater {
        if (this.mLayoutInflater == null) {
            this.mLayoutInflater = LayoutInflater.from(context)
        }
        return this.mLayoutInflater!!
    }

    fun obtainSelectedBackground(context: Context): Drawable {
        if (this.mItemSelectedBackground == null) {
            this.mItemSelectedBackground = ContextCompat.getDrawable(
                context,
                R.drawable.pa_picker_nav_item_background
            )
        }
        return this.mItemSelectedBackground!!
    }
}
