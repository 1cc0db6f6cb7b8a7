/*
 * Shows a single image card for card types 27 and 28. The image view's aspect ratio comes from the
 * ImageEntity, and the picture comes from its first expanded entry.
 */
package app.picker.card

import com.miui.personalassistant.picker.bean.CardExtension
import android.view.View
import android.widget.FrameLayout
import com.miui.personalassistant.R
import com.miui.personalassistant.picker.bean.cards.ImageEntity
import com.miui.personalassistant.picker.core.bean.Card
import com.miui.personalassistant.picker.util.PickerViewUtils
import com.miui.personalassistant.views.RatioImageView
import app.picker.card3.CardViewHolder

class ImageCardHolder(view: View) : CardViewHolder<Any, CardExtension>(view) {
    lateinit var container: FrameLayout
    lateinit var image: RatioImageView

    override fun onViewHolderCreated(itemView: View) {
        super.onViewHolderCreated(itemView)
        container = findViewById(R.id.image_card_container) as FrameLayout
        image = findViewById(R.id.image_card_content) as RatioImageView
    }

    override fun bindContent(
        card: Card,
        cardContent: Any,
        position: Int
    ): Boolean {
        val content = cardContent as ImageEntity

        // The ratio is applied on every bind, so a recycled view does not keep the previous card's
        // ratio.
        image.setImageViewRatio(content.ratio)

        val entity = content.firstExpandEntity()

        // When there is no first expanded entry, a null picture is passed on, with a corner radius
        // of 0.
        PickerViewUtils.loadStreamImageAlt(0, image, entity?.picture)

        return true
    }

    override fun isContentValid(content: Any) = content is ImageEntity

    override fun isCardTypeValid(cardType: Int) =
        27 == cardType
                || 28 == cardType
}
