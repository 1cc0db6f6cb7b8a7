/*
 * Keeps the latest on-screen scrolling flag reported through c; the b callback is ignored.
 */
package com.miui.personalassistant.homepage.utils

import miuix.core.view.ViewCompatOnScrollChangeListener
import miuix.springback.view.SpringBackLayout

class ScrollStateListener : ViewCompatOnScrollChangeListener {
    var scrolling = false

    override fun b(
        layout: SpringBackLayout?, x: Int, y: Int) {
    }

    override fun c(x: Int, y: Int, isOnScreenScrolling: Boolean) {
        scrolling = isOnScreenScrolling
    }
}
