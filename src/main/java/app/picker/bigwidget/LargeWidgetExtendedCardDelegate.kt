/*
 * Extends the large widget delegate to also accept card type 9 and origin style 6, which it
 * previews too.
 */
package app.picker.bigwidget

import android.view.View

/**
 * t/крупный виджет расширенный
 */
class LargeWidgetExtendedCardDelegate(
    itemView: View
) : LargeWidgetCardDelegate(itemView) {

    override fun matchesOriginStyle(originStyle: Int?): Boolean {
        return super.matchesOriginStyle(originStyle) || originStyle == 6
    }

    override fun isCardTypeValid(cardType: Int): Boolean {
        return super.isCardTypeValid(cardType) || cardType == 9
    }

}
