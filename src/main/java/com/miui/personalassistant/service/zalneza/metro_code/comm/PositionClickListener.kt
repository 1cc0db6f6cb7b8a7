/*
 * Forwards a radio-button click to MetroAppAdapter's listener with the row position fixed at bind
 * time.
 */
package com.miui.personalassistant.service.zalneza.metro_code.comm

import android.view.View

class PositionClickListener(private val adapter: MetroAppAdapter, private val position: Int) :
    View.OnClickListener {
    override fun onClick(v: View) {
        adapter.listener(position)
    }
}
