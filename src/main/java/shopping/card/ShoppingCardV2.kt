/*
 * SceneReporter subclass whose onSceneOne hook sets one fixed tip string.
 */
package shopping.card

import app.report.SceneReporter

class ShoppingCardV2(type: Int) : SceneReporter(type) {

    override fun onSceneOne(type: Int) {
        setTip("603.23.3.1.20961")
    }
}
