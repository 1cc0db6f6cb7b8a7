package com.miui.personalassistant.network.zalneza

/**
 * 定义环境类型注解
 */
@Retention(AnnotationRetention.SOURCE)
@Target(AnnotationTarget.CLASS, AnnotationTarget.FIELD, AnnotationTarget.VALUE_PARAMETER, AnnotationTarget.TYPE)
annotation class EnvironmentType
