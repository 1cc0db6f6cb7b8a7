/*
 * Sets its own tip when the reporter handles its second scene.
 */
package shopping.track

import app.report.SceneReporter

class ExposureTrack(sceneType: Int) : SceneReporter(sceneType) {

    override fun onSceneTwo(sceneType: Int) {
        setTip("603.23.3.1.20963")
    }
}
