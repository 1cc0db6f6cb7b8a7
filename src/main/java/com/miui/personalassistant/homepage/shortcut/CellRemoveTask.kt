package com.miui.personalassistant.homepage.shortcut

import app.assist.AssistViewHolder
import com.miui.personalassistant.homepage.cell.drag.DragObject
import com.miui.personalassistant.homepage.cell.drag.DragSession

/**
 * The removal a widget menu's "remove" item runs when its drag session brings none of its own:
 * the card leaves the widget container it belongs to (the session's, else the home page's), and
 * the container saves the change.
 */
class CellRemoveTask(private val session: DragSession) : DragSession.Callback, DragObject.RemoveAction {
    override fun onComplete() = remove()

    override fun onRemove() = remove()

    private fun remove() {
        val view = session.view ?: return
        (session.container ?: AssistViewHolder.getInstance().widgetContainer)?.removeWidget(view, true)
    }
}
