/*
 * Builds one of three values on demand from a loosely typed ref, and type decides which one. Type
 * 0 creates a TravelLeaveService through the service locator, type 1 reads a string resource from
 * a TravelListActivity, and any other type builds a drop-down menu for a travel item view binder.
 * The ref must match the chosen type, or the cast throws ClassCastException. The menu case
 * measures bold text at the drop-down text size to set the menu height. It then attaches an
 * arrival listener for the item before returning the menu.
 */
package com.miui.personalassistant.service.travel.network

import com.miui.personalassistant.R
import com.miui.personalassistant.service.travel.page.TravelListActivity
import com.miui.personalassistant.travelservice.item.PaCompatDropDownSingleChoiceMenu
import com.miui.personalassistant.travelservice.item.TravelItemViewBinder as TravelDropDownItem
import android.graphics.Rect
import android.graphics.Typeface
import android.text.TextPaint
import network.ServiceLocator

// type selects which value is produced from ref
class TravelSupplierFunction(val ref:Any,val type: Int) : () -> Any? {
    @Suppress("UNUSED_EXPRESSION")
    override fun invoke(): Any?
    {
        when (type)
        {
            0 -> {
                var ret = ServiceLocator.getInstance((ref as AbroadServiceRequestManager).appContext)
                    .create(TravelLeaveService::class.java) as TravelLeaveService
                return ret
            }
            1->
            {
                var ret = (ref as TravelListActivity).getString(R.string.pa_travel_select_trip_way_train)
                return ret
            }

            else -> {
                val item = ref as TravelDropDownItem
                var container = item.container;
                val mContext = container.context
                var mItemAdapter = PaCompatDropDownSingleChoiceMenu()
                // A placeholder; the real height is set below once the text has been measured.
                mItemAdapter.height = 0
                mItemAdapter.context = container.context
                mItemAdapter.width = 9

                val marginVertical = mContext.resources.getDimensionPixelSize(R.dimen.miuix_appcompat_drop_down_menu_padding_small)
                val paddingVertical = mContext.resources.getDimensionPixelSize(R.dimen.miuix_appcompat_drop_down_menu_padding_large)
                // Example: a small padding of 4 px gives margins of 64, and a large padding of 10
                // px gives paddings of 20.
                val margins = 16 * marginVertical
                val paddings = 2 * paddingVertical
                val textPaint = TextPaint()
                textPaint.textSize = mContext.resources.getDimension(R.dimen.miuix_appcompat_drop_down_item_text_size)
                textPaint.typeface = Typeface.DEFAULT_BOLD
                val rect = Rect()
                // Measures two characters of sample text, and the height of their bounds is used
                // as the height of one row.
                textPaint.getTextBounds("北京", 0, 2, rect)
                // Example: a row height of 30 with the paddings above gives a menu height of 9 ×
                // 30 + 64 + 20 = 354.
                val height = rect.height()
                // nine rows of bold text plus the menu paddings
                mItemAdapter.height = 9 * height + margins + paddings
                mItemAdapter.listener = TravelDropDownItem.ArrivalMenuListener(item)
                return mItemAdapter
            }
        }

    }

}
