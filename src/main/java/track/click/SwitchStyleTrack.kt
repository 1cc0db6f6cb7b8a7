/*
 * Reporter that, for scene one, picks a tip code from the widget type of the card.
 */
package track.click

import com.miui.personalassistant.utils.WidgetTypeUtils

import app.report.ShoppingCardReporter

class SwitchStyleTrack(trackType: Int) : ShoppingCardReporter(trackType) {
    override fun onSceneOne(cardType: Int) {
        // Any widget type outside 0 to 2 leaves the tip unset.
        when (WidgetTypeUtils.getWidgetType(cardType)) {
            0 -> {
                setTip("603.1.4.1.20947")
            }
            1 -> {
                setTip("603.1.6.1.20946")
            }
            2 -> {
                setTip("603.2.4.1.20948")
            }
            else -> {}
        }
    }
}
