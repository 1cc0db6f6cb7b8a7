/*
 * Passes the stored entry's pkg to adapter.listener on click; the click throws if listener has not
 * yet been assigned on the adapter.
 */
package com.miui.personalassistant.service.zalneza.metro_code.comm

import android.view.View

import com.miui.personalassistant.service.zalneza.metro_code.entity.MetroCodeAppData

class StoreItemClickListener: View.OnClickListener {
    val adapter: StoreAppAdapter
    val appData: MetroCodeAppData
    constructor(adapter: StoreAppAdapter, appData: MetroCodeAppData) {
        this.adapter = adapter
        this.appData = appData
    }

    override fun onClick(view: View) {
        adapter.listener.invoke(appData.pkg)
    }
}
