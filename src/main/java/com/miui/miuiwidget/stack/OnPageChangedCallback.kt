/*
 * Callback told the page-change type and the views switched from and to, with the type constants.
 */
package com.miui.miuiwidget.stack

import android.view.View

interface OnPageChangedCallback {
    /**
     * 页面切换回调
     */
    fun onPageChange(type: Int, from: View, to: View)

    companion object {
        const val PAGE_CHANGE_PRE: Int = 0

        const val PAGE_CHANGE_NEXT: Int = 1

        const val PAGE_DEFAULT: Int = 3
    }
}
