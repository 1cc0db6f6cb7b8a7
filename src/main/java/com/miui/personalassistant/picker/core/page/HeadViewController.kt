package com.miui.personalassistant.picker.core.page

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.miui.personalassistant.R

/**
 * The head of a paged picker page: its back icon (picker_fragment_back), title (tv_title) and
 * title icon (iv_title_icon). A head without a tv_title gets a detached TextView, so pages can
 * set a title on any head without a check.
 */
class HeadViewController(val headView: View) {

    val context: Context
        get() = headView.context

    val backIcon: ImageView? = headView.findViewById<View>(R.id.picker_fragment_back) as? ImageView

    val titleView: TextView = headView.findViewById(R.id.tv_title) ?: TextView(headView.context)

    val iconView: ImageView? = headView.findViewById<View>(R.id.iv_title_icon) as? ImageView
}
