package com.miui.personalassistant.picker.viewcontroller

/**
 * Marks a picker view holder that looks up its layout's resources itself (by id, from the view it
 * is given), so its resources must stay in the build with it.
 */
@Retention(AnnotationRetention.BINARY)
@Target(AnnotationTarget.CLASS)
annotation class ReferenceResource
