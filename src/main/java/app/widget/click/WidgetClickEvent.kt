/*
 * Captures one widget click: its item, its event pair, its position, whether the card is a
 * placeholder, and the fromRtk flag.
 */
package app.widget.click

import app.widget.StringPair
import com.miui.personalassistant.widget.entity.ItemInfo

class WidgetClickEvent(
    val itemInfo: ItemInfo,
    val widgetEvent: StringPair,
    val position: Int,
    val placeHolder: Boolean,
    val fromRtk: Boolean
) : ClickEventBase()
