/*
 * Wraps the list of per-function cloud config items, empty when absent.
 */
package com.miui.personalassistant.service.zalneza.setting.entity

import androidx.annotation.Keep

@Keep
data class FunctionCloudConfigData(val cloudList: List<FunctionCloudConfigItem> = emptyList())
