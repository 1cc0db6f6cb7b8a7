package exposure.info

import androidx.recyclerview.widget.RecyclerView

/**
 * Told when a list item has come into view; returns whether the exposure was handled (reported).
 */
interface ViewExposureCallback {
    fun onViewHolderExposed(holder: RecyclerView.ViewHolder, position: Int): Boolean
}
