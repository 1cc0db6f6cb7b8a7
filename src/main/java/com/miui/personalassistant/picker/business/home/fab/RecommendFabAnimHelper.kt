/*
 * Shows or hides the back-to-top FAB from the list's scroll position and fades it out after a
 * click. A scroll listener maps the last visible item to a target status. tryStartFabAnim starts
 * the show or hide animation only when that status changes. Clicks are handled through a Folme
 * touch style whose config reports transitions back to this class. onClick flags the click, the
 * following touch-UP transition starts an alpha fade, and its completion resets the touch state.
 * The fragment lifecycle is observed so touch and config listeners are released on destroy.
 */
package com.miui.personalassistant.picker.business.home.fab

import app.track2.AnalyticsTracker
import anim.FabAnimUtils
import android.util.Log
import android.view.View
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.miui.personalassistant.picker.business.home.pages.PickerHomeRecommendFragment
import com.miui.personalassistant.picker.views.SpringBackLayoutCompat
import fabtrack.BackTopTrackParams
import miuix.animation.Folme
import miuix.animation.ITouchStyle
import miuix.animation.base.AnimConfig
import miuix.animation.controller.AnimState
import miuix.animation.listener.TransitionListener
import miuix.animation.property.ViewProperty
import tracklog.TrackLogger

private const val TAG = "RecommendFabAnimHelper"
private const val TAG_ANIM_ALPHA_HIDE = "ALPHA_HIDE"
/**
 * Last-visible index at or above which the FAB is shown; below it the FAB is hidden.
 */
private const val ROW_NUMBER_FAB_START_SHOW = 8

private const val FAB_ANIM_STATUS_SHOW = 1
private const val FAB_ANIM_STATUS_HIDE = 2

