/*
 * A preference that, on bind, sets an optional plate image in its row to one of two drawables,
 * chosen by a device check. It also implements s_2, and both of that interface's methods return
 * false.
 */
package com.miui.personalassistant.service.travel.views

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import androidx.preference.Preference
import androidx.preference.PreferenceViewHolder
import com.miui.personalassistant.R
import com.miui.personalassistant.utils.DeviceUtils2
import miuix.preference.s_2

class PACommentPreference @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : Preference(
    context,
    attrs,
    defStyleAttr,
    defStyleRes
), s_2 {

    override fun onBindViewHolder(holder: PreferenceViewHolder) {
        super.onBindViewHolder(holder)
        // The lookup is nullable, so a layout without this image is left as it is.
        holder.itemView.findViewById<ImageView?>(R.id.pa_travel_assistant_plate_image)
            ?.setImageResource(
                if (DeviceUtils2.isLhasa()) {
                    R.drawable.pa_travel_assistant_simply_q18
                } else {
                    R.drawable.pa_travel_assistant_simply
                }
            )
    }

    override fun a() = false

    override fun e() = false
}
