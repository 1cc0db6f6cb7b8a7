/*
 * Binds the title bar's back button, icon and title from a root view and calls postWithDimenOffset
 * on the back button once at construction.
 */
package app.picker.holders

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.miui.personalassistant.PAApplication
import com.miui.personalassistant.R
import com.miui.personalassistant.picker.viewcontroller.ReferenceResource
import ui.ext.postWithDimenOffset

@ReferenceResource
class TitleBarViewHolder(rootView:View) {

    val root : View = rootView

    val backButton: ImageView = rootView.findViewById<ImageView>(R.id.picker_fragment_back)!!

    val titleIcon: ImageView = rootView.findViewById<ImageView>(R.id.iv_title_icon)!!

    val title: TextView = rootView.findViewById<TextView>(R.id.tv_title)!!

    /**
     * Resolved from the application's resources rather than rootView's context, and read once at
     * construction.
     */
    val iconPadding: Int =
        PAApplication.instance.resources.getDimensionPixelSize(R.dimen.dp_4)

    init {
        backButton.postWithDimenOffset(null)
    }
}
