package imageload

import android.graphics.Outline
import android.view.View
import android.view.ViewOutlineProvider

/**
 * Rounds a view's outline with [radius] over its whole size; the radius can be changed after the
 * provider is set (the view then needs invalidateOutline to pick it up).
 */
open class RadiusOutlineProvider @JvmOverloads constructor(var radius: Float = 0f) : ViewOutlineProvider() {
    override fun getOutline(view: View, outline: Outline) {
        outline.setRoundRect(0, 0, view.width, view.height, radius)
    }
}
