/*
 * Widget view bound to the 2x2 medicine prompt layout and always enabled; its updateViews does
 * nothing, so its content comes entirely from calls the provider makes on it.
 */
package com.miui.personalassistant.service.zalneza.medicine.widget

import android.content.Context
import com.miui.personalassistant.R
import com.miui.personalassistant.service.zalneza.common.ui.BaseRemoteView

class MedicinePromptRemoteView(context: Context, name: String) :
    BaseRemoteView(
        context,
        name,
        R.layout.pa_widget_medicine_prompt_2x2
    ) {

    override val enabled: Boolean = true

    override fun updateViews() {}
}
