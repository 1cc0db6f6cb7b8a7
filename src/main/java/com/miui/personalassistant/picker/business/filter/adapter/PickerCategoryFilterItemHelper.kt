/*
 * Switches filter items between two background drawables. The chosen one is reapplied on every
 * bind and every day/night change, after the parent helper has done its part.
 */
package com.miui.personalassistant.picker.business.filter.adapter

import android.content.Context
import android.view.View
import androidx.core.content.ContextCompat
import com.miui.personalassistant.R
import com.miui.personalassistant.picker.bean.PickerFilterListContentItem

class PickerCategoryFilterItemHelper : PickerFilterItemHelper() {
    private var mUseCardStyle = false
    fun isUseCardStyle(): Boolean {
        return mUseCardStyle
    }

    /**
     * Returns true only when the flag changes. Existing item views keep their background until the
     * next bind, mode change or applyItemStyle call.
     */
    fun setUseCardStyle(useCardStyle: Boolean): Boolean {
        if (mUseCardStyle == useCardStyle) {
            return false
        }
        mUseCardStyle = useCardStyle
        return true
    }

    override fun itemBackgroundRes(context: Context): Int {
        return if (mUseCardStyle) R.drawable.pa_category_filter_item_bg else R.drawable.pa_filter_item_bg
    }

    override fun onDayNightModeChange(itemView: View) {
        super.onDayNightModeChange(itemView)
        applyItemStyle(itemView)
    }

    override fun onBindItemData(
        position: Int,
        copySelectedPosition: Int,
        data: PickerFilterListContentItem,
        itemView: View
    ) {
        // The parent bind sets only the icon and text, so the background is set here.
        super.onBindItemData(position, copySelectedPosition, data, itemView)
        applyItemStyle(itemView)
    }

    fun applyItemStyle(itemView: View) {
        itemView.background = ContextCompat.getDrawable(
            itemView.context,
            itemBackgroundRes(itemView.context)
        )
    }
}
