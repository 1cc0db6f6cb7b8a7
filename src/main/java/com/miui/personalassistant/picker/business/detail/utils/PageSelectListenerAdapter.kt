/*
 * Waits until the selected ViewPager2 page has also finished binding in the adapter, then reports
 * that position through Callback. Pager selections and adapter bind completions both feed
 * processCallbackInternal. It fires when the pending selection is among the bound positions, then
 * resets the selection to -1. attachViewPager and attachAdapter register this object as a
 * listener; release unregisters it and forgets the bound positions.
 */
package com.miui.personalassistant.picker.business.detail.utils

import android.util.Log
import androidx.viewpager2.widget.ViewPager2
import com.miui.personalassistant.picker.business.detail.PickerDetailFragment
import com.miui.personalassistant.picker.business.detail.adapter.PickerDetailAdapter
import com.miui.personalassistant.picker.business.detail.adapter.PickerDetailAdapterCallback

class PageSelectListenerAdapter : ViewPager2.OnPageChangeCallback(), PickerDetailAdapterCallback {

    /**
     * Filled by onBindCompleted and emptied only by release, so a page bound once still counts as
     * bound later.
     */
    private val bindPositions = mutableSetOf<Int>()

    /**
     * -1 means no selection is pending.
     */
    private var selectPosition = -1

    private var detailFragment: PickerDetailFragment? = null

    private var viewPager: ViewPager2? = null

    private var pagerAdapter: PickerDetailAdapter? = null

    private var callback: Callback? = null

    /**
     * Presets the pending position, so a later bind completion for it can fire the callback
     * without any page-selection event.
     */
    fun setProcessSelectPosition(selectPosition: Int) {
        this.selectPosition = selectPosition
    }

    fun setCallback(callback: Callback) {
        this.callback = callback
    }

    fun attachViewPager(detailFragment: PickerDetailFragment?, viewPager: ViewPager2?) {
        this.detailFragment = detailFragment
        this.viewPager = viewPager
        this.viewPager?.registerOnPageChangeCallback(this)
    }

    fun attachAdapter(pagerAdapter: PickerDetailAdapter?) {
        this.pagerAdapter = pagerAdapter
        this.pagerAdapter?.setCallback(this)
    }

    fun release() {
        viewPager?.unregisterOnPageChangeCallback(this)
        pagerAdapter?.setCallback(null)
        bindPositions.clear()
    }

    override fun onBindCompleted(position: Int) {
        Log.i(TAG, "onBindCompleted: $position")
        bindPositions.add(position)
        // The order of events does not matter: if the selection arrived first, this bind completes
        // the pair.
        processCallbackInternal()
    }

    override fun onPageSelected(position: Int) {
        Log.i(TAG, "onPageSelected: $position")
        // The fragment can veto a selection. With no fragment attached, nothing is skipped.
        if (shouldSkipPageSelected(position)) {
            Log.w(TAG, "onPageSelected skipped")
            return
        }
        selectPosition = position
        processCallbackInternal()
    }

    private fun processCallbackInternal() {
        // For example, with bound {0, 1} and selection 1 the callback fires with 1 and the
        // selection becomes -1, so a later bind of 2 fires nothing until a new selection arrives.
        val isAllFit = !bindPositions.isEmpty() && selectPosition != -1
        val isPageAvailable = bindPositions.contains(selectPosition)
        Log.i(
            TAG, "processCallbackInternal: " +
                    "isAllFit = $isAllFit, isPageAvailable = $isPageAvailable, " +
                    "bindPositions = ${bindPositions.size}, selectPosition = $selectPosition"
        )
        if (isAllFit && isPageAvailable) {
            callback?.onBindPageSelected(selectPosition)
            // The reset limits each pending selection to one callback.
            clearListenerInfo()
        }
    }

    private fun clearListenerInfo() {
        selectPosition = -1
    }

    private fun shouldSkipPageSelected(position: Int): Boolean {
        return detailFragment?.shouldSkipPageSelected(position) ?: false
    }

    interface Callback {
        fun onBindPageSelected(position: Int)
    }

    companion object {
        private const val TAG = "PickerDetailEditorHelper"
    }
}
