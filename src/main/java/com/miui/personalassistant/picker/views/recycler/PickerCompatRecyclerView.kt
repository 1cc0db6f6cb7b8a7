/*
 * Lets an outside listener bracket each draw pass of this list: onRender receives 0 before the
 * children are drawn and 1 after. The listener is dropped when the view leaves its window, so it
 * must be set again after reattachment.
 */
package com.miui.personalassistant.picker.views.recycler

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import miuix.recyclerview.widget.RecyclerView
import render.RenderListener

class PickerCompatRecyclerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RecyclerView(context, attrs, defStyleAttr) {
    private var renderListener: RenderListener? = null

    fun setRenderListener(listener: RenderListener?) {
        renderListener = listener
    }

    override fun dispatchDraw(canvas: Canvas) {
        renderListener?.onRender(0)
        super.dispatchDraw(canvas)
        renderListener?.onRender(1)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        renderListener = null
    }
}
