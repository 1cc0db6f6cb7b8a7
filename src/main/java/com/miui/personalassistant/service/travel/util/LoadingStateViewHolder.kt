/*
 * Binds the loading layout's views by id when constructed, so a missing id fails at once with an
 * exception rather than later; each view's type comes from its property's declared type.
 */
package com.miui.personalassistant.service.travel.util

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.miui.personalassistant.R
import com.miui.personalassistant.picker.viewcontroller.ReferenceResource

import miuix.androidbasewidget.widget.ProgressBar

/**
 * 加载状态视图ViewHolder
 *
 * @param rootView 根视图
 * @property layoutContainer 外层容器
 * @property progressBar 加载进度条
 * @property loadingText 加载文字提示
 * @property progressSize 进度条尺寸
 */
@ReferenceResource
class LoadingStateViewHolder(rootView: View) {
    val layoutContainer: LinearLayout = rootView.requireViewById(R.id.layout_container)
    val progressBar: ProgressBar = rootView.requireViewById(R.id.progress_loading)
    val loadingText: TextView = rootView.requireViewById(R.id.tv_loading)

    /**
     * Read once, in whole pixels, from the root view's resources.
     */
    val progressSize: Int = rootView.resources.getDimensionPixelSize(R.dimen.pa_travel_loading_progress_size)
}
