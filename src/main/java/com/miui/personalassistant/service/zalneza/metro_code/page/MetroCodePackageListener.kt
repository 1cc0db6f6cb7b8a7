/*
 * Receives a package name from a list callback and passes it with the activity to
 * AppSelectUtils.selectApp, then returns Unit.
 */
package com.miui.personalassistant.service.zalneza.metro_code.page

import com.miui.personalassistant.service.zalneza.common.util.AppSelectUtils
import kotlin.Unit

class MetroCodePackageListener(private val activity: MetroCodeSoftwareSelectActivity) :
    (Any?) -> Any? {
    override fun invoke(p1: Any?): Any? {
        val pkg = p1 as String
        AppSelectUtils.selectApp(activity, pkg)
        return Unit
    }
}
