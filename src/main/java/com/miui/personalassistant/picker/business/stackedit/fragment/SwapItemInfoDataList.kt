/*
 * Declares one operation that swaps the items at two positions.
 */
package com.miui.personalassistant.picker.business.stackedit.fragment

interface SwapItemInfoDataList {
    fun swap(from: Int, to: Int)
}
