/*
 * Base tracking record that turns a numeric install-status code into a text parameter, on top of
 * what CardTrack records.
 */
package picker.track

import app.track.CardTrack

open class AppPackageTrack : CardTrack() {

    /**
     * 上报应用安装状态：0 未安装，1 已安装，2 可升级
     */
    fun putInstallStatus(type: Int) {
        // Codes outside 0 to 2 add no parameter at all.
        when (type) {
            0 -> putTrackParam("app_package_install_status", "未安装")
            1 -> putTrackParam("app_package_install_status", "已安装")
            2 -> putTrackParam("app_package_install_status", "可升级")
            else -> {
            }
        }
    }
}