class RecommendFabAnimHelper(
    private val target: PickerHomeRecommendFragment,
    private val fabView: View?
) : RecommendFabHelper, TransitionListener(), DefaultLifecycleObserver, View.OnClickListener {

    /**
     * Set by onClick and cleared only when the alpha fade completes.
     */
    private var isClickFab = false

    private val touchAnim: ITouchStyle = Folme.useAt(fabView).touch()
    /**
     * Every animation run with this config, including touch transitions from handleTouchOf, calls
     * back into onBegin/onCancel/onComplete here.
     */
    private val defaultAnimConfig: AnimConfig = AnimConfig().addListeners(this)
    private var fabAnimListener: FabAnimListener? = null
    private var bindSpringBackLayout: SpringBackLayoutCompat? = null
    private fun setFabAnimStatus(status: Int) {
        if (fabAnimStatus == status) {
            return
        }
        fabAnimStatus = status
    }

    /**
     * Starts as HIDE, so scrolling while the last visible index stays below 8 starts no animation;
     * the first index of 8 or more starts the show.
     */
    private var fabAnimStatus = FAB_ANIM_STATUS_HIDE

    override fun bind(recyclerView: RecyclerView?, springBackLayout: SpringBackLayoutCompat?) {
        // The listener is also kept in fabAnimListener; the recycler view is not stored.
        val listener = FabAnimListener().also { fabAnimListener = it }
        recyclerView?.addOnScrollListener(listener)
        bindSpringBackLayout = springBackLayout
        // Registers for the fragment lifecycle so onDestroy can release the touch style and
        // config.
        target.lifecycle.addObserver(this)
    }

    override fun onBegin(toTag: Any?) {
        super.onBegin(toTag)
        Log.i(TAG, "onBegin $toTag")
        // The fade starts on touch UP only if onClick has already flagged the click; a plain touch
        // without a click only runs the touch animation.
        if (toTag == ITouchStyle.TouchType.UP) {
            if (isClickFab) {
                startFabAlphaHideAnim()
            }
        }
    }

    override fun onCancel(toTag: Any?) {
        super.onCancel(toTag)
        Log.i(TAG, "onCancel $toTag")
    }

    override fun onClick(v: View?) {
        isClickFab = true
    }

    override fun onComplete(toTag: Any?) {
        super.onComplete(toTag)
        Log.i(TAG, "onComplete $toTag")
        // Matches the AnimState tag used by startFabAlphaHideAnim, so only the fade's completion
        // resets the touch state and the click flag.
        if (toTag == TAG_ANIM_ALPHA_HIDE) {
            // touchUp when hidden
            touchAnim.setTouchUp()
            isClickFab = false
        }
    }

    override fun onDestroy(owner: LifecycleOwner) {
        // Drops the touch handling and the config listeners when the fragment is destroyed.
        touchAnim.clean()
        defaultAnimConfig.clear()
    }

    fun setFabOnClickListener(listener: View.OnClickListener) {
        // Folme handles touches on fabView and forwards clicks to listener; passing
        // defaultAnimConfig routes the touch transitions to this class.
        touchAnim.handleTouchOf(fabView, listener, defaultAnimConfig)
    }

    override fun onRecommendPagingComplete() {
        super.onRecommendPagingComplete()
    }

    private fun tryStartFabAnim(nextStatus: Int) {
        // Repeated scroll events with the same target do nothing. The status is set before the
        // animation starts, so scrolling during a show does not restart it.
        if (fabAnimStatus == nextStatus) {
            return
        }
        Log.i(TAG, "try start fab anim, next status is  $nextStatus")
        when (nextStatus) {
            FAB_ANIM_STATUS_SHOW -> startFabShowAnim()

            FAB_ANIM_STATUS_HIDE -> startFabHideAnim()

            else -> Log.i(TAG, "invalid fab status")
        }
    }

    /**
     * Records an exposure event each time the show animation starts, not once per page.
     */
    private fun startFabShowAnim() {
        val trackDelegate = target.trackDelegate
        val trackParamsBuilder = BackTopTrackParams()
        trackParamsBuilder.putPageOpenWay(trackDelegate.pageOpenWay)
        val trackParams = trackParamsBuilder.setTrackAction(1).trackParams
        TrackLogger.logParams(
            "trackHomeBackTopExposure: size --> ", ", params --> ", trackParams, trackParams.size,
            "HomeRecommendTrackDelegate"
        )
        AnalyticsTracker.trackExposeCommon(trackParams)
        setFabAnimStatus(FAB_ANIM_STATUS_SHOW)
        Log.i(TAG, "start show anim, enter status $FAB_ANIM_STATUS_SHOW")
        FabAnimUtils.show(fabView, this)
    }

    private fun startFabHideAnim() {
        setFabAnimStatus(FAB_ANIM_STATUS_HIDE)
        Log.i(TAG, "start hide anim, enter status $FAB_ANIM_STATUS_HIDE")
        FabAnimUtils.hide(fabView, this)
    }

    /**
     * fabAnimStatus is not changed here, so it stays SHOW after the fade. A new animation starts
     * only once scrolling computes HIDE.
     */
    private fun startFabAlphaHideAnim() {
        // 1. Cancel the touch animation
        touchAnim.cancel()

        // 2. Alpha to 0.0
        Folme.useAt(fabView).state().to(
            AnimState(TAG_ANIM_ALPHA_HIDE).add(
                ViewProperty.ALPHA,
                0.0f
            ),
            defaultAnimConfig
        )
    }

    override fun onCreate(owner: LifecycleOwner) {
        // do nothing
    }

    override fun onStart(owner: LifecycleOwner) {
        // do nothing
    }

    override fun onResume(owner: LifecycleOwner) {
        // do nothing
    }

    override fun onPause(owner: LifecycleOwner) {
        // do nothing
    }

    override fun onStop(owner: LifecycleOwner) {
        // do nothing
    }

    /**
     * 根据列表最后一个可见位置控制按钮的出现和消失
     */
    inner class FabAnimListener : RecyclerView.OnScrollListener() {

        /**
         * Example: last visible index 12 with an ordinary view type gives SHOW, index 5 gives
         * HIDE, and a last item whose view type is 10001 leaves the status unchanged.
         */
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            super.onScrolled(recyclerView, dx, dy)
            val layoutManager = recyclerView.layoutManager
            val adapter = recyclerView.adapter
            if (adapter == null || layoutManager !is LinearLayoutManager) {
                return
            }

            val lastVisibleItem = layoutManager.findLastVisibleItemPosition()
            // Rejects -1, which is returned when nothing is visible, and positions past the
            // adapter's current count.
            if (lastVisibleItem < 0 || lastVisibleItem >= adapter.itemCount) {
                Log.w(TAG, "lastVisiblePosition $lastVisibleItem is invalid !")
                return
            }

            val nextStatus = when (adapter.getItemViewType(lastVisibleItem)) {
                10001 -> {
                    Log.i(TAG, "last visible item is paging footer")
                    return
                }

                else -> if (lastVisibleItem >= ROW_NUMBER_FAB_START_SHOW) {
                    FAB_ANIM_STATUS_SHOW
                } else {
                    FAB_ANIM_STATUS_HIDE
                }
            }

            tryStartFabAnim(nextStatus)
        }
    }
}
