/*
 * Builds one of three values on demand, chosen by kind: 0 wraps the editor helper's mHorizontalVp
 * in a ViewPager2Helper, 1 reads a localized string from the travel list activity, and any other
 * kind builds a drop-down menu for a travel item binder. The target is cast to the type its kind
 * expects, so a mismatched pair throws ClassCastException only when invoke runs.
 */
package com.miui.personalassistant.picker.business.detail.utils

import android.graphics.Rect
import android.graphics.Typeface
import android.text.TextPaint
import com.miui.personalassistant.R
import com.miui.personalassistant.service.travel.page.TravelListActivity
import com.miui.personalassistant.travelservice.item.PaCompatDropDownSingleChoiceMenu
import com.miui.personalassistant.travelservice.item.TravelItemViewBinder
import functions.NoArgSupplier

internal class PickerDetailSupplier(
    private val target: Any?,
    private val kind: Int
) : NoArgSupplier {
    override fun invoke(): Any? {
        return when (kind) {
            0 -> ViewPager2Helper((target as PickerDetailEditorHelper).mHorizontalVp)
            1 -> (target as TravelListActivity).getString(R.string.pa_travel_select_trip_way_flight)
            else -> {
                target as TravelItemViewBinder
                val context = target.container.context
                PaCompatDropDownSingleChoiceMenu().also {
                    it.height = 0
                    it.context = context
                    it.maxVisibleItemCount = 9
                    val widthOffset = context.resources.getDimensionPixelSize(R.dimen.miuix_appcompat_drop_down_menu_padding_small)
                    val minWidth = context.resources.getDimensionPixelSize(R.dimen.miuix_appcompat_drop_down_menu_padding_large)
                    val textPaint = TextPaint()
                    textPaint.textSize = context.resources.getDimension(R.dimen.miuix_appcompat_drop_down_item_text_size)
                    textPaint.typeface = Typeface.DEFAULT_BOLD

                    val textBounds = Rect()
                    // Measures a fixed sample string in a bold font at the item text size, and its
                    // bounds height is the per-row unit in the height formula below.
                    textPaint.getTextBounds("北京", 0, "北京".length, textBounds)

                    // For example, a 40 px text height with widthOffset 8 and minWidth 20 gives
                    // 40*9 + 8*16 + 20*2 = 528 px, which replaces the 0 set above.
                    it.height = textBounds.height() * 9 + widthOffset * 16 + minWidth * 2
                    it.listener = TravelItemViewBinder.ArrivalMenuListener(target)
                }
            }
        }
    }
}
