package com.miui.personalassistant.service.travel.util

import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.miui.personalassistant.R

/**
 * The views of the travel list's empty/error page. iconRes keeps the drawable last shown, -1 until
 * one is chosen, so it can be put back after a dark mode or screen change.
 */
class EmptyErrorHolder(@JvmField val rootView: View) {
    @JvmField
    val contentView: View = rootView

    @JvmField
    val iconView: ImageView = rootView.requireViewById<ImageView>(R.id.iv_icon)

    @JvmField
    val titleView: TextView = rootView.requireViewById<TextView>(R.id.tv_title)

    @JvmField
    val retryButton: Button = rootView.requireViewById<Button>(R.id.btn_retry)

    @JvmField
    var iconRes: Int = -1
}
