/*
 * Declares a marker annotation with no members that is kept only in source, not in class files.
 */
package com.miui.personalassistant.service.zalneza.common

@Retention(AnnotationRetention.SOURCE)
annotation class BubbleClickType
