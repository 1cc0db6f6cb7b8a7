package com.miui.personalassistant.travelservice.travellist

import android.view.View
import android.widget.AdapterView

/**
 * A pick in the arrival station menu: the menu remembers it, tells its listener and closes.
 */
class MenuItemClickListener(private val menu: PaCompatDropDownSingleChoiceMenu) : AdapterView.OnItemClickListener {
    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        menu.selectedIndex = position
        menu.listener?.onItemSelected(menu, position)
        menu.popupWindow?.d()
    }
}
