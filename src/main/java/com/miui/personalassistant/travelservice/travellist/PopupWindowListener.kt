package com.miui.personalassistant.travelservice.travellist

import miuix.popupwidget.widget.DropDownPopupWindow

/**
 * Runs when the arrival station menu's window goes away: the menu lets go of it, so the next show
 * builds a fresh one.
 */
class PopupWindowListener(private val menu: PaCompatDropDownSingleChoiceMenu) : DropDownPopupWindow.c_2() {
    override fun a() {
        menu.popupWindow = null
    }
}
