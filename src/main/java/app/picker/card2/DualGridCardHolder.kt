/*
 * Binds a grid card that shows two small widgets side by side. View creation finds the start and
 * end containers and wraps each in a small-widget delegate. Binding first lets the grid base take
 * the entity, then feeds cell (0,0) to the start delegate and cell (0,1) to the end delegate, and
 * starts each delegate's preview image load.
 */
package app.picker.card2

import android.view.View
import com.miui.personalassistant.R
import com.miui.personalassistant.picker.bean.cards.GridEntity
import com.miui.personalassistant.picker.core.bean.Card
import app.picker.bigwidget.SmallWidgetCardWidgetDelegate

class DualGridCardHolder(view: View):GridCardHolder(view) {

    var startHolder: SmallWidgetCardWidgetDelegate? = null
    var endHolder: SmallWidgetCardWidgetDelegate? = null

    override fun isCardTypeValid(type: Int): Boolean {
        return type == 13
    }

    override fun bindData(card: Card, content: Any?, position: Int): Boolean {
        content as GridEntity
        super.bindData(card, content, position)
        val startCard = getCardAt(0,0)
        // Both delegates stay null until onViewHolderCreated has run; until then, binding only
        // updates the grid base.
        this.startHolder?.let {
            it.bindViewHolder(startCard,gridPosition)
            it.loadPreviewImage()
        }
        val endCard = getCardAt(0,1)
        this.endHolder?.let {
            it.bindViewHolder(endCard,gridPosition)
            it.loadPreviewImage()
        }
        return true
    }

    override fun onViewHolderCreated(itemView: View) {
        super.onViewHolderCreated(itemView)
        val startContainer: View = findViewById(R.id.grid_n21_start_item)
        val endContainer: View = findViewById(R.id.grid_n21_end_item)

        this.startHolder = createSmallWidgetHolder(startContainer)
        this.endHolder = createSmallWidgetHolder(endContainer)
    }

}
