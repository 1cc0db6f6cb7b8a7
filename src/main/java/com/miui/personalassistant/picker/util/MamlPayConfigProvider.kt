/*
 * Lets an activity say whether MAML pay config should initialize for it.
 */
package com.miui.personalassistant.picker.util

/**
 * 提供mamlPayConfig接口
 */
interface MamlPayConfigProvider {
    fun isInitMamlPayConfig(): Boolean
}
