/*
 * Immutable app record: package, Chinese name and two category levels, each nullable.
 */
package com.miui.personalassistant.service.zalneza.boarding.entity

import androidx.annotation.Keep

@Keep
data class AppRes(
    val pkgName: String?, // 包名
    val appNameCn: String?, // 应用中文名
    val category: String?, // 应用类别，即应用所属一级分类
    val subCategory: String?, // 二级分类
)
