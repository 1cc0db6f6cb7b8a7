/*
 * Adds shared per-holder state to CardViewHolder: an optional item, a bound position that starts
 * at -1, and cellWidth, which is only filled once the view holder is created.
 */
package app.picker.bigwidget

import android.view.View

import app.listener2.CardViewHolder
import com.miui.personalassistant.picker.core.bean.BaseCardExt
import com.miui.personalassistant.picker.util.PickerOs2RadiusUtil

public abstract class BaseCardViewHolder<T, E : BaseCardExt>(itemView: View) : CardViewHolder<T, E>(itemView) {
    var cellWidth: Int = 0
    var item: T? = null

    var boundPosition: Int = -1

    public override fun onViewHolderCreated(itemView: View) {
        super.onViewHolderCreated(itemView)
        // The corner radius from PickerOs2RadiusUtil is truncated to an Int by toInt().
        this.cellWidth = PickerOs2RadiusUtil.getCornerRadius(context).toInt()
    }
}
