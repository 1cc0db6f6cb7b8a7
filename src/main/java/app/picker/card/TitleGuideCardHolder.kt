/*
 * Shows a section header (card type 1002) from a TitleWithGuideEntity, with a left title and an
 * optional right link. onViewHolderCreated looks up the views and attaches a click listener to the
 * right container once. bindContent fills the titles, stores the deep link in rightDeeplink and
 * sets whether the right side is visible. The listener reads rightDeeplink when it is clicked, so
 * a tap opens the link from the most recent bind.
 */
package app.picker.card

import android.view.View
import android.widget.TextView
import com.miui.personalassistant.R
import com.miui.personalassistant.picker.bean.CardExtension
import com.miui.personalassistant.picker.bean.cards.TitleWithGuideEntity
import com.miui.personalassistant.picker.core.bean.Card
import com.miui.personalassistant.picker.util.PickerNavigator2
import app.picker.card3.CardViewHolder

class TitleGuideCardHolder(view: View) : CardViewHolder<Any, CardExtension>(view) {

    private lateinit var leftTitleView: TextView
    private lateinit var rightTitleView: TextView
    private lateinit var rightContainer: View
    /**
     * Replaced on every bind and read by the click listener, which opens it through
     * PickerNavigator2.openCardDetail.
     */
    private var rightDeeplink: String? = null

    override fun isContentValid(content: Any): Boolean {
        return content is TitleWithGuideEntity
    }

    override fun isCardTypeValid(cardType: Int): Boolean {
        return cardType == 1002
    }

    override fun bindContent(
        itemData: Card,
        content: Any,
        position: Int,
    ): Boolean {
        val cardContentEntity = content as TitleWithGuideEntity;
        // Null titles are shown as empty text instead of keeping the previous bind's text.
        leftTitleView.text = cardContentEntity.leftTitle ?: ""
        rightTitleView.text = cardContentEntity.rightTitle ?: ""
        rightDeeplink = cardContentEntity.rightDeeplink
        val rightTitle = cardContentEntity.rightTitle
        // The right side needs a non-empty right title and hasMore. For example, right title
        // "More" with hasMore false hides the container.
        val isShowRight = rightTitle != null && rightTitle.isNotEmpty() && cardContentEntity.hasMore
        rightContainer.let{
            it.visibility = if (isShowRight) {
                View.VISIBLE
            }else {
                View.GONE
            }
        }
        return true
    }

    override fun onViewHolderCreated(itemView: View) {
        super.onViewHolderCreated(itemView)
        leftTitleView = findViewById(R.id.left_title)
        rightTitleView = findViewById(R.id.right_title)
        rightContainer = findViewById(R.id.right_container)
        rightContainer.setOnClickListener {
            PickerNavigator2.openCardDetail(
                rightDeeplink,
                (extension as CardExtension?)?.fragment,
                getItemData() as Card?
            )
        }
    }
}
