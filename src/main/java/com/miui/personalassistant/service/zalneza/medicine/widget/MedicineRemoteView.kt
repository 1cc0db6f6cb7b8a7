/*
 * Widget view for the 2x2 medicine layout that can toggle strike-through on two text views by
 * writing their paint flags through the RemoteViews setInt mechanism.
 */
package com.miui.personalassistant.service.zalneza.medicine.widget

import android.content.Context
import android.graphics.Paint
import com.miui.personalassistant.R
import com.miui.personalassistant.service.zalneza.common.ui.BaseRemoteView

class MedicineRemoteView(context: Context, name: String) :
    BaseRemoteView(
        context,
        name,
        R.layout.pa_widget_medicine_2x2
    ) {

    override val enabled: Boolean = true
    val logTag: String = "ZalneZa_SmallMedicineWidgetProvider"

    override fun updateViews() {}

    /**
     * A value of 1 sets strike-through plus anti-aliasing on both views; any other value, such as
     * 0, leaves only anti-aliasing, which clears an earlier strike-through because the whole flag
     * set is replaced.
     */
    fun applyStrikeThrough(tvMedicineId: Int, tvSubTitleId: Int, isStrikeThrough: Int) {
        if (isStrikeThrough == 1) {
            this.setInt(tvMedicineId, "setPaintFlags", Paint.STRIKE_THRU_TEXT_FLAG or Paint.ANTI_ALIAS_FLAG)
            this.setInt(tvSubTitleId, "setPaintFlags", Paint.STRIKE_THRU_TEXT_FLAG or Paint.ANTI_ALIAS_FLAG)
        } else {
            this.setInt(tvMedicineId, "setPaintFlags", Paint.ANTI_ALIAS_FLAG)
            this.setInt(tvSubTitleId, "setPaintFlags", Paint.ANTI_ALIAS_FLAG)
        }
    }
}
