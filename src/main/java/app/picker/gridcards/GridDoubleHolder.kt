/*
 * Binds a two-cell grid row, backed by a GridDoubleSubView, by giving each cell its own
 * GridSingleHolder. onViewHolderCreated sets subView and both children, so it must run before
 * bindCards. bindCards switches both cells to widget or banner views by the first card's type,
 * then passes each card on.
 */
package app.picker.gridcards

import android.view.View
import com.miui.personalassistant.R
import com.miui.personalassistant.picker.cards.grid.subcards.GridDoubleSubView
import com.miui.personalassistant.picker.core.bean.Card
import ui.ext.setGone
import ui.ext.setVisible

class GridDoubleHolder(itemView: View) : BaseGridHolder(itemView) {
    var subView: GridDoubleSubView? = null
    var firstHolder: GridSingleHolder? = null
    var lastHolder: GridSingleHolder? = null

    override fun onViewHolderCreated(itemView: View) {
        super.onViewHolderCreated(itemView)
        // Unchecked cast: the item view must be a GridDoubleSubView or holder creation throws.
        subView = itemView as GridDoubleSubView
        firstHolder = findViewById<View>(R.id.grid_double_first_single_item)?.let { view ->
            GridSingleHolder(view).also { registerChild(view, it) }
        }
        lastHolder = findViewById<View>(R.id.grid_double_last_single_item)?.let { view ->
            GridSingleHolder(view).also { registerChild(view, it) }
        }
    }

    fun bindCards(firstCard: Card?, lastCard: Card?) {
        // Only the first card picks the layout for both cells; a null first card or any type other
        // than 9 or 5 leaves the previous visibility and margin state as it was.
        when (firstCard?.cardType) {
            9 -> subView?.apply {
                isWidgetMargin = true
                firstSingleItem.apply {
                    widgetItem.setVisible()
                    bannerItem.setGone()
                }
                lastSingleItem.apply {
                    widgetItem.setVisible()
                    bannerItem.setGone()
                }
                updateFirstItemMargin()
            }
            5 -> subView?.apply {
                isWidgetMargin = false
                firstSingleItem.apply {
                    widgetItem.setGone()
                    bannerItem.setVisible()
                }
                lastSingleItem.apply {
                    widgetItem.setGone()
                    bannerItem.setVisible()
                }
                updateFirstItemMargin()
            }
        }
        firstHolder?.bindCard(firstCard, null)
        lastHolder?.bindCard(lastCard, null)
    }
}
