/*
 * Filter-sort tab strip for the picker home that gives the newly filtered tab an activated text
 * style, chosen by whether the context is in dark mode.
 */
package com.miui.personalassistant.picker.views

import android.content.Context
import android.util.AttributeSet
import com.miui.personalassistant.R
import com.miui.personalassistant.base.BasicFilterSortView
import com.miui.personalassistant.util.DisplayUtil
import miuix.miuixbasewidget.widget.FilterSortView2

class PickerHomeFilterSortView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : BasicFilterSortView(context, attrs) {

    override fun setFilteredTab(tabView: FilterSortView2.TabView?) {
        super.setFilteredTab(tabView)

        // A null tab is still passed to super but gets no style.
        tabView?.setActivatedTextAppearance(
            if (DisplayUtil.isDarkMode(context))
                R.style.FilterSortTabView2TextAppearance_Activated_Dark
            else
                R.style.FilterSortTabView2TextAppearance_Activated_Light
        )
    }
}
