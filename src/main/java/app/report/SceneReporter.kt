/*
 * Adds a lookup from scene number (0 to 2) to page name on top of ComponentReporter.
 */
package app.report

open class SceneReporter(sceneType: Int) : ComponentReporter(sceneType) {

    companion object {
        val PAGE_NAMES: Map<Int, String> = mapOf(
            0 to "负一屏首页_实时动态_购物",
            1 to "负一屏首页_组件区_购物",
            2 to "桌面_购物"
        )
    }

}
