/*
 * Callback for exposure of one app cell inside an app-group card.
 */
package app.exposure

import app.picker.card.AppGroupCardViewHolder
import app.picker.card.AppGroupCellHolder

interface CellExposureListener {
    fun onCellExposed(cellHolder: AppGroupCellHolder?, cardHolder: AppGroupCardViewHolder?, cardPosition: Int)
}
