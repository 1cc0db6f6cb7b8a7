/*
 * Base card view holder that adds a spacing value and a bound adapter position starting at
 * NO_POSITION. Spacing is taken from the picker corner radius when the holder is created. The
 * getter's JVM name boundAdapterPosition keeps it from clashing with RecyclerView.ViewHolder's
 * getAdapterPosition.
 */
package app.picker.card2

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.picker.bigwidget.BaseCardViewHolder
import com.miui.personalassistant.picker.core.bean.BaseCardExt
import com.miui.personalassistant.picker.util.PickerCornerRadiusUtil

/**
 * 卡片 ViewHolder 基类
 */
abstract class CardViewHolder<T, E : BaseCardExt>(itemView: View) :
    BaseCardViewHolder<T, E>(itemView) {

    /** 间距 */
    var spacing = 0

    @get:JvmName("boundAdapterPosition")
    var adapterPosition = RecyclerView.NO_POSITION

    /** 在初始化中获取圆角半径 */
    override fun onViewHolderCreated(itemView: View) {
        super.onViewHolderCreated(itemView)
        // Converting the float radius with toInt drops the fractional part.
        spacing = PickerCornerRadiusUtil.getCornerRadius(-1, context).toInt()
    }
}
