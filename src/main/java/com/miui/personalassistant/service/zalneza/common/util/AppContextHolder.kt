package com.miui.personalassistant.service.zalneza.common.util

import com.miui.personalassistant.PAApplication

object AppContextHolder {
    /**
     * Must be assigned before the first read, otherwise an UninitializedPropertyAccessException is
     * thrown.
     */
    lateinit var context: PAApplication

    /**
     * Lets Java callers use AppContextHolder.getAppContext() without INSTANCE.
     */
    @JvmStatic
    fun getAppContext(): PAApplication {
        return context
    }

}
