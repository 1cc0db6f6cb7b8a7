/*
 * Lets a class expose an ActivityAutoExitHelper and an autoFinish action.
 */
package com.miui.personalassistant.picker.util

/**
 * Description:自动退出接口，实现此接口即可动态添加自动退出功能
 */
interface AutoExitable {
    val autoExitHelper: ActivityAutoExitHelper
    fun autoFinish()
}
