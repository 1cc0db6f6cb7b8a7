package promo

import app.report.SceneReporter

/**
 * Reports the same event id on every show, whatever the scene.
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

    override fun onSceneShow(scene: Int) {
        reportEvent("603.23.4.1.20968")
    }
}
