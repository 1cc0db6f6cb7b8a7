/*
 * Forwards every scroll state change to the consumer given at construction, after the base
 * handling, without any filtering.
 */
package com.miui.personalassistant.picker.core.page

import androidx.recyclerview.widget.RecyclerView
import app.callbacks.PagingConsumer

/**
 * 监听滑动state
 */
class ScrollStateChangedListener(private val scrollStateConsumer: PagingConsumer) :
    RecyclerView.OnScrollListener() {
    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        super.onScrollStateChanged(recyclerView, newState)
        scrollStateConsumer.accept(newState)
    }
}
