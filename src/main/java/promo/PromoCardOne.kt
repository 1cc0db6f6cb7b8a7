package promo

import app.report.SceneReporter

/**
 * The channel switches of the shopping settings page: scene two (a switch toggled) reports its
 * event id.
 */
class PromoCardOne(cardCode: Int) : SceneReporter(cardCode) {
    companion object {
        @JvmField
        val optionNames = mapOf(
                0 to "京东开关",
                1 to "淘宝开关",
                2 to "拼多多开关"
        )
    }

    override fun onSceneTwo(sceneType: Int) {
        setTip("603.23.4.1.20968")
    }
}
