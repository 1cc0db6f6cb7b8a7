/*
 * Callback invoked when a Selectable is chosen, passing its optional card plus page and position.
 */
package com.miui.personalassistant.picker.cards.delegate

import com.miui.personalassistant.picker.core.bean.Card
import app.picker.bigwidget.Selectable

interface OnSelectListener {
    fun onSelect(
        card: Card?,
        page: Int,
        position: Int,
        selectable: Selectable
    )
}
