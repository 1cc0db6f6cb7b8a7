/*
 * Shows one medicine row of the dialog with two text buttons, sip and done. The status code passed
 * to setStatus decides which button is highlighted. Status 0 leaves both neutral, status 1
 * highlights done, and any other value highlights sip. The highlighted button always gets blue
 * text. It gets a blue background only when the launcher pane version, read once at construction,
 * is at least 2. For example, setStatus(1) on version 1 gives doneText a black background with
 * blue text.
 */
package com.miui.personalassistant.service.zalneza.medicine.page

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.miui.launcher.overlay.server.pane.LauncherPaneVersion
import com.miui.personalassistant.R

class MedicineItemView @JvmOverloads constructor(context: Context, attributeSet: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attributeSet, defStyleAttr){

    private val rootView: View
    val sipText: TextView
    val doneText: TextView

    /**
     * Read once here; a later version change does not affect an existing view.
     */
    private val layoutType = LauncherPaneVersion.getVersion()

    companion object{
        const val DEFAULT_STATE = 0
    }

    init {
        // With a root given and attachToRoot true, inflate adds the layout as a child and returns
        // the root, so rootView is this FrameLayout itself.
        rootView = LayoutInflater.from(context).inflate(R.layout.pa_dialog_medicine_item, this, true)
        sipText = rootView.findViewById<View>(R.id.tvSip) as TextView
        doneText = rootView.findViewById<View>(R.id.tvDone) as TextView
    }

    fun setStatus(type: Int) {
        context ?: return
        // Every branch sets the background and text color of both views, so a reused view never
        // keeps the previous status's styling.
        when(type){
            0->{
                sipText.background = context.getDrawable(R.drawable.pa_bg_black_radius_20)
                sipText.setTextColor(context.resources.getColor(R.color.pa_color_CC000000))
                doneText.background = context.getDrawable(R.drawable.pa_bg_black_radius_20)
                doneText.setTextColor(context.resources.getColor(R.color.pa_color_CC000000))
            }
            1->{
                sipText.background = context.getDrawable(R.drawable.pa_bg_black_radius_20)
                sipText.setTextColor(context.resources.getColor(R.color.pa_color_CC000000))
                if (layoutType >= 2) {
                    doneText.background = context.getDrawable(R.drawable.pa_bg_blue_radius_20)
                } else {
                    doneText.background = context.getDrawable(R.drawable.pa_bg_black_radius_20)
                }
                doneText.setTextColor(context.resources.getColor(R.color.pa_color_FF0D84FF))
            }
            else->{
                if (layoutType >= 2) {
                    sipText.background = context.getDrawable(R.drawable.pa_bg_blue_radius_20)
                } else {
                    sipText.background = context.getDrawable(R.drawable.pa_bg_black_radius_20)
                }
                sipText.setTextColor(context.resources.getColor(R.color.pa_color_FF0D84FF))
                doneText.background = context.getDrawable(R.drawable.pa_bg_black_radius_20)
                doneText.setTextColor(context.resources.getColor(R.color.pa_color_CC000000))
            }
        }
    }

}
