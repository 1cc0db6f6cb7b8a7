/*
 * Binds a type-1002 title row with a left title and an optional right title that acts as a link.
 * bindContent fills both texts and caches rightDeeplink for TitleDeeplinkClickListener. It shows
 * the right container only when the right title is non-empty and hasMore is set. The listener is
 * attached once in onViewHolderCreated and reads this holder's current state on each click.
 */
package app.picker.card2

import com.miui.personalassistant.picker.bean.CardExtension
import android.view.View
import android.widget.TextView
import app.listener2.CardViewHolder
import com.miui.personalassistant.R
import com.miui.personalassistant.picker.bean.cards.TitleWithGuideEntity
import com.miui.personalassistant.picker.core.bean.Card

/**
 * 标题带引导卡 ViewHolder
 * 
 * 适用于卡片类型：1002
 */
class TitleWithGuideCardHolder(view: View) : CardViewHolder<Any, CardExtension>(view) {
    
    lateinit var mLeftTitle: TextView
    lateinit var mRightTitle: TextView
    lateinit var mRightContainer: View
    /**
     * Overwritten on every bind, including with null, so a recycled holder does not keep the
     * previous card's link.
     */
    var rightDeeplink: String? = null

    override fun isContentValid(content: Any): Boolean {
        return content is TitleWithGuideEntity
    }

    override fun isCardTypeValid(cardType: Int): Boolean {
        return cardType == 1002
    }

    override fun bindContent(card: Card, content: Any, position: Int): Boolean {
        val entity = content as TitleWithGuideEntity
        
        // 设置左侧标题
        mLeftTitle.text = entity.leftTitle ?: ""
        
        // 设置右侧标题
        mRightTitle.text = entity.rightTitle ?: ""
        
        // 缓存 deeplink 用于点击跳转
        rightDeeplink = entity.rightDeeplink
        
        // 根据 hasMore 和 rightTitle 控制显示
        val shouldShowRight = !entity.rightTitle.isNullOrEmpty() && entity.hasMore

        // Example: rightTitle "More" with hasMore false hides the container. The deeplink plays no
        // part in this visibility.
        mRightContainer.visibility = if (shouldShowRight) View.VISIBLE else View.GONE
        
        return true
    }

    override fun onViewHolderCreated(itemView: View) {
        super.onViewHolderCreated(itemView)
        
        // 查找左侧标题
        mLeftTitle = findViewById(R.id.left_title)
        
        // 查找右侧标题和容器
        mRightTitle = findViewById(R.id.right_title)
        // The container, not the right title text, carries the click listener set next.
        mRightContainer = findViewById(R.id.right_container)
        
        // 设置右侧容器点击事件
        mRightContainer.setOnClickListener(TitleDeeplinkClickListener(this))
    }
}
