/*
 * Single-method callback that receives a page's new visibility as a boolean.
 */
package com.miui.personalassistant.picker.business.home

/**
 * 页面可见性监听器
 */
fun interface PageVisibilityObserver {
    fun onPageVisibilityChanged(visible: Boolean)
}
