/*
 * Exposes a side strip of an EditText to accessibility services as its own clickable virtual view,
 * separate from the text area. The strip sits on the left when isStart is true and on the right
 * otherwise. getBoundary gives the strip's inner edge, and both hit testing in getVirtualViewAt
 * and the node bounds in onPopulateNodeForVirtualView use that edge, so a touched point and the
 * reported rectangle agree. A click on the virtual view calls the listener with the EditText. init
 * attaches a HoverEventListener built around this helper to the EditText.
 */
package com.miui.personalassistant.maml.edit.util

import android.graphics.Rect
import android.os.Bundle
import android.view.accessibility.AccessibilityEvent
import android.widget.EditText
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat
import androidx.customview.widget.ExploreByTouchHelper
import com.miui.personalassistant.picker.business.detail.widget.edititems.EditEditTextClickListener

class EditTextAccessibilityHelper(
    private val editText: EditText,
    private val isStart: Boolean,
    private val contentDescription: String,
    private val clickListener: EditEditTextClickListener
) : ExploreByTouchHelper(editText) {

    /**
     * The only virtual view id this helper reports.
     */
    private val virtualViewId = 1

    init {
        editText.setOnHoverListener(HoverEventListener(this))
    }

    /**
     * X coordinate where the strip meets the text area. The start strip ends at totalPaddingLeft
     * (e.g. 48). The end strip begins at measuredWidth minus totalPaddingRight (e.g. 600 - 48 =
     * 552).
     */
    private fun getBoundary(): Int {
        return if (isStart) {
            editText.totalPaddingLeft
        } else {
            editText.measuredWidth - editText.totalPaddingRight
        }
    }

    /**
     * Returns -1, the ExploreByTouchHelper host id, for points outside the strip, so those map to
     * the EditText itself. With a boundary of 48, x = 30 gives 1 and x = 48 gives -1. With an end
     * boundary of 552, x = 552 gives 1.
     */
    override fun getVirtualViewAt(x: Float, y: Float): Int {
        return if ((isStart && x < getBoundary()) ||
            (!isStart && x >= getBoundary())
        ) {
            virtualViewId
        } else {
            -1
        }
    }

    override fun getVisibleVirtualViews(virtualViewIds: MutableList<Int>?) {
        virtualViewIds?.add(virtualViewId)
    }

    /**
     * When the host reports a content change while the EditText holds focus, this also sends a
     * view-accessibility-focused event from the EditText.
     */
    override fun onPopulateEventForHost(event: AccessibilityEvent) {
        if (event.eventType == AccessibilityEvent.TYPE_WINDOW_CONTENT_CHANGED) {
            if (editText.isFocused) {
                editText.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUSED)
            }
        }
    }

    /**
     * Bounds cover the full height and only the strip's width, e.g. (0, 0, 48, h) for start or
     * (552, 0, 600, h) for end.
     */
    override fun onPopulateNodeForVirtualView(virtualViewId: Int, node: AccessibilityNodeInfoCompat) {
        if (virtualViewId == this.virtualViewId) {
            val bounds = Rect()
            if (isStart) {
                bounds.set(0, 0, getBoundary(), editText.measuredHeight)
            } else {
                bounds.set(getBoundary(), 0, editText.measuredWidth, editText.measuredHeight)
            }
            node.className = EditTextAccessibilityHelper::class.java.name
            node.addAction(AccessibilityNodeInfoCompat.ACTION_CLICK)
            node.setBoundsInParent(bounds)
            node.contentDescription = contentDescription
            node.isClickable = true
        }
    }

    override fun onPerformActionForVirtualView(
        virtualViewId: Int,
        action: Int,
        arguments: Bundle?
    ): Boolean {
        // Only a click on this virtual view is handled. Returning true tells the helper the action
        // was consumed, and every other action is refused.
        return if (virtualViewId == this.virtualViewId
            && action == AccessibilityNodeInfoCompat.ACTION_CLICK
        ) {
            clickListener.onClick(editText)
            true
        } else {
            false
        }
    }
}
