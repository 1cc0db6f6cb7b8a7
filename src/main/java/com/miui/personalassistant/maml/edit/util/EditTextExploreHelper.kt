/*
 * Adds one accessibility virtual view over the EditText's left padding area when isStart is true,
 * or over its right padding area otherwise. Touch exploration hit-tests points against that
 * padding boundary. A click action on the virtual view calls clickListener with the EditText. When
 * the window content changes while the EditText has focus, the helper asks the EditText to send an
 * accessibility-focused event again.
 */
package com.miui.personalassistant.maml.edit.util

import android.graphics.Rect
import android.os.Bundle
import android.view.accessibility.AccessibilityEvent
import android.widget.EditText
import androidx.customview.widget.ExploreByTouchHelper
import com.miui.personalassistant.picker.business.detail.widget.edititems.EditTextClickListener
import n0.c

class EditTextExploreHelper(
    private val editText: EditText,
    private val isStart: Boolean,
    private val contentDescription: String,
    private val clickListener: EditTextClickListener
): ExploreByTouchHelper(editText) {
    /**
     * The only virtual view id; points outside it resolve to HOST_ID.
     */
    private val virtualViewId = 1

    init {
        // The hover listener is built around this helper as soon as the helper is constructed.
        editText.setOnHoverListener(EditTextHoverListener(this))
    }

    /**
     * Example: with isStart and totalPaddingLeft 60 the area is 0..60. Otherwise, a width of 500
     * and totalPaddingRight 80 give 420..500.
     */
    private fun getTextBoundary(): Int {
        return if (isStart) editText.totalPaddingLeft else editText.measuredWidth - editText.totalPaddingRight
    }

    override fun getVirtualViewAt(x: Float, y: Float): Int {
        // On the right side, >= makes the boundary pixel part of the virtual view.
        return if ((isStart && x < getTextBoundary()) || (!isStart && x >= getTextBoundary())) {
            virtualViewId
        } else {
            HOST_ID
        }
    }

    override fun getVisibleVirtualViews(virtualViewIds: MutableList<Int>?) {
        // Reported every time, even if the padding width is zero.
        virtualViewIds?.add(virtualViewId)
    }

    override fun onPopulateNodeForVirtualView(virtualViewId: Int, node: c) {
        // Other ids leave the node unchanged.
        if (virtualViewId == this.virtualViewId) {
            val boundsInParent = Rect()
            if (isStart) {
                boundsInParent.set(0, 0, getTextBoundary(), editText.measuredHeight)
            } else {
                boundsInParent.set(getTextBoundary(), 0, editText.measuredWidth, editText.measuredHeight)
            }
            node.k(EditTextExploreHelper::class.java.name)
            // 16 is the click action
            node.a(16)
            node.h(boundsInParent)
            node.n(contentDescription)
            node.l(true)
        }
    }

    override fun onPerformActionForVirtualView(
        virtualViewId: Int,
        action: Int,
        arguments: Bundle?
    ): Boolean {
        // Only the click action on this id is handled; returning false leaves everything else to
        // the default handling.
        if (virtualViewId == this.virtualViewId && action == 16) {
            clickListener.onClick(editText)
            return true
        }
        return false
    }

    override fun onPopulateEventForHost(event: AccessibilityEvent) {
        if (event.eventType == AccessibilityEvent.TYPE_WINDOW_CONTENT_CHANGED) {
            if (editText.isFocused) {
                editText.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUSED)
            }
        }
    }
}
