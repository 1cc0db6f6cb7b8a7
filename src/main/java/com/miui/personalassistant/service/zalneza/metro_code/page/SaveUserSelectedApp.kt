/*
 * Persists the user's chosen metro app by storing only its package name through
 * MetroHelper.saveOftenMetroApp.
 */
package com.miui.personalassistant.service.zalneza.metro_code.page

import com.miui.personalassistant.service.zalneza.metro_code.comm.MetroHelper
import com.miui.personalassistant.service.zalneza.metro_code.entity.MetroCodeAppData

/**
 * 功能描述: 持久化存储-用户选择的应用
 */
internal suspend fun saveUserSelectedApp(data: MetroCodeAppData) {
    MetroHelper.saveOftenMetroApp(data.pkg)
}
