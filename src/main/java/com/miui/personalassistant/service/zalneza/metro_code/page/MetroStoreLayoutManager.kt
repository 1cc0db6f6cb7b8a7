package com.miui.personalassistant.service.zalneza.metro_code.page

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager

/**
 * Vertical list of the transit-code apps to download on the selection page. The page scrolls as a whole, so the list itself
 * does not scroll.
 */
class MetroStoreLayoutManager(context: Context) : LinearLayoutManager(context) {
    override fun canScrollVertically(): Boolean = false
}
