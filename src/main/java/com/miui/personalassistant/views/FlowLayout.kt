/*
 * Arranges children in wrapping rows, left to right, or right to left when the device
 * configuration is RTL. onMeasure measures each visible child, packs the children into rows that
 * fit the width inside the padding, and records the rows and their heights in two parallel lists.
 * onLayout walks those lists to position each child, so it relies on onMeasure having run for the
 * current children. Margins count in both passes, so children need MarginLayoutParams.
 */
package com.miui.personalassistant.views

import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.view.View
import android.view.ViewGroup

class FlowLayout @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ViewGroup(context, attrs, defStyleAttr) {
    /**
     * Written by onMeasure and read by onLayout. Entry i here and in rowHeights describe the same
     * row, and both lists are appended together.
     */
    private val rows = ArrayList<List<View>>()
    private val rowHeights = ArrayList<Int>()

    /**
     * Gives XML children margin params so the casts in both passes succeed. A child with other
     * params throws at the cast, is logged, and is left out of rows.
     */
    override fun generateLayoutParams(attrs: AttributeSet?): LayoutParams {
        return MarginLayoutParams(context, attrs)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)

        val widthMode = MeasureSpec.getMode(widthMeasureSpec)
        var widthSize = MeasureSpec.getSize(widthMeasureSpec)
        val heightMode = MeasureSpec.getMode(heightMeasureSpec)
        var heightSize = MeasureSpec.getSize(heightMeasureSpec)

        rows.clear()
        rowHeights.clear()

        var width = 0
        var height = 0

        // With a width size of 0, as UNSPECIFIED may give, this is zero or less, and every child
        // wraps onto its own row.
        val maxLineWidth: Int = widthSize - paddingStart - paddingEnd
        var curLineWidth = 0
        var curLineHeight = 0

        var curRow = ArrayList<View>()

        val lineCount = childCount
        for (i in 0 until lineCount) {
            try {
                // measure for each child
                val child = getChildAt(i)
                if (child.visibility == View.GONE) continue
                measureChild(child, widthMeasureSpec, heightMeasureSpec)

                // child measured dimension
                val lp = child.layoutParams as MarginLayoutParams
                val childWidth = child.measuredWidth + lp.marginStart + lp.marginEnd
                val childHeight = child.measuredHeight + lp.topMargin + lp.bottomMargin

                // if there is enough space for current child
                if (curLineWidth + childWidth <= maxLineWidth) {
                    // add this child to current line
                    curLineWidth += childWidth
                    // A child fits when the row width plus its outer width stays within
                    // maxLineWidth. With 300 available and children 120, 120 and 100 wide and 40,
                    // 50 and 30 tall, the first two form a row 240 by 50, and the third, reaching
                    // 340, wraps.
                    if (curLineHeight < childHeight) curLineHeight = childHeight
                } else {
                    // record current row max width
                    if (width < curLineWidth) width = curLineWidth

                    // record current line
                    height += curLineHeight
                    // If the first child alone exceeds maxLineWidth, an empty row of height 0 is
                    // committed here, and onLayout skips it.
                    rowHeights.add(curLineHeight)
                    rows.add(curRow)

                    // new row
                    curRow = ArrayList()
                    curLineWidth = childWidth
                    curLineHeight = childHeight
                }
                curRow.add(child)
            } catch (e: Exception) {
                Log.e("FlowLayout", "onMeasure err", e)
            }
        }

        // for last row
        // record current row max width
        if (width < curLineWidth) width = curLineWidth

        // record current line
        height += curLineHeight
        // The last row is always committed, even when empty. The example above ends with width 240
        // and height 50 + 30 = 80.
        rowHeights.add(curLineHeight)
        rows.add(curRow)

        // Only EXACTLY keeps the spec size; AT_MOST and UNSPECIFIED both take the content size
        // plus padding.
        if (widthMode != MeasureSpec.EXACTLY) {
            widthSize = width + paddingStart + paddingEnd
        }

        if (heightMode != MeasureSpec.EXACTLY) {
            heightSize = height + paddingTop + paddingBottom
        }

        setMeasuredDimension(
                widthSize, heightSize
        )
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {

        // The direction comes from the resources configuration, not from the view's own layout
        // direction.
        val rawLayoutDirection = resources.configuration.layoutDirection
        if (rawLayoutDirection == LAYOUT_DIRECTION_RTL) {
            // check sanity
            if (rows.size != rowHeights.size) {
                // Both lists grow together in onMeasure, so on a mismatch nothing is placed.
                Log.i("FlowLayout", "onLayout err: size not matched.")
                return
            }

            val rowsCount = rows.size
            var curLineRight = measuredWidth - paddingStart
            var curLineTop = paddingTop

            for (i in 0 until rowsCount) {
                // get info for each row
                val lineHeight = rowHeights[i]
                val row = rows[i]
                val lineCount = row.size

                // skip empty row
                if (lineCount == 0) continue

                for (j in 0 until lineCount) {
                    try {
                        // layout for each child
                        val child = row[j]
                        val lp = child.layoutParams as MarginLayoutParams

                        // Each child ends marginStart in from the running right edge. With
                        // measuredWidth 500, paddingStart 16, margins of 8 and a child 100 wide,
                        // it spans 376 to 476, and the edge moves from 484 to 368.
                        val childLeft = curLineRight - lp.marginStart - child.measuredWidth
                        val childTop = curLineTop + lp.topMargin
                        val childRight = curLineRight - lp.marginStart
                        val childBottom = childTop + child.measuredHeight
                        child.layout(childLeft, childTop, childRight, childBottom)

                        curLineRight -= (child.measuredWidth + lp.marginStart + lp.marginEnd)
                    } catch (e: Exception) {
                        Log.e("FlowLayout", "onLayout err", e)
                    }
                }

                // update info for next row
                curLineRight = measuredWidth - paddingStart
                // Rows advance by their stored height, margins included, and children in a row
                // share the row's top edge.
                curLineTop += lineHeight
            }
        } else {
            // check sanity
            if (rows.size != rowHeights.size) {
                Log.i("FlowLayout", "onLayout err: size not matched.")
                return
            }

            val rowsCount = rows.size
            var curLineLeft = paddingStart
            var curLineTop = paddingTop

            for (i in 0 until rowsCount) {
                // get info for each row
                val lineHeight = rowHeights[i]
                val row = rows[i]
                val lineCount = row.size

                // skip empty row
                if (lineCount == 0) continue

                for (j in 0 until lineCount) {
                    try {
                        // layout for each child
                        val child = row[j]
                        val lp = child.layoutParams as MarginLayoutParams

                        val childLeft = curLineLeft + lp.marginStart
                        val childTop = curLineTop + lp.topMargin
                        val childRight = childLeft + child.measuredWidth
                        val childBottom = childTop + child.measuredHeight
                        child.layout(childLeft, childTop, childRight, childBottom)

                        curLineLeft += (lp.marginStart + child.measuredWidth + lp.marginEnd)
                    } catch (e: Exception) {
                        Log.e("FlowLayout", "onLayout err", e)
                    }
                }

                // update info for next row
                curLineLeft = paddingStart
                curLineTop += lineHeight
            }
        }
    }
}
