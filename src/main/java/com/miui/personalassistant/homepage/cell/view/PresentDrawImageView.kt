/*
 * Image view that, while presentDrawView is set, draws that view's current content onto its own
 * canvas instead of its image; otherwise it draws normally.
 */
package com.miui.personalassistant.homepage.cell.view

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import widget.WidgetItem2 as WidgetItem

open class PresentDrawImageView @JvmOverloads constructor(context: Context,
                                                          attrs: AttributeSet? = null)
    : AppCompatImageView(context, attrs) {

    var presentDrawView: View? = null

    final override fun onDraw(canvas: Canvas) {
        val drawView = presentDrawView
        if (drawView != null) {
            // A WidgetItem is drawn between startDrawSnapShot and endDrawSnapShot calls.
            val drawSnapShot = (drawView is WidgetItem)
            if (drawSnapShot) (drawView as WidgetItem).startDrawSnapShot()
            drawView.draw(canvas)
            if (drawSnapShot) (drawView as WidgetItem).endDrawSnapShot()
        } else {
            super.onDraw(canvas)
        }
    }
}
