/*
 * Gives a view a rounded outline of the given radius. For an ImageView whose drawable has a
 * positive intrinsic size, the rounded rectangle hugs the area the drawable is drawn into; in
 * every other case it covers the whole view.
 */
package recommend.addwidget

import android.graphics.Outline
import android.graphics.RectF
import android.view.View
import android.view.ViewOutlineProvider
import android.widget.ImageView

class RoundOutlineProvider(val radius: Float) : ViewOutlineProvider() {
    override fun getOutline(view: View, outline: Outline) {
        if (view is ImageView) {
            val imageView = view as ImageView
            val drawable = imageView.drawable
            val imageMatrix = imageView.imageMatrix
            if (drawable != null) {
                val drawableWidth = drawable.intrinsicWidth
                val drawableHeight = drawable.intrinsicHeight
                // Drawables without an intrinsic size, such as a ColorDrawable reporting -1, fall
                // through to the full-view outline.
                if (drawableWidth > 0 && drawableHeight > 0) {
                    val originalImageBounds =
                        RectF(0.0f, 0.0f, drawableWidth.toFloat(), drawableHeight.toFloat())
                    val mappedImageBounds = RectF()
                    // Example: a 100x50 drawable under a 2x scale matrix, with 8 px left and top
                    // padding, gives an outline from 8,8 to 208,108.
                    imageMatrix.mapRect(mappedImageBounds, originalImageBounds)
                    // Round only the area the drawable covers: its bounds mapped through the
                    // image matrix, offset by the view's padding.
                    val left = imageView.paddingLeft + mappedImageBounds.left
                    val top = imageView.paddingTop + mappedImageBounds.top
                    val right = imageView.paddingLeft + mappedImageBounds.right
                    val bottom = imageView.paddingTop + mappedImageBounds.bottom
                    // toInt truncates the float bounds to whole pixels.
                    outline.setRoundRect(
                        left.toInt(),
                        top.toInt(),
                        right.toInt(),
                        bottom.toInt(),
                        radius
                    )
                    return
                }
            }
        }
        // Fallback for views that are not ImageViews, have no drawable, or have a drawable without
        // a size.
        outline.setRoundRect(0, 0, view.width, view.height, radius)
    }
}
