/*
 * Draws two filled, anti-aliased circles of equal radius, each vertically centred: one inset from
 * the left edge and one inset from the right, each in its own colour. onSizeChanged places the
 * centres and setPaintColor builds the paints. setPaintColor must run before the first draw,
 * because onDraw reads the lateinit paints and would throw if they were unset.
 */
package com.miui.personalassistant.maml.edit.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import com.miui.personalassistant.R

class DoubleColorView : View {
    private val edgeMargin = resources.getDimensionPixelSize(R.dimen.dp_5)
    private val radius = resources.getDimensionPixelSize(R.dimen.dp_16)
    private lateinit var leftPaint: Paint
    private lateinit var rightPaint: Paint
    private var leftCenterX = 0f
    private var rightCenterX = 0f


    constructor(context: Context) : super(context)
    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet)
    constructor(context: Context, attributeSet: AttributeSet, defStyleAttr: Int) : super(context, attributeSet, defStyleAttr)

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        canvas.drawCircle(leftCenterX, height / 2f, radius.toFloat(), leftPaint)
        canvas.drawCircle(rightCenterX, height / 2f, radius.toFloat(), rightPaint)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // Each circle sits edgeMargin plus radius in from its side. For example, with a margin of
        // 10 px and a radius of 30 px in a 200 px wide view, the centres fall at 40 and 160.
        leftCenterX = (edgeMargin + radius).toFloat()
        rightCenterX = (width - edgeMargin - radius).toFloat()
    }

    /**
     * Builds new Paint objects on every call and then invalidates, so the new colours appear on
     * the next draw.
     */
    fun setPaintColor(leftColor: Int, rightColor: Int) {
        leftPaint = Paint()
        leftPaint.style = Paint.Style.FILL
        leftPaint.isAntiAlias = true
        rightPaint = Paint()
        rightPaint.style = Paint.Style.FILL
        rightPaint.isAntiAlias = true
        leftPaint.color= leftColor
        rightPaint.color= rightColor
        invalidate()
    }
}
