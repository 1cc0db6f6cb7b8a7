package promo

import app.report.SceneReporter

/**
 * Reports the same event id on every click, ignoring the scene.
 */
class PromoCardTwo(cardCode: Int) : SceneReporter(cardCode) {
    override fun onSceneClick(scene: Int) {
        reportEvent("603.23.4.1.20964")
    }
}
