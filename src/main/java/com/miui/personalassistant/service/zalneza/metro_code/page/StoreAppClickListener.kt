package com.miui.personalassistant.service.zalneza.metro_code.page

import com.miui.personalassistant.service.zalneza.common.util.MapLaunchUtils
import com.miui.personalassistant.utils.AppLog

/**
 * A tap on an app that is not installed yet: opens the install page for its package.
 */
class StoreAppClickListener(private val activity: MetroCodeSoftwareSelectActivity) : (String) -> Unit {
    override fun invoke(pkg: String) {
        AppLog.info(activity.logTag, "clickStoreMetroApp pkgName=$pkg")
        MapLaunchUtils.startJumpInstallActivity(activity, pkg, from = "metro_code")
    }
}
