/*
 * Callback receiving the position and item of a clicked hot word.
 */
package com.miui.personalassistant.picker.views.hotword

import hotword.HotWordItem

interface HotWordItemClickedListener {
    fun onHotWordItemClick(position: Int, item: HotWordItem)
}
