package promo

import app.report.SceneReporter

/**
 * The shopping settings page itself: scene one (the page shown) reports its event id.
 */
class PromoCardTwo(cardCode: Int) : SceneReporter(cardCode) {
    override fun onSceneOne(sceneType: Int) {
        setTip("603.23.4.1.20964")
    }
}
