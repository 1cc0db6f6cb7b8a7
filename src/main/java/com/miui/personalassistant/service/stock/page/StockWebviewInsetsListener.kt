/*
 * Each time insets are dispatched, it stores the navigation bar's bottom inset on the activity and
 * has the activity reapply its bottom padding. The insets are returned unconsumed.
 */
package com.miui.personalassistant.service.stock.page

import android.view.View
import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.WindowInsetsCompat

class StockWebviewInsetsListener(private val activity: StockWebviewActivity) :
    OnApplyWindowInsetsListener {

    override fun onApplyWindowInsets(v: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        activity.bottomPadding = insets.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom
        activity.updateBottomPadding()
        return insets
    }
}
