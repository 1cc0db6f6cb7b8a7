package app.picker.card2

import android.view.View

/**
 * Adds style 6 to the picture-loading styles and card type 9 to the valid card types.
 */
class ExtendedBigWidgetCardWidgetDelegate(view: View) : BigWidgetCardWidgetDelegate(view) {

    override fun isSupportedStyle(integer: Int?): Boolean {
        return super.isSupportedStyle(integer) || integer == 6
    }

    override fun isCardTypeValid(cardType: Int): Boolean {
        return super.isCardTypeValid(cardType) || cardType == 9
    }
}
