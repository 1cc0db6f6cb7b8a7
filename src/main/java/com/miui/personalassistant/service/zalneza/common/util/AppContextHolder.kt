/*
 * Global application Context. Assign it before any read, or lateinit access throws.
 */
package com.miui.personalassistant.service.zalneza.common.util

import android.content.Context

object AppContextHolder {
    @get:JvmName("appContext")
    lateinit var appContext: Context

    @JvmStatic
    fun getAppContext(): Context {
        return appContext
    }

}
