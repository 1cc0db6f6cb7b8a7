/*
 * Shows a single image card for view codes 27 and 28. The image's aspect ratio comes from the
 * ImageEntity, and the picture of its first expand entity is loaded into it. onViewHolderCreated
 * must run before bindContent, because both view fields are lateinit.
 */
package app.picker.card2

import com.miui.personalassistant.picker.bean.CardExtension
import android.view.View
import android.widget.FrameLayout
import app.listener2.CardViewHolder
import com.miui.personalassistant.R
import com.miui.personalassistant.picker.bean.cards.ImageEntity
import com.miui.personalassistant.picker.core.bean.Card
import com.miui.personalassistant.picker.util.HyperMaterialUtil
import com.miui.personalassistant.views.RatioImageView

class ImageCardHolder(view:View?):CardViewHolder<Any, CardExtension>(view!!) {
    private lateinit var container: FrameLayout
    private lateinit var image: RatioImageView

    override fun isContentValid(content:Any): Boolean {
        return content is ImageEntity
    }

    override fun isCardTypeValid(viewCode:Int): Boolean {
        return 27 == viewCode ||
                28 == viewCode
    }
    override fun bindContent(card:Card, content:Any, position:Int):Boolean {
        val imageContent = content as ImageEntity
        image.setImageViewRatio(imageContent.ratio)
        // When there is no first expand entity, the picture is null, and it is passed to
        // loadFallbackImage as it is, with 0 as the first argument.
        HyperMaterialUtil.loadFallbackImage(0, image, imageContent.firstExpandEntity()?.picture)
        return true
    }

    override fun onViewHolderCreated(itemView: View) {
        super.onViewHolderCreated(itemView)
        container = findViewById(R.id.image_card_container)
        image = findViewById(R.id.image_card_content)
    }
}
