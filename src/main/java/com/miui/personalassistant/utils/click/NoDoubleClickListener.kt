/*
 * Wraps a PickerItemClickListener so that item clicks coming within one second of the last
 * accepted click are dropped.
 */
package com.miui.personalassistant.utils.click

import android.os.SystemClock
import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.miui.personalassistant.picker.business.list.PickerItemClickListener

class NoDoubleClickListener : OnItemClickListener {
    //上次点击时间
    private var lastClickTime: Long = 0L

    var listener: PickerItemClickListener? = null

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        val curTime = SystemClock.elapsedRealtime()
        // The gap must exceed 1000 ms, so a click exactly 1000 ms later is still dropped.
        if (curTime - lastClickTime > 1000) {
            // Only accepted clicks update the time.
            lastClickTime = curTime

            listener?.onItemClick(adapter, view, position)
        }
    }
}
