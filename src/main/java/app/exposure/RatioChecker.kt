/*
 * Decides visibility with special rules for two card types and the base check for the rest. An
 * app-group card is visible when at least one visible cell is wholly on screen vertically. Every
 * examined cell gets a ratio tag for DurationChecker, and failing cells lose their start time. A
 * diamond grid card is visible when any part of its item view is on screen.
 */
package app.exposure

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.picker.card.AppGroupCardViewHolder
import app.picker.card.DiamondGridCardHolder
import com.miui.personalassistant.R
import com.miui.personalassistant.utils.DebugLog
import recycler.visibility.ViewVisibilityChecker

class RatioChecker : ViewVisibilityChecker() {

    /**
     * Shared across calls and emptied before each use, so no bounds carry over between cells.
     */
    private val visibleRect = Rect()

    override fun isVisible(holder: RecyclerView.ViewHolder, position: Int): Boolean {
        val rect = visibleRect

        return when {
            holder is AppGroupCardViewHolder -> {
                val cells = holder.appCells
                if (cells == null || cells.isEmpty()) return false

                var hasVisibleCell = false
                for (cellIndex in cells.indices) {
                    val cell = cells[cellIndex] ?: continue
                    val view = cell.rootView
                    if (view == null || view.visibility != View.VISIBLE) continue

                    // A cell counts as visible only when its whole height is on screen
                    val isVisible = if (view.visibility == View.VISIBLE) {
                        rect.setEmpty()
                        val isGlobalVisible = view.getGlobalVisibleRect(rect)
                        // Example: top 400 and bottom 580 give 180; a 200 px cell fails, while a
                        // 180 px cell passes.
                        val visibleHeight = rect.bottom - rect.top
                        DebugLog.logDebug(TAG, "cell[$cellIndex] -> isVisible: $isGlobalVisible, visibleHeight: $visibleHeight, cellHeight: ${view.height}")
                        isGlobalVisible && visibleHeight >= view.height
                    } else {
                        false
                    }

                    if (isVisible) {
                        hasVisibleCell = true
                    } else {
                        // Clearing the start here makes DurationChecker begin a fresh dwell period
                        // when the cell next passes.
                        view.setTag(R.id.pa_item_exposure_start, null)
                    }

                    view.setTag(R.id.pa_item_app_cell_ratio_check, isVisible)
                }

                hasVisibleCell
            }
            holder is DiamondGridCardHolder -> {
                rect.setEmpty()
                holder.itemView.getGlobalVisibleRect(rect)
            }
            else -> super.isVisible(holder, position)
        }
    }

    override fun onViewDetached(holder: RecyclerView.ViewHolder) {
        if (holder !is AppGroupCardViewHolder) return

        // Unlike isVisible, this uses !!, so a detached app-group holder must have appCells set.
        val cells = holder.appCells!!
        for (cellIndex in cells.indices) {
            val cell = cells[cellIndex] ?: continue
            val view = cell.rootView
            // A true tag, if still present, lets the next DurationChecker pass treat the cell as
            // having passed the ratio check.
            view?.setTag(R.id.pa_item_app_cell_ratio_check, true)
        }
    }

    companion object {
        private const val TAG = "CardExposureRatioChecker"
    }
}
