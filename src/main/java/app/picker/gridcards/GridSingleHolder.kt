/*
 * Binds one grid cell to either a widget delegate or a small banner holder, both created in
 * onViewHolderCreated, choosing between them by the card's type at bind time.
 */
package app.picker.gridcards

import android.view.View
import app.picker.bigwidget.SmallWidgetCardWidgetDelegate
import app.picker.card2.SmallBannerCardHolder
import com.miui.personalassistant.R
import com.miui.personalassistant.picker.core.bean.Card

class GridSingleHolder(itemView: View) : BaseGridHolder(itemView) {
    var widgetContainer: SmallWidgetCardWidgetDelegate? = null
    var bannerHolder: SmallBannerCardHolder? = null

    override fun onViewHolderCreated(itemView: View) {
        super.onViewHolderCreated(itemView)
        widgetContainer = createFourthChild(findViewById(R.id.widget_container))
        bannerHolder = findViewById<View>(R.id.small_banner_container)?.let { view ->
            SmallBannerCardHolder(view).also { holder -> registerChild(view, holder) }
        }
    }

    fun bindCard(card: Card?, otherCard: Card?) {
        when (card?.cardType) {
            // Types other than 9 and 5, or a null card, bind nothing; the qualified cardPosition
            // reads this holder's position rather than the apply receiver's.
            9 -> widgetContainer?.apply {
                bindViewHolder(card, this@GridSingleHolder.cardPosition)
                loadPreviewImage()
            }
            5 -> bannerHolder?.bindViewHolder(card, cardPosition)
            else -> {}
        }
    }
}
