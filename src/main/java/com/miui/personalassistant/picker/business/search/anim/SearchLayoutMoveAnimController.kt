/*
 * Switches the search layout between two states with Folme animations. Moving to top animates the
 * header height to 0 and shrinks the search bar so it leaves room for the cancel view. Moving to
 * bottom restores the header height and the bar width that were measured after the first layout.
 * start picks the direction from hasMovedToTop, which only changes in onComplete, and the listener
 * hears before, start and end callbacks. On large devices the animations are skipped: onBegin and
 * onComplete are called directly with the tag, so the listener gets the same sequence and the
 * state flips at once.
 */
package com.miui.personalassistant.picker.business.search.anim

import android.view.View
import android.view.ViewGroup

import androidx.core.view.MarginLayoutParamsCompat

import com.miui.personalassistant.picker.views.SearchLayout
import com.miui.personalassistant.utils.DeviceUtils

import miuix.animation.Folme
import miuix.animation.base.AnimConfig
import miuix.animation.controller.AnimState
import miuix.animation.listener.TransitionListener
import miuix.animation.property.ViewProperty

class SearchLayoutMoveAnimController(
    private val headerView: View?,
    private val searchView: SearchLayout?
) : TransitionListener() {
    /**
     * Set in the posted runnable in init; both values stay 0 until it runs, so an animation
     * started earlier would target 0.
     */
    private var titleViewHeight = 0
    private var searchBarViewWidth = 0
    var moveAnimListener: SearchLayoutMoveAnimListener? = null
    /**
     * Changed only in onComplete, so start called again mid-animation repeats the same direction.
     */
    var hasMovedToTop = false

    /**
     * Both the width and the height animations share this config and report to this listener.
     * onBegin and onComplete act only on the tags moveToTop and moveToBottom.
     */
    private val animConfig: AnimConfig = AnimConfig().addListeners(this)

    init {
        if (headerView != null) {
            // Posting defers the read until the header has been laid out, so the measured sizes
            // are not 0.
            headerView.post {
                titleViewHeight = headerView.height
                searchBarViewWidth = searchView?.searchBarView?.width ?: 0
            }
        }
    }

    private fun getSearchBarExpandWidth(): Int {
        return searchBarViewWidth
    }

    private fun getSearchBarShrinkWidth(): Int {
        val cancelView = searchView?.cancelView
        // Without a cancel view the shrink width is 0.
        if (cancelView == null) return 0

        // 取消控件占用的总宽度
        val cancelViewWidth = cancelView.width + run {
            val layoutParams = cancelView.layoutParams
            if (layoutParams is ViewGroup.MarginLayoutParams) {
                MarginLayoutParamsCompat.getMarginStart(layoutParams)
            } else {
                0
            }
        } + run {
            val layoutParams = cancelView.layoutParams
            if (layoutParams is ViewGroup.MarginLayoutParams) {
                MarginLayoutParamsCompat.getMarginEnd(layoutParams)
            } else {
                0
            }
        }

        // Example: a bar 1000 wide and a cancel view 120 wide with 16 start and 16 end margins
        // gives 1000 - 152 = 848.
        val shrinkWidth = searchBarViewWidth - cancelViewWidth
        return shrinkWidth
    }

    private fun startMoveToTopAnim() {
        moveAnimListener?.onMoveToTopAnimBefore()

        // Calling the callbacks directly still sets hasMovedToTop and notifies the listener
        // without animating.
        if (DeviceUtils.isLargeDevice()) {
            onBegin("moveToTop")
            onComplete("moveToTop")
            return
        }

        Folme.useAt(searchView?.searchBarView)
            .state()
            .to(
                AnimState().add(
                    ViewProperty.WIDTH, getSearchBarShrinkWidth()
                ),
                animConfig
            )
        Folme.useAt(headerView)
            .state()
            .to(
                AnimState("moveToTop").add(
                    ViewProperty.HEIGHT, 0
                ),
                animConfig
            )
    }

    private fun startMoveToBottomAnim() {
        moveAnimListener?.onMoveToBottomAnimBefore()

        if (DeviceUtils.isLargeDevice()) {
            onBegin("moveToBottom")
            onComplete("moveToBottom")
            return
        }
        Folme.useAt(searchView?.searchBarView)
            .state()
            .to(
                AnimState().add(
                    ViewProperty.WIDTH, getSearchBarExpandWidth()
                ),
                animConfig
            )
        // Restores the height measured in init, not the header's current height.
        Folme.useAt(headerView)
            .state()
            .to(
                AnimState("moveToBottom").add(
                    ViewProperty.HEIGHT, titleViewHeight
                ),
                animConfig
            )
    }

    override fun onBegin(tag: Any?) {
        super.onBegin(tag)
        // The tag is compared by equality with the same strings used to name the AnimState.
        if (tag == "moveToTop") {
            moveAnimListener?.onMoveToTopAnimStart()
        } else if (tag == "moveToBottom") {
            moveAnimListener?.onMoveToBottomAnimStart()
        }
    }

    override fun onComplete(tag: Any?) {
        super.onComplete(tag)
        if (tag == "moveToTop") {
            hasMovedToTop = true
            moveAnimListener?.onMoveToTopAnimEnd()
        } else if (tag == "moveToBottom") {
            hasMovedToTop = false
            moveAnimListener?.onMoveToBottomAnimEnd()
        }
    }

    fun start() {
        // Each call reverses the last completed move: true animates back down, false animates up.
        if (hasMovedToTop) {
            startMoveToBottomAnim()
        } else {
            startMoveToTopAnim()
        }
    }
}
