package cardlist

import android.content.Context
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.miui.personalassistant.R

/**
 * Spacing of a card list: every card gets marginLeft and marginRight at its sides, and every card
 * after the first is set [margin] below the one before it.
 */
open class SpacingItemDecoration(context: Context) : RecyclerView.ItemDecoration() {

    var marginLeft: Int = context.resources.getDimensionPixelSize(R.dimen.pa_picker_card_margin_horizontal)
    var marginRight: Int = context.resources.getDimensionPixelSize(R.dimen.pa_picker_card_margin_horizontal)
    var margin: Int = context.resources.getDimensionPixelSize(R.dimen.pa_picker_card_margin_horizontal_inner)

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        outRect.left = marginLeft
        outRect.right = marginRight
        val position = parent.getChildAdapterPosition(view)
        outRect.top = if (position > 0) margin else 0
    }
}
