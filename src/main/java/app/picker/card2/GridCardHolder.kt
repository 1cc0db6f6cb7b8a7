/*
 * Base holder for grid cards whose entity lists the cards of each row. Subclasses look up a cell
 * with getCardAt and pass it to bindCardByType, which shows either the big banner holder or the
 * large widget delegate and hides the other. The exposure objects are created only once view
 * creation finishes, so they are null before then.
 */
package app.picker.card2

import android.view.View
import com.miui.personalassistant.picker.bean.CardExtension
import com.miui.personalassistant.picker.bean.cards.GridEntity
import com.miui.personalassistant.picker.core.bean.Card
import app.listener2.CardViewHolder
import app.picker.card2.ExtendedBigWidgetCardWidgetDelegate
import exposure.CardExposureHelper
import picker.cardanim.GridCardAnimStates
import ui.ext.setGone
import ui.ext.setVisible

abstract class GridCardHolder(
    view: View
) : CardViewHolder<GridEntity, CardExtension>(view) {

    var exposeTracker: GridCardAnimStates? = null
    var exposureHelper: CardExposureHelper? = null

    final override fun isContentValid(content: Any) = content is GridEntity

    final override fun onViewHolderCreateFinished() {
        super.onViewHolderCreateFinished()

        exposeTracker = GridCardAnimStates()
        exposureHelper = CardExposureHelper(this)
    }

    protected fun getCardAt(row: Int, column: Int): Card? {
        // A missing entity or a row or column past the end gives null instead of an exception. For
        // example, row 2 of a two-row grid returns null.
        return contentEntity?.occupies.let {
            if (it == null || it.size <= row) {
                null
            } else it[row].let { list ->
                if (list.size <= column) {
                    null
                } else {
                    list[column]
                }
            }
        }
    }

    protected fun bindCardByType(
        card: Card?,
        largeDelegate: ExtendedBigWidgetCardWidgetDelegate?,
        bigBanner: BigBannerViewHolder?
    ) {
        // Type 2 goes to the big banner and types 8 and 9 to the large delegate. Any other type,
        // or a null card, changes neither view.
        when (card?.cardType) {
            2 -> {
                // BigBanner
                if (bigBanner != null) {
                    bigBanner.itemView.setVisible()
                    // This grid holder's own holderPosition is passed on, so the inner holder
                    // binds with the grid's position.
                    bigBanner.bindViewHolder(card, holderPosition)
                }
                if (largeDelegate?.itemView != null) {
                    largeDelegate.itemView.setGone()
                }
            }
            8, 9 -> {
                // ExtendedBigWidgetCardWidgetDelegate
                if (largeDelegate != null) {
                    largeDelegate.itemView.setVisible()
                    largeDelegate.bindViewHolder(card, holderPosition)
                }
                if (bigBanner != null) {
                    bigBanner.itemView?.setGone()
                }
            }
        }
    }

}
