/*
 * Binds the views of an error state from a root view and, when applyTheme is called, reapplies
 * their icon, text colours, retry background and trailing drawable from resources.
 */
package app.picker.holders

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.miui.personalassistant.R
import com.miui.personalassistant.picker.viewcontroller.ReferenceResource
import com.miui.personalassistant.utils.ViewUtils2 as ViewUtil

@ReferenceResource
class ErrorViewHolder (rootView: View) {
    /**
     * Each lookup uses !!, so a layout lacking any of these ids throws NullPointerException at
     * construction.
     */
    val icon: ImageView = rootView.findViewById<ImageView>(R.id.iv_error_icon)!!
    val errorTitle: TextView = rootView.findViewById<TextView>(R.id.tv_error_title)!!
    val retryButton: TextView = rootView.findViewById<TextView>(R.id.btn_retry)!!
    val classicText: TextView = rootView.findViewById<TextView>(R.id.tv_classic)!!

    // -1 means the default network error icon is used
    var iconRes = -1

    /**
     * Chooses the icon from iconRes at call time, so iconRes must be set before this call for a
     * custom icon to show. A later change takes effect only on the next call.
     */
    fun applyTheme() {
        if (iconRes != -1) {
            ViewUtil.setImageRes(icon, iconRes)
        } else {
            ViewUtil.setImageRes(icon, R.drawable.pa_ic_network_error_large)
        }
        ViewUtil.setTextColorRes(errorTitle, R.color.pa_color_light_black_night_white)
        ViewUtil.setTextColorRes(retryButton, R.color.pa_text_color_light_black_80_night_white_70)
        ViewUtil.setBackgroundRes(R.drawable.pa_picker_bg_retry_button, retryButton)
        ViewUtil.setTextColorRes(classicText, R.color.pa_text_color_light_black_60_night_white_50)
        ViewUtil.setCompoundDrawables(
            classicText,
            -1,
            R.drawable.pa_picker_ic_classic_more
        )
    }
}
