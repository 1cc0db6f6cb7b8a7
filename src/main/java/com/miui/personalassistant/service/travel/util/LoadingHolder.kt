package com.miui.personalassistant.service.travel.util

import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import com.miui.personalassistant.R

/**
 * The views of the travel list's loading page; progressSize is the square the progress drawable is
 * bounded to.
 */
class LoadingHolder(@JvmField val rootView: View) {
    @JvmField
    val progressBar: ProgressBar = rootView.requireViewById<ProgressBar>(R.id.progress)

    @JvmField
    val loadingText: TextView = rootView.requireViewById<TextView>(R.id.tv_loading)

    @JvmField
    var progressSize: Int = rootView.resources.getDimensionPixelSize(R.dimen.pa_travel_loading_progress_size)
}
