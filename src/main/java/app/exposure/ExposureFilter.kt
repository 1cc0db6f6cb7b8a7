/*
 * Sits between the tracker and the wrapped callback to stop repeat reports. Nested widget cards
 * are keyed by parentPosition and card position, and are sent straight to the callback. Other
 * cards go through the base filter. For app-group cards it also scans the cells, clears their
 * tags, and reports each newly duration-checked cell to cellListener once. reset() empties the key
 * set together with the base state.
 */
package app.exposure

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.picker.card.AppGroupCardViewHolder
import app.picker.card.RegularWidgetCardHolder
import app.picker.card.BigWidgetCardHolder
import exposure.info.ViewExposureCallback
import com.miui.personalassistant.R
import com.miui.personalassistant.picker.core.bean.Card
import app.recycler.exposure.ExposureFilterCallback

class ExposureFilter(private val mCallback: ViewExposureCallback) : ExposureFilterCallback(mCallback) {

    // Keys are "parentPosition.position" for nested cards and "cell:cardPosition.cellIndex" for app cells
    lateinit var exposedKeys: LinkedHashSet<String>
    var cellListener: CellExposureListener? = null
    /**
     * Defaults to false, which keeps cell reporting off; ExposureFactory passes its own value,
     * which defaults to true.
     */
    var enabled = false

    override fun reset() {
        super.reset()
        exposedKeys.clear()
    }

    override fun onViewHolderExposed(holder: RecyclerView.ViewHolder, cardPosition: Int): Boolean {
        when {
            holder is RegularWidgetCardHolder -> {
                val key = "${holder.parentPosition}.$cardPosition"
                if (key in exposedKeys) {
                    return false
                }

                // The key is stored only on success, so a false result lets the same card be tried
                // on a later pass.
                val result = mCallback.onViewHolderExposed(holder, cardPosition)
                if (result) {
                    exposedKeys.add(key)
                }

                return result
            }
            holder is BigWidgetCardHolder && (holder.getItemData() as Card?)?.parentCard != null -> {
                val key = "${holder.parentPosition}.$cardPosition"
                if (key in exposedKeys) {
                    return false
                }

                if (mCallback.onViewHolderExposed(holder, cardPosition)) {
                    exposedKeys.add(key)
                }

                return false
            }
            else -> {
                // The base call runs first, and its result is returned whatever the cell loop
                // does.
                val result = super.onViewHolderExposed(holder, cardPosition)
                if (!enabled) return result
                if (holder !is AppGroupCardViewHolder) return result

                val cellListener = this.cellListener ?: return result
                val cells = holder.appCells
                if (cells.isNullOrEmpty()) return result

                for (cellIndex in cells.indices) {
                    val cell = cells[cellIndex] ?: continue

                    val view = cell.rootView
                    if (view == null || view.visibility != View.VISIBLE) continue

                    // Read before clearing. All three tags are reset on every visible cell each
                    // pass, so a duration flag counts once and timing starts over.
                    val isChecked = view.getTag(R.id.pa_item_app_cell_duration_check)

                    view.setTag(R.id.pa_item_exposure_start, null)
                    view.setTag(R.id.pa_item_app_cell_ratio_check, null)
                    view.setTag(R.id.pa_item_app_cell_duration_check, null)

                    if (isChecked is Boolean && isChecked) {
                        // Card position plus cell index, e.g. "cell:3.2", keeps equal cell indices on
                        // different cards distinct and apart from nested card keys.
                        val key = "cell:$cardPosition.$cellIndex"
                        // Once stored, the key blocks further reports of this cell until reset().
                        val isExposed = key in exposedKeys
                        if (!isExposed) {
                            exposedKeys.add(key)
                        }
                        if (!isExposed) {
                            cellListener.onCellExposed(cell, holder, cellIndex)
                        }
                    }
                }

                return result
            }
        }
    }
}
