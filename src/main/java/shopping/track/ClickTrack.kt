/*
 * Sets its own tip when the reporter handles its first scene.
 */
package shopping.track

import app.report.SceneReporter

class ClickTrack(sceneType: Int) : SceneReporter(sceneType) {

    override fun onSceneOne(sceneType: Int) {
        setTip("603.23.3.1.20961")
    }
}
