package com.miui.personalassistant.travelservice.travellist

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

/**
 * A travel list row: its views ([binding]), the page's sizes ([resProvider]) and the list's
 * shared state and callbacks ([channel]). [item] is the row's data, set on every bind.
 */
abstract class BaseViewHolder<T, B : ItemBinding>(
    val binding: B,
    val resProvider: ResProvider,
    val channel: Channel?
) : RecyclerView.ViewHolder(binding.root) {

    var item: T? = null

    /** Called once by the adapter after the row is created, to set up its listeners. */
    open fun onInitialized() {}

    /**
     * Shows [text] in [view], or hides the view when there is none: INVISIBLE when [holdSpace]
     * keeps its room in the layout, GONE otherwise.
     */
    fun bindText(view: TextView, text: String?, holdSpace: Boolean) {
        if (text.isNullOrEmpty()) {
            view.text = null
            view.visibility = if (holdSpace) View.INVISIBLE else View.GONE
        } else {
            view.text = text
            view.visibility = View.VISIBLE
        }
    }
}
