/*
 * Keeps a paging RecyclerView's horizontal padding and item margin decoration in step with the
 * screen orientation. Callers pass each new orientation to onOrientationChanged. It sets the left
 * and right padding from dimension resources, creates the margin decoration on the first call, and
 * on later calls only updates the decoration's span mode.
 */
package app.picker.card

import android.content.res.Configuration
import androidx.recyclerview.widget.RecyclerView
import com.miui.miuiwidget.R
import com.miui.personalassistant.utils.ViewUtil
import paging.PagingMarginDecoration

class PagingListAdjuster(
    val recyclerView: RecyclerView,
) {
    var itemDecoration: PagingMarginDecoration? = null
    /**
     * When true, zero padding is used in both orientations; it takes effect only at the next
     * onOrientationChanged call.
     */
    var noPadding: Boolean = false
    fun onOrientationChanged(orientation: Int) {
        // Padding is given as a dimension resource id; other orientation values leave it unchanged
        when (orientation) {
            Configuration.ORIENTATION_PORTRAIT -> {
                val padding =
                    if (noPadding) R.dimen.dp_0 else com.miui.personalassistant.R.dimen.pa_paging_list_horizontal_paddings_in_portrait
                ViewUtil.setPaddingsRes(recyclerView, padding, -1, padding, -1)
            }

            Configuration.ORIENTATION_LANDSCAPE -> {
                val padding =
                    if (noPadding) R.dimen.dp_0 else com.miui.personalassistant.R.dimen.pa_paging_list_horizontal_paddings_in_landscape
                ViewUtil.setPaddingsRes(recyclerView, padding, -1, padding, -1)
            }
        }
        // The decoration is added to the list only once, so repeated calls never stack margins.
        // spanMode receives the raw orientation value, even one that matched neither branch above.
        var itemDecoration = this.itemDecoration
        if (null == itemDecoration) {
            itemDecoration = PagingMarginDecoration(recyclerView.resources)
            itemDecoration.spanMode = orientation
            recyclerView.addItemDecoration(itemDecoration)
            this.itemDecoration = itemDecoration
        } else {
            itemDecoration.spanMode = orientation
        }
    }
}
