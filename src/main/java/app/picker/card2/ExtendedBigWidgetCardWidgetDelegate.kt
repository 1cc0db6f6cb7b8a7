package app.picker.card2

import android.view.View

/**
 * Adds style 6 to the picture-loading styles and style 9 to eligible styles.
 */
class ExtendedBigWidgetCardWidgetDelegate(view: View) : BigWidgetCardWidgetDelegate(view) {

    override fun isSupportedStyle(integer: Int?): Boolean {
        return super.isSupportedStyle(integer) || integer == 6
    }

    override fun isCardTypeValid(cardType: Int): Boolean {
        return super.isCardTypeValid(cardType) || cardType == 9
    }
}
