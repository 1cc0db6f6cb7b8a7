package com.miui.personalassistant.utils

import android.view.View
import android.widget.ImageView
import android.widget.TextView

/**
 * Sizes, margins, text sizes and backgrounds from resource ids, the view first; an id of -1 leaves
 * that value as it is. Works through ViewUtil.
 */
object LayoutSizeUtils {
    @JvmStatic
    fun setSize(view: View?, widthRes: Int, heightRes: Int) = ViewUtil.setSizeRes(widthRes, heightRes, view)

    @JvmStatic
    fun setMargins(view: View?, startRes: Int, topRes: Int, endRes: Int, bottomRes: Int) =
        ViewUtil.setMarginsRes(view, startRes, topRes, endRes, bottomRes)

    @JvmStatic
    fun setImageRes(view: ImageView?, drawableRes: Int) {
        view?.setImageResource(drawableRes)
    }

    @JvmStatic
    fun setTextSize(view: TextView?, dimenRes: Int) = ViewUtil.setTextSizeRes(view, dimenRes)

    @JvmStatic
    fun setBackgroundRes(view: View?, drawableRes: Int) = ViewUtil.setBackgroundDrawableRes(drawableRes, view)
}
