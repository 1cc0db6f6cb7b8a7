package app.picker.bigwidget

import android.view.View
import android.widget.TextView
import com.miui.personalassistant.R
import com.miui.personalassistant.picker.bean.CardExtension
import com.miui.personalassistant.picker.bean.cards.TextEntity
import com.miui.personalassistant.picker.bean.extension.SelectableCardExtension
import com.miui.personalassistant.picker.core.bean.Card

/**
 * Shows a single line of text: only the title is visible, and the content and space views are
 * always hidden.
 */
class TextCardViewHolder(view: View) : BaseCardViewHolder<TextEntity, CardExtension>(view) {

    lateinit var dividerView: View
    lateinit var titleView: TextView
    lateinit var spaceView: View
    lateinit var contentView: TextView

    override fun isContentValid(value: Any): Boolean {
        return value is TextEntity
    }

    // 29 is the card type of the text card
    override fun isCardTypeValid(cardType: Int): Boolean {
        return cardType == 29
    }

    override fun onViewHolderCreated(itemView: View) {
        super.onViewHolderCreated(itemView)
        itemView.apply {
            dividerView = this.findViewById(R.id.text_card_divider)
            titleView = this.findViewById(R.id.text_card_title)
            spaceView = this.findViewById(R.id.text_card_space)
            contentView = this.findViewById(R.id.text_card_content)
        }
    }

    override fun bindContent(card: Card, content: TextEntity, cardPosition: Int): Boolean {
        // Returns false without touching any view when there is no first expand entity or the
        // extension is not a SelectableCardExtension.
        var item = content.firstExpandEntity() ?: return false
        if (extension !is SelectableCardExtension) {
            return false
        }
        itemView.apply {
            visibility = View.VISIBLE
            // The divider appears only for cards after the first, so position 0 has no leading
            // separator.
            dividerView.visibility = if (cardPosition > 0) View.VISIBLE else View.GONE
            titleView.apply {
                visibility = View.VISIBLE
                text = item.text
            }
            contentView.apply {
                visibility = View.GONE
            }
        }
        // Visibilities are set on every bind, so a reused view never keeps an earlier state.
        spaceView.visibility = View.GONE
        return true
    }
}
