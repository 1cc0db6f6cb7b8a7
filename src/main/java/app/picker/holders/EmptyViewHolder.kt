/*
 * Binds the empty-state title, container and icon from a root view, failing fast if any id is
 * missing, and sets the title's opacity to suit the current theme.
 */
package app.picker.holders

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.miui.personalassistant.R
import com.miui.personalassistant.picker.viewcontroller.ReferenceResource
import com.miui.personalassistant.utils.ThemeUtils

@ReferenceResource
class EmptyViewHolder(rootView: View) {
    val title: TextView = rootView.findViewById<TextView>(R.id.tv_empty_title)!!
    val layout: LinearLayout = rootView.findViewById<LinearLayout>(R.id.layout_empty)!!
    val icon: ImageView = rootView.findViewById<ImageView>(R.id.iv_empty_icon)!!
    val position = -1

    init {
        // Dark mode shows the title at 40% opacity, and light mode resets it to fully opaque.
        if (ThemeUtils.isDarkMode(rootView.context)) {
            title.alpha = 0.4f
        } else {
            title.alpha = 1.0f
        }
    }
}
