/*
 * Base view holder for regular widget cards that shows a selection icon and passes selection
 * events on. Subclasses supply the icon through findSelectIcon, which onViewHolderCreated stores
 * once. isSelected reads and writes that icon's selected state, so with no icon it reads false and
 * writes are dropped. bindCard shows the icon only for a SelectableCardExtension and copies the
 * entity's flag onto it. onSelect relays to that extension's listener and ignores other
 * extensions.
 */
package app.picker.bigwidget

import android.view.View
import android.widget.ImageView
import com.miui.personalassistant.picker.bean.CardExtension
import com.miui.personalassistant.picker.bean.cards.RegularWidgetEntity
import com.miui.personalassistant.picker.bean.extension.SelectableCardExtension
import com.miui.personalassistant.picker.cards.delegate.OnSelectListener
import com.miui.personalassistant.picker.core.bean.Card

abstract class RegularWidgetViewHolder(itemView: View) :
    BaseCardViewHolder<RegularWidgetEntity, CardExtension>(itemView), OnSelectListener, Selectable {

    final override var isSelected: Boolean
        get() = selectIcon?.isSelected == true
        set(value) {
            selectIcon?.isSelected = value
        }
    private var selectIcon: ImageView? = null

    final override fun onSelect(card: Card?, position: Int, viewType: Int, data: Selectable) {
        when (val ext = extension) {
            is SelectableCardExtension -> {
                ext.selectListener.onSelect(card, position, viewType, data)
            }

        }
    }

    abstract fun findSelectIcon(itemView: View): ImageView?

    override fun onViewHolderCreated(itemView: View) {
        super.onViewHolderCreated(itemView)
        selectIcon = findSelectIcon(itemView)
    }

    fun bindCard(card: Card, content: RegularWidgetEntity): Boolean {
        selectIcon?.let {
            it.visibility = if (extension !is SelectableCardExtension) View.GONE else View.VISIBLE
        }
        selectIcon?.isSelected = content.isSelected
        // Always reports success; nothing in the content makes binding fail here.
        return true
    }
}
