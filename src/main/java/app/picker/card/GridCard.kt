/*
 * Child card holder whose content is a GridEntity. getCardAt looks up the Card at a row and column
 * of the entity's occupies table. bindHolders sends that card to one of two nested holders by card
 * type, making the chosen holder visible and hiding the other. gridHelper stays null until
 * onViewHolderCreateFinished runs.
 */
package app.picker.card

import android.view.View
import app.picker.card2.ExtendedBigWidgetCardWidgetDelegate
import exposure.CardExposureHelper
import com.miui.personalassistant.picker.bean.CardExtension
import com.miui.personalassistant.picker.bean.cards.GridEntity
import com.miui.personalassistant.picker.core.bean.Card
import widget.util.hideGone
import widget.util.showVisible

abstract class GridCard(view: View) : ChildCardHolder<GridEntity, CardExtension>(view) {

    final override fun isContentValid(content: Any): Boolean = content is GridEntity

    var gridHelper: CardExposureHelper? = null

    final override fun onViewHolderCreateFinished() {
        super.onViewHolderCreateFinished()
        gridHelper = CardExposureHelper(this)
    }

    /**
     * Returns null when nothing is bound, when occupies is null, or when row or column is past the
     * end. For example, row 2 of a two-row table gives null.
     */
    fun getCardAt(row: Int, column: Int): Card? =
        data?.occupies?.let {
            if (row < it.size) {
                it[row]
            } else {
                null
            }
        }?.let {
            if (column < it.size) {
                it[column]
            } else {
                null
            }
        }

    fun bindHolders(
        card: Card?,
        extended: ExtendedBigWidgetCardWidgetDelegate?,
        bigBanner: BigBannerViewHolder?
    ) {
        // A null card or any other type leaves both holders' visibility and content as they were.
        when (card?.cardType) {
            // types shown by the extended holder
            8,
            9 -> {
                extended?.itemView?.showVisible()
                extended?.bindViewHolder(card, holderPosition)
                bigBanner?.itemView?.hideGone()
            }
            // type shown by the big banner holder
            2 -> {
                bigBanner?.itemView?.showVisible()
                bigBanner?.bindViewHolder(card, holderPosition)
                extended?.itemView?.hideGone()
            }
            else -> {
                // do nothing.
            }
        }
    }
}
