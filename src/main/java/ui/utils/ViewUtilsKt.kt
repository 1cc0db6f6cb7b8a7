package ui.utils

import android.view.View
import android.widget.TextView
import com.miui.personalassistant.utils.CornerOutlineProvider

/**
 * Sets the text of this TextView or hides the view if the content is null or empty.
 *
 * @param content The nullable string content. If it is null or empty, the view will be hidden.
 */
fun TextView.setTextOrHide(content: String?) {
    visibility = if (content.isNullOrEmpty()) View.GONE else View.VISIBLE
    // The text is cleared to an empty string even when the view is hidden, so no earlier content
    // remains.
    text = content.orEmpty()
}

/**
 * Applies [CornerOutlineProvider] to this view with the given [radius] and clips it to the outline.
 *
 * @param radius The radius of the corners in pixels.
 */
fun View.setRoundedOutline(radius: Float) {
    clipToOutline = true
    outlineProvider = CornerOutlineProvider(radius)
}
