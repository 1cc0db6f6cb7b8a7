/*
 * Reporter that, for scene two, picks a tip code from the widget type of the card.
 */
package track.click

import com.miui.personalassistant.utils.WidgetTypeUtils

import app.report.ShoppingCardReporter

class SwitchModeTrack(trackType: Int) : ShoppingCardReporter(trackType) {
    override fun onSceneTwo(cardType: Int) {
        // Widget types other than 0, 1 and 2 set no tip.
        when (WidgetTypeUtils.getWidgetType(cardType)) {
            0 -> {
                setTip("603.1.4.1.20951")
            }

            1 -> {
                setTip("603.1.6.1.20950")
            }

            2 -> {
                setTip("603.2.4.1.20960")
            }

            else -> {
            }
        }
    }
}
