/*
 * Base for a holder that owns several child CardViewHolders built over parts of its own view.
 * Subclasses call the createXChild helpers during setup, and each helper registers its child so
 * that later extension updates reach every child. bindData only records the content and position
 * for the subclass to use.
 */
package app.picker.card2

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.listener2.CardViewHolder
import app.picker.bigwidget.LargeWidgetExtendedCardDelegate
import app.picker.bigwidget.SmallWidgetCardWidgetDelegate
import app.picker.gridcards.GridDoubleHolder
import com.miui.personalassistant.picker.core.bean.BaseCardExt
import com.miui.personalassistant.picker.core.bean.Card

/**
 * 提供多个CardViewHolder并支持简单的多布局的卡片利于复用
 */
abstract class CompositeCardHolder<T, E : BaseCardExt>(itemView: View) : CardViewHolder<T, E>(itemView) {

    /**
     * Holds NO_POSITION until the first bindData call stores the real position.
     */
    var holderPosition: Int = RecyclerView.NO_POSITION

    val childHolders = arrayListOf<CardViewHolder<*, *>>()

    protected var content: T? = null

    override fun bindData(card: Card, content: T, holderPosition: Int): Boolean {
        this.content = content
        this.holderPosition = holderPosition
        return true
    }

    /**
     * Declared final so subclasses cannot skip forwarding to children. The unchecked cast lets the
     * typed extension reach children declared with any extension type.
     */
    final override fun setExtension(ext: E?) {
        super.setExtension(ext)
        childHolders.forEach { (it as CardViewHolder<*, BaseCardExt>).setExtension(ext) }
    }

    /**
     * Runs the child's creation callback on the given view before adding it to childHolders, so
     * every registered child is already set up when the extension is forwarded or the child is
     * bound.
     */
    protected fun <H : CardViewHolder<*, *>> registerChild(view: View, holder: H): H {
        holder.onViewHolderCreated(view)
        childHolders.add(holder)
        return holder
    }

    /**
     * Each createXChild helper returns null and registers nothing when the root view is null.
     */
    protected fun createFirstChild(rootView: View?): BigBannerViewHolder? {
        return rootView?.let {
            registerChild(it, BigBannerViewHolder(it))
        }
    }

    protected fun createSecondChild(rootView: View?): LargeWidgetExtendedCardDelegate? {
        return rootView?.let {
            registerChild(it, LargeWidgetExtendedCardDelegate(it))
        }
    }

    protected fun createThirdChild(rootView: View?): GridDoubleHolder? {
        return rootView?.let {
            registerChild(
                it, GridDoubleHolder(
                    rootView
                )
            )
        }
    }

    protected fun createFourthChild(rootView: View?): SmallWidgetCardWidgetDelegate? {
        return rootView?.let {
            registerChild(
                it,
                SmallWidgetCardWidgetDelegate(rootView)
            )
        }
    }

}
