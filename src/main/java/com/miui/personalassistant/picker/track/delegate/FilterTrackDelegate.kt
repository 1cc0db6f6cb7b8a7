/*
 * Stores the filter page's selected sift options in shared PickerConfig fields and sends them in
 * the filter page open event. initMonitorSelectorStatus fills those fields from the view model's
 * option groups and selection indexes, and trackFilterPageOpen only reads them back, so the first
 * must run before the second for current values. On destroy the fields go back to their reset
 * values, so a later filter page does not report earlier choices.
 */
package com.miui.personalassistant.picker.track.delegate

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.OnLifecycleEvent
import app.track2.AnalyticsTracker
import com.miui.personalassistant.picker.bean.PickerFilterListContentItem
import com.miui.personalassistant.picker.business.filter.PickerFilterFragment
import com.miui.personalassistant.picker.business.stackedit.StackState
import com.miui.personalassistant.picker.track.util.FilterSiftDimension
import com.miui.personalassistant.utils.LogUtils
import debug.DebugLog
import app.picker.session.PickerConfig
import picker.track2.FilterPageTrack

class FilterTrackDelegate(override val fragment: PickerFilterFragment) : PageTrackDelegate(fragment) {
    var filterReady = false
    var selectCount = 0
    var sortCount = 0

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    override fun doTrackOnLifecycleStart() {
        // Waits on exposureReady rather than pageReady, then on visibility; pageOpenWay comes from
        // the base delegate.
        if (exposureReady) {
            if (fragment.isVisibleNow()) {
                trackFilterPageOpen(pageOpenWay)
                refreshPageExposure()
            }
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    override fun doTrackOnLifecycleDestroy() {
        // These match the reset values written at the start of initMonitorSelectorStatus, plus a
        // zero component quantity.
        PickerConfig.lastText = ""
        PickerConfig.defaultText = "nothing"
        PickerConfig.pendingText = ""
        PickerConfig.sourceText = ""
        PickerConfig.retryCount = 0
    }

    fun initMonitorSelectorStatus() {
        // With no view model it returns at once, leaving every shared field, retryCount included,
        // unchanged.
        val filterViewModel = fragment.viewModel ?: return
        val filterOptions = filterViewModel.mFilterOptions.value
        val filterOptionGroups: List<List<PickerFilterListContentItem>>? = filterOptions?.options
        val filterSelectIndexes: List<Int>? = filterOptions?.selectIndex
        // The text fields are reset and refilled only when both the option groups and the
        // selection indexes are non-empty; otherwise they keep their earlier values and only
        // retryCount below is recomputed.
        if (!filterOptionGroups.isNullOrEmpty() && !filterSelectIndexes.isNullOrEmpty()) {
            PickerConfig.defaultText = "nothing"
            PickerConfig.lastText = ""
            PickerConfig.pendingText = ""
            PickerConfig.sourceText = ""
            // [尺寸、支付方式、类型]
            // [颜色、类型]
            val sequence = if (!StackState.isStackEdit && !filterViewModel.mIsReplace)
                listOf(
                    FilterSiftDimension.SIZE,
                    FilterSiftDimension.PAY,
                    FilterSiftDimension.TYPE
                )
            else
                listOf(
                    FilterSiftDimension.COLOUR,
                    FilterSiftDimension.TYPE
                )
            // Outside stack edit and replace mode the groups are read as size, pay, type, and in
            // either of those modes as colour, type; entry i pairs with group i and selection
            // index i. The getOrNull lookups leave a field at its reset value when a list is short
            // or a selection is out of range. For example, with selectIndex [1, 0] and three
            // dimensions, size and pay take the names at positions 1 and 0 of their groups, and
            // type stays reset.
            sequence.forEachIndexed { index, dimension ->
                filterSelectIndexes.getOrNull(index)?.let { sel ->
                    filterOptionGroups.getOrNull(index)?.getOrNull(sel)?.name?.let { selected ->
                        when (dimension) {
                            FilterSiftDimension.SIZE -> PickerConfig.defaultText = selected
                            FilterSiftDimension.COLOUR -> PickerConfig.lastText = selected
                            FilterSiftDimension.TYPE -> PickerConfig.pendingText = selected
                            FilterSiftDimension.PAY -> PickerConfig.sourceText = selected
                        }
                    }
                }
            }
        }
        val pageState = fragment.mCurrentPageState
        // Page states 3 and 4 record 0 and any other state records 1; trackFilterPageOpen sends
        // this value as the component quantity.
        PickerConfig.retryCount = if (pageState == 3 || pageState == 4) 0 else 1
        LogUtils.logDebug(TAG, "initMonitorSelectorStatus: quantity --> ${PickerConfig.retryCount}")
    }

    companion object {
        private const val TAG = "FilterTrackDelegate"
        /**
         * Reads the shared fields as they stand at call time; static so it can be called without a
         * delegate instance.
         */
        @JvmStatic
        fun trackFilterPageOpen(pageOpenWay: Int) {
            val track = FilterPageTrack()
            track.putTip("603.27.0.1.22473")
            track.putCurrentColorSiftResult(PickerConfig.lastText)
            track.putCurrentSizeSiftResult(PickerConfig.defaultText)
            track.putCurrentTypeSiftResult(PickerConfig.pendingText)
            track.putCurrentPaySiftResult(PickerConfig.sourceText)
            track.putComponentQuantity(PickerConfig.retryCount ?: 0)
            track.putPageOpenWay(pageOpenWay)
            val params = track.trackParams
            DebugLog.log("trackFilterPageOpen: size --> ", ", params --> ", params, params.size, TAG)
            AnalyticsTracker.trackOpenCommon(params)
        }
    }
}
