package com.miui.personalassistant.service.prinorix.card

import android.content.Context
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.miui.personalassistant.homepage.cell.view.ScrollCellLayout

/**
 * The top-shortcuts card on the home page: a container put first in the scroll layout's card
 * column, holding the [PrinoRixView] (its adapter: the controller hands it the server's data).
 * Hidden (GONE) until the controller makes it visible.
 */
class PrinoRixCard(val context: Context, containerView: ViewGroup, val scrollCellLayout: ScrollCellLayout) {

    val container: FrameLayout = FrameLayout(context)
    val prinoRixView: PrinoRixView = PrinoRixView(context, container)
    val adapter: PrinoRixView get() = prinoRixView
    val cardContainer: View? get() = container
    val rootView: View get() = container

    var isResumed = false
    var isBlurApplied = false
    var isEntered = false
        private set

    init {
        container.addView(prinoRixView)
        container.visibility = View.GONE
        containerView.addView(
            container, 0,
            ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        )
    }

    fun updateVisibility(visible: Boolean) {
        container.visibility = if (visible) View.VISIBLE else View.GONE
    }

    /** May run off the main thread (after a data request): it only marks the card entered. */
    fun onEnter(firstEnter: Boolean) {
        isEntered = true
        Log.i(TAG, "onEnter firstEnter=$firstEnter")
    }

    fun resume() {
        isResumed = true
    }

    fun onLeave() {
        isEntered = false
    }

    fun onDestroy() {
        (container.parent as? ViewGroup)?.removeView(container)
    }

    companion object {
        private const val TAG = "PrinoRixCard"
    }
}
