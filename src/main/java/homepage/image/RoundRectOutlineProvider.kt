/*
 * Gives a view a rounded-rectangle outline. For an ImageView whose drawable has a known size, the
 * outline follows where the image is actually drawn. In every other case it covers the whole view.
 */
package homepage.image

import android.graphics.Outline
import android.graphics.RectF
import android.view.View
import android.view.ViewOutlineProvider
import android.widget.ImageView

/**
 * 将图片裁切为圆角边框的 [ViewOutlineProvider]。
 * 对 ImageView 按图片经 imageMatrix 映射后的实际显示区域裁切。
 *
 * @param radius 圆角半径。
 */
class RoundRectOutlineProvider(private val radius: Float) : ViewOutlineProvider() {
    override fun getOutline(view: View, outline: Outline) {
        if (view !is ImageView) {
            outline.setRoundRect(0, 0, view.width, view.height, radius)
            return
        }
        val drawable = view.drawable
        if (drawable != null && drawable.intrinsicWidth > 0 && drawable.intrinsicHeight > 0) {
            val src = RectF(
                0f, 0f,
                drawable.intrinsicWidth.toFloat(),
                drawable.intrinsicHeight.toFloat()
            )
            val dst = RectF()
            // mapRect gives the drawn image in content coordinates, so padding is added. For
            // example, with padding 10, a 40x40 drawable scaled by 2 maps to 0..80, giving an
            // outline from 10 to 90.
            view.imageMatrix.mapRect(dst, src)
            outline.setRoundRect(
                (view.paddingLeft + dst.left).toInt(),
                (view.paddingTop + dst.top).toInt(),
                (view.paddingLeft + dst.right).toInt(),
                (view.paddingTop + dst.bottom).toInt(),
                radius
            )
        } else {
            outline.setRoundRect(0, 0, view.width, view.height, radius)
        }
    }
}
