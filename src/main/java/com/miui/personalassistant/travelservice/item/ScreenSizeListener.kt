/*
 * Contract for reacting to screen-size changes and releasing afterwards.
 */
package com.miui.personalassistant.travelservice.item

interface ScreenSizeListener {

    fun onScreenSizeChanged()

    fun release()
}
