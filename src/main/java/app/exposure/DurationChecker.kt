/*
 * Adds per-cell dwell timing for app-group cards to the timed card check. Each visible cell's
 * ratio tag, set by RatioChecker, is read and cleared. The first pass stores a start time, and a
 * duration flag is set once the cell stays visible for exposureThreshold ms. exposedCellIndices
 * must be assigned before the first call.
 */
package app.exposure

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.picker.card.AppGroupCardViewHolder
import app.picker.card.DiamondGridCardHolder
import com.miui.personalassistant.R

class DurationChecker : TimedExposureChecker() {

    lateinit var exposedCellIndices: LinkedHashSet<Int>

    override fun checkExposure(holder: RecyclerView.ViewHolder, position: Int): Int {
        // Diamond grid cards bypass super.checkExposure entirely.
        if (holder is DiamondGridCardHolder) {
            return 2
        }

        val checkedResult = super.checkExposure(holder, position)

        // The cell loop only updates tags; the card-level result from super is returned unchanged.
        if (holder !is AppGroupCardViewHolder) return checkedResult

        val cells = holder.appCells!!
        for (cellIndex in cells.indices) {
            val cell = cells[cellIndex] ?: continue

            val view = cell.rootView
            if (view == null || view.visibility != View.VISIBLE) continue

            val ratioCheckedResult = view.getTag(R.id.pa_item_app_cell_ratio_check)
            // The tag is consumed on each pass, so a cell is timed only on passes where
            // RatioChecker set it again.
            if (ratioCheckedResult != null) {
                view.setTag(R.id.pa_item_app_cell_ratio_check, null)
            }
            if (ratioCheckedResult !is Boolean) continue

            val isRatioChecked = ratioCheckedResult as Boolean
            val isPreviouslyExposed = cellIndex in exposedCellIndices

            // A cell that fails after passing loses its start time and index, so its timer
            // restarts from zero.
            if (!isRatioChecked && isPreviouslyExposed) {
                view.setTag(R.id.pa_item_exposure_start, null)
                exposedCellIndices.remove(cellIndex)
            }
            if (!isRatioChecked) continue

            exposedCellIndices.add(cellIndex)

            val exposureStart = view.getTag(R.id.pa_item_exposure_start) as? Long
            if (exposureStart == null || exposureStart <= 0) {
                view.setTag(R.id.pa_item_exposure_start, System.currentTimeMillis())
                continue
            }

            // Example: with start 10000, now 11200 and threshold 1000, the duration is 1200 ms,
            // which reaches the threshold, so the flag is set and the start cleared.
            val duration = System.currentTimeMillis() - exposureStart
            if (duration >= exposureThreshold) {
                view.setTag(R.id.pa_item_app_cell_duration_check, true)
                view.setTag(R.id.pa_item_exposure_start, null)
            }
        }

        return checkedResult
    }
}
