/*
 * Forwards a click to adapter.listener with the position given at construction; the click throws
 * if listener is still unassigned.
 */
package com.miui.personalassistant.service.zalneza.metro_code.comm

import android.view.View

class LocalItemClickListener: View.OnClickListener {
    val adapter: LocalAppAdapter
    val position: Int
    constructor(adapter: LocalAppAdapter, position: Int) {
        this.adapter = adapter
        this.position = position
    }

    override fun onClick(view: View) {
        adapter.listener.invoke(position)
    }
}
