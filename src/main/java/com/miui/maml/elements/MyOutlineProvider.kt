/*
 * Supplies a view outline as either a rounded rectangle or a vector path scaled into a rectangle.
 * Callers push geometry through setRoundRect and setPathData, which raise paramsUpdated only when
 * a compared value changes. isComplete reports valid bounds together with a pending change, and
 * completeDraw clears that flag. getOutline reads the stored values each time the view asks: it
 * uses the path only when type is path and the path data is non-empty, and the rectangle
 * otherwise.
 */
package com.miui.maml.elements

import android.graphics.Matrix
import android.graphics.Outline
import android.graphics.RectF
import android.os.Build
import android.text.TextUtils
import android.view.View
import android.view.ViewOutlineProvider
import com.miui.maml.util.MamlLog
import androidx.core.graphics.PathParser

class MyOutlineProvider : ViewOutlineProvider() {
    private var left = 0
    private var pathData: String? = null

    private var right = 0
    private var scaleToFit = 0
    private var top = 0

    var type: String? = TYPE_RECT

    private fun boundsChanged(left: Int, top: Int, right: Int, bottom: Int, radius: Float): Boolean {
        var changed = false
        if (this.left != left) {
            changed = true
        }
        if (this.top != top) {
            changed = true
        }
        if (this.right != right) {
            changed = true
        }
        if (this.bottom != bottom) {
            changed = true
        }
        // Radius is compared as a float with exact inequality, so even a tiny change counts as
        // changed.
        if (this.radius != radius) {
            return true
        }
        return changed
    }

    private fun pathDataChanged(newPathData: String?): Boolean {
        return !TextUtils.equals(pathData, newPathData)
    }

    private var bottom = 0
    private var radius = 0f

    /**
     * Raised by either setter on a real change and cleared only by completeDraw; nothing else
     * resets it.
     */
    private var paramsUpdated = false

    fun completeDraw() {
        paramsUpdated = false
    }

    override fun getOutline(view: View, outline: Outline) {
        if (TYPE_PATH == this.type && !TextUtils.isEmpty(this.pathData)) {
            setupPathOutline(outline)
        } else {
            // This branch also covers type path with empty data, so such an outline falls back to
            // the stored rectangle.
            outline.setRoundRect(this.left, this.top, this.right, this.bottom, this.radius)
        }
    }

    val isComplete: Boolean
        get() = hasValidBounds() && this.paramsUpdated

    private fun setupPathOutline(outline: Outline) {
        try {
            val path = this.pathData?.let { PathParser.createPathFromPathData(it) }
            // Below API 30 nothing is set on the outline, so the outline is left as it was passed
            // in.
            if (path != null && Build.VERSION.SDK_INT >= 30) {
                val matrix = Matrix()
                val dst = RectF(
                    this.left.toFloat(),
                    this.top.toFloat(),
                    this.right.toFloat(),
                    this.bottom.toFloat()
                )
                val rectF = RectF()
                // The path's own bounds are mapped onto the stored rectangle. For example, with
                // FILL, a path spanning 0 to 24 mapped to left 0 and right 48 is scaled by 2 along
                // that axis.
                path.computeBounds(rectF, true)
                matrix.setRectToRect(rectF, dst, this.scaleToFitOption)
                path.transform(matrix)
                outline.setPath(path)
            }
        } catch (e: Exception) {
            MamlLog.e(LOG_TAG, "setupPathOutline failed.", e)
        }
    }

    fun setPathData(pathData: String?, scaleToFit: Int) {
        // Values are stored even when unchanged; only the flag depends on the comparison. A change
        // in scaleToFit alone never raises the flag.
        if (pathDataChanged(pathData)) {
            this.paramsUpdated = true
        }
        this.pathData = pathData
        this.scaleToFit = scaleToFit
    }

    private val scaleToFitOption: Matrix.ScaleToFit
        get() {
            // 1 maps to START, 2 to CENTER, 3 to END, and any other value, including the default
            // 0, to FILL.
            val i: Int = this.scaleToFit
            return if (i != 1) {
                if (i != 2) {
                    if (i != 3) {
                        Matrix.ScaleToFit.FILL
                    } else {
                        Matrix.ScaleToFit.END
                    }
                } else {
                    Matrix.ScaleToFit.CENTER
                }
            } else {
                Matrix.ScaleToFit.START
            }
        }

    private fun hasValidBounds(): Boolean {
        // For a path outline only non-empty data counts and the rectangle is not checked. For any
        // other type, zero or negative width or height (right <= left or bottom <= top) is
        // invalid.
        return if (TYPE_PATH == this.type) {
            !TextUtils.isEmpty(this.pathData)
        } else if (this.right <= this.left || this.bottom <= this.top) {
            false
        } else {
            true
        }
    }

    fun setRoundRect(left: Int, top: Int, right: Int, bottom: Int, radius: Float) {
        if (boundsChanged(left, top, right, bottom, radius)) {
            this.paramsUpdated = true
        }
        this.left = left
        this.top = top
        this.right = right
        this.bottom = bottom
        this.radius = radius
    }

    companion object {
        private const val LOG_TAG = "MyOutlineProvider"

        private const val TYPE_PATH = "path"

        private const val TYPE_RECT = "rect"
    }
}
