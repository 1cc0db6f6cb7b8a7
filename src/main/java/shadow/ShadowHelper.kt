package shadow

import android.graphics.Paint

/**
 * What a shadowed container keeps of its look: the corner radius its outline is clipped to, the
 * border stroke's width, colour and paint (none until both are set), and the elevation it was
 * inflated with, so a lift can be undone.
 */
class ShadowHelper {
    var cornerRadius: Float = 0f
    var strokeWidth: Float = 0f
    var strokeColor: Int = 0
    var strokePaint: Paint? = null
    var initialTranslationZ: Float = 0f
}
