/*
 * Base for holders that own nested child card holders. Each createXxxHolder wraps a given card
 * view in a specific holder class and hands it to attachHolder, which runs the holder's creation
 * step and records it in childHolders. setExtension pushes the same extension to every child
 * recorded so far, so a child created after that call receives it only on the next setExtension.
 * bindContent just keeps the data for subclasses.
 */
package app.picker.card

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.picker.card2.ExtendedBigWidgetCardWidgetDelegate
import app.picker.card2.SmallWidgetCardWidgetDelegate
import app.picker.card3.CardViewHolder
import com.miui.personalassistant.picker.core.bean.BaseCardExt
import com.miui.personalassistant.picker.core.bean.Card
import picker.card.holder.GridDoubleViewHolder

/**
 * 基础子卡片视图基类，用于与业务相关的卡片视图基类
 * T 为具体需要渲染的数据实体，包含业务字段
 * E 为业务数据，包含业务相关的信息
 *
 *
 * 包含子卡片holder的创建
 */
abstract class ChildCardHolder<T, E : BaseCardExt>(itemView: View) : CardViewHolder<T, E>(itemView) {
    /**
     * Last value passed to bindContent; null until the first bind.
     */
    var data: T? = null

    override fun bindContent(card: Card, data: T, pos: Int): Boolean {
        this.data = data
        return true
    }

    /**
     * 设置拓展，并同步给所有子卡片holder
     * @param extension [BaseCardExt]，业务相关的信息
     */
    @Suppress("UNCHECKED_CAST")
    final override fun setExtension(extension: E?) {
        super.setExtension(extension)
        for (holder in childHolders) {
            (holder as CardViewHolder<*, BaseCardExt>).setExtension(extension)
        }
    }

    // 子卡片holder
    val childHolders: ArrayList<RecyclerView.ViewHolder?> = ArrayList()

    /**
     * A null view returns null without adding anything to childHolders; the other create methods
     * behave the same way.
     */
    fun createFirstHolder(cardView: View?): BigBannerViewHolder? {
        if (cardView == null) {
            return null
        }
        val holder = BigBannerViewHolder(cardView)
        return attachHolder(cardView, holder)
    }

    fun createSecondHolder(cardView: View?): ExtendedBigWidgetCardWidgetDelegate? {
        if (cardView == null) {
            return null
        }
        val holder = ExtendedBigWidgetCardWidgetDelegate(cardView)
        return attachHolder(cardView, holder)
    }

    fun createThirdHolder(cardView: View?): GridDoubleViewHolder? {
        if (cardView == null) {
            return null
        }
        val cardHolder = GridDoubleViewHolder(cardView)
        return attachHolder(cardView, cardHolder)
    }

    fun createFourthHolder(cardView: View?): SmallWidgetCardWidgetDelegate? {
        if (cardView == null) {
            return null
        }
        val delegate = SmallWidgetCardWidgetDelegate(cardView)
        return attachHolder(cardView, delegate)
    }

    /**
     * The holder's views are set up before it is registered. Adding the same holder twice would
     * list it twice, so it would receive setExtension twice.
     */
    fun <H : CardViewHolder<*, *>> attachHolder(cardView: View, cardHolder: H): H {
        cardHolder.onViewHolderCreated(cardView)
        childHolders.add(cardHolder)

        return cardHolder
    }

}
