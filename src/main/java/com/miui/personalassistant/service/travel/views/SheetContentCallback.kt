/*
 * Declares the hook through which a sheet holder receives inflated content.
 */
package com.miui.personalassistant.service.travel.views

import android.view.View

/**
 * [onContentReady] 当内容加载完成后，通过回调返回内容
 */
interface SheetContentCallback {
    fun onContentReady(contentView: View)
}
