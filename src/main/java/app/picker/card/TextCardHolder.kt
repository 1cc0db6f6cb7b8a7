/*
 * First offers each bind to a TextCardViewHolder that wraps the same item view, and uses the plain
 * title, content and spacer views only when that holder returns false. The wrapped holder is set
 * up in parallel with this one: its onViewHolderCreated and setExtension are called from the
 * matching methods here, so it holds the same views and extension. The fallback reads the first
 * expand entity and shows each text only when it is non-empty.
 */
package app.picker.card

import android.text.TextUtils
import android.view.View
import android.widget.TextView
import app.picker.bigwidget.TextCardViewHolder
import app.picker.card3.CardViewHolder
import com.miui.personalassistant.R
import com.miui.personalassistant.picker.bean.CardExtension
import com.miui.personalassistant.picker.bean.cards.TextEntity
import com.miui.personalassistant.picker.core.bean.Card
import widget.util.hideGone
import widget.util.showVisible

/**
 * Card type 29. Content is shown either by the TextCardViewHolder or by the plain title and text
 * views.
 */
class TextCardHolder : CardViewHolder<Any, CardExtension> {

    private val expandBinder: TextCardViewHolder
    private lateinit var spaceView: View
    private lateinit var titleView: TextView
    private lateinit var contentView: TextView

    constructor(
        view: View,
    ) : super(view) {
        // Built in the constructor so it exists before onViewHolderCreated and setExtension
        // forward to it.
        expandBinder = TextCardViewHolder(view)
    }

    override fun isContentValid(content: Any): Boolean {
        return content is TextEntity
    }

    override fun isCardTypeValid(cardType: Int): Boolean {
        return 29 == cardType
    }

    override fun bindContent(
        itemData: Card,
        content: Any,
        position: Int,
    ): Boolean {
        val textEntity = content as TextEntity
        if (expandBinder.bindContent(itemData, textEntity, position)) {
            // the content of card is displayed by TextWidget
            return true
        }
        val expandEntity = textEntity.firstExpandEntity()
        // With no expand entity the plain views are hidden.
        if (expandEntity == null) {
            titleView.hideGone()
            contentView.hideGone()
            spaceView.hideGone()
            return true
        }
        val title = expandEntity.title
        val isEmptyTitle = TextUtils.isEmpty(title)
        if (isEmptyTitle) {
            titleView.hideGone()
        } else {
            titleView.showVisible()
            titleView.text = title
        }
        val text = expandEntity.text
        val isEmptyContent = TextUtils.isEmpty(text)
        if (isEmptyContent) {
            contentView.hideGone()
        } else {
            contentView.showVisible()
            contentView.text = text
        }
        // The spacer shows only when both texts are present. For example, title "A" with empty
        // text shows the title, hides the content and hides the spacer.
        if (isEmptyTitle || isEmptyContent) {
            spaceView.hideGone()
        } else {
            spaceView.showVisible()
        }
        return true
    }

    override fun onViewHolderCreated(itemView: View) {
        super.onViewHolderCreated(itemView)
        // Forwarded so the wrapped holder looks up its own views in the same item view before any
        // bind.
        expandBinder.onViewHolderCreated(itemView)
        spaceView = findViewById(R.id.text_card_space)
        titleView = findViewById(R.id.text_card_title)
        contentView = findViewById(R.id.text_card_content)
    }

    /**
     * Both this holder and the wrapped holder receive the same extension.
     */
    override fun setExtension(extension: CardExtension?) {
        val cardExt = extension as CardExtension?
        super.setExtension(cardExt)
        expandBinder.setExtension(cardExt)
    }
}
