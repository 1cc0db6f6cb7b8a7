/*
 * Binds one grid slot as either a widget preview (type 9) or a small banner (type 5), using a
 * delegate for each layout that is created when the holder is created.
 */
package picker.card.holder

import android.view.View
import com.miui.personalassistant.R
import com.miui.personalassistant.picker.core.bean.Card
import app.picker.card.SmallBannerCardHolder
import app.picker.card2.SmallWidgetCardWidgetDelegate

class SmallWidgetViewHolder(itemView: View) : CardViewHolder(itemView) {
    private var widgetContainer: SmallWidgetCardWidgetDelegate? = null
    private var bannerHolder: SmallBannerCardHolder? = null

    override fun onViewHolderCreated(itemView: View) {
        super.onViewHolderCreated(itemView)
        widgetContainer = createFourthHolder(findViewById<View>(R.id.widget_container))
        val bannerView: View? = findViewById(R.id.small_banner_container)
        // The banner holder is created only if the banner container exists in the layout.
        bannerHolder = bannerView?.let { SmallBannerCardHolder(it).also { holder -> attachHolder(it, holder) } }
    }

    fun bindCard(card: Card?, subCard: Card?) {
        // Any other type, or a null card, binds nothing and leaves the slot as it was.
        when (card?.cardType) {
            9 -> {
                widgetContainer?.apply {
                    // After binding, the preview image is loaded for the card just bound.
                    bindViewHolder(card, holderPosition)
                    loadPreviewImage()
                }
            }
            5 -> {
                bannerHolder?.bindViewHolder(card, holderPosition)
            }
        }
    }
}
