/*
 * Shows a type-29 text card. It first offers the bind to an inner TextCardViewHolder built on the
 * same view, and binds the first expand entity's title and text itself only if that holder returns
 * false. The inner holder also receives the onViewHolderCreated and setExtension calls, so both
 * are set up alike. bindContent returns true whether or not the inner holder handled the card.
 */
package app.picker.card2

import android.text.TextUtils
import android.view.View
import android.widget.TextView
import app.listener2.CardViewHolder
import app.picker.bigwidget.TextCardViewHolder
import com.miui.personalassistant.R
import com.miui.personalassistant.picker.bean.CardExtension
import com.miui.personalassistant.picker.bean.cards.TextEntity
import com.miui.personalassistant.picker.core.bean.Card
import ui.ext.setGone
import ui.ext.setVisible

/**
 * 文本卡片 ViewHolder
 * 
 * 适用于卡片类型：29
 */
class TextCardHolder(view: View) : CardViewHolder<Any, CardExtension>(view) {

    /**
     * Created at construction on the same root view, before onViewHolderCreated has run for either
     * holder.
     */
    private val textCardViewHolder: TextCardViewHolder = TextCardViewHolder(view)
    
    lateinit var titleView: TextView
    lateinit var contentView: TextView
    lateinit var space: View

    override fun isContentValid(content: Any): Boolean {
        return content is TextEntity
    }

    override fun isCardTypeValid(cardType: Int): Boolean {
        return 29 == cardType
    }

    override fun bindContent(card: Card, content: Any, position: Int): Boolean {
        val textEntity = content as TextEntity
        
        // 先交给内部 ViewHolder 处理
        if (!textCardViewHolder.bindContent(card, textEntity, position)) {
            // 未处理，自行绑定数据
            val expandEntity = textEntity.firstExpandEntity()
            // Own binding runs only when the inner holder returns false. With no expand entity,
            // the three views are hidden.
            if (expandEntity != null) {
                val title = expandEntity.title
                // Title and text are checked separately, and each empty one is hidden. Example:
                // title "Weather" with empty text shows only the title, and the space stays gone.
                val isTitleEmpty = TextUtils.isEmpty(title)
                if (isTitleEmpty) {
                    titleView.setGone()
                } else {
                    titleView.setVisible()
                    titleView.text = title
                }
                
                val text = expandEntity.text
                val isTextEmpty = TextUtils.isEmpty(text)
                if (isTextEmpty) {
                    contentView.setGone()
                } else {
                    contentView.setVisible()
                    contentView.text = text
                }
                
                // 空格：两者都有内容时显示
                if (!isTitleEmpty && !isTextEmpty) {
                    space.setVisible()
                } else {
                    space.setGone()
                }
            } else {
                titleView.setGone()
                contentView.setGone()
                space.setGone()
            }
        }
        
        return true
    }

    override fun onViewHolderCreated(itemView: View) {
        super.onViewHolderCreated(itemView)
        // Forwarded right after the base setup, so the inner holder is initialised on the same
        // item view before any bind reaches it.
        textCardViewHolder.onViewHolderCreated(itemView)
        
        space = findViewById(R.id.text_card_space)
        titleView = findViewById(R.id.text_card_title)
        contentView = findViewById(R.id.text_card_content)
    }

    override fun setExtension(extension: Any?) {
        // One cast object goes to both this holder and the inner one. A non-null value that is not
        // a CardExtension throws ClassCastException here.
        super.setExtension(extension as CardExtension?)
        textCardViewHolder.setExtension(extension)
    }
}
