package com.miui.personalassistant.homepage.shortcut

import app.assist.AssistViewHolder
import com.miui.personalassistant.homepage.cell.drag.DragSession
import com.miui.personalassistant.homepage.cell.view.CellLayout
import com.miui.personalassistant.homepage.stack.StackHostView
import widget.WidgetController2

/**
 * Runs when the removal animation of a stack chosen from the widget menu has ended: the stack
 * leaves the home page, and the cell layout, made untouchable for the animation, takes touches
 * again.
 */
class LargePreviewAnimDelegate(
    private val session: DragSession,
    private val stackHostView: StackHostView
) : Runnable {
    override fun run() {
        val cellLayout = session.view?.parent as? CellLayout
        (AssistViewHolder.getInstance().widgetContainer as? WidgetController2)?.removeStack(stackHostView)
        cellLayout?.setTouchable(true)
    }
}
