/*
 * Binds a grid card that shows one large widget. View creation wraps the widget container in a
 * large-widget delegate. Binding lets the grid base take the entity, then passes cell (0,0) and
 * the grid position to that delegate.
 */
package app.picker.card2

import android.view.View
import com.miui.personalassistant.R
import com.miui.personalassistant.picker.bean.cards.GridEntity
import com.miui.personalassistant.picker.core.bean.Card
import app.picker.bigwidget.LargeWidgetExtendedCardDelegate

class SingleGridCardHolder(view: View):GridCardHolder(view) {
    var widgetHolder: LargeWidgetExtendedCardDelegate? = null
    override fun isCardTypeValid(type: Int): Boolean {
        return type == 11
    }

    override fun bindData(card: Card, content: Any?, position: Int): Boolean {
        content as GridEntity
        super.bindData(card, content, position)
        // The delegate is null until onViewHolderCreated has run, and in that case binding only
        // updates the grid base.
        this.widgetHolder?.bindViewHolder(getCardAt(0,0),gridPosition)
        return true
    }

    override fun onViewHolderCreated(itemView: View) {
        super.onViewHolderCreated(itemView)
        val widgetContainer: View = findViewById(R.id.widget_container)
        this.widgetHolder = createLargeWidgetHolder(widgetContainer)
    }
}
