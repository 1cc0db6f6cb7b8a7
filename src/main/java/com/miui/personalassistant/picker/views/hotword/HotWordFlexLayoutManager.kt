package com.miui.personalassistant.picker.views.hotword

import android.content.Context
import com.google.android.flexbox.FlexLine
import com.google.android.flexbox.FlexboxLayoutManager
import app.picker.hotword.HotWordAdapter

class HotWordFlexLayoutManager(
    context: Context,
) : FlexboxLayoutManager(context) {
    var adapter: HotWordAdapter? = null
    var totalHeight = 0

    // 只保留前 maxLine 行，并按保留的 item 数量裁剪适配器数据
    // maxLine is FlexboxLayoutManager's own (setMaxLine; unset it is -1 and keeps every line).
    override fun getFlexLinesInternal(): MutableList<FlexLine>? {
        val ret = super.getFlexLinesInternal()
        val size = ret.size
        if (maxLine > 0 && maxLine < size) {
            ret.subList(maxLine, size).clear()
        }
        totalHeight = 0
        // totalHeight ends up as the number of items in the kept lines, not a pixel height.
        ret.forEach { totalHeight += it.itemCount }
        adapter?.items?.apply { subList(totalHeight, this.size).clear() }
        return ret
    }
}
