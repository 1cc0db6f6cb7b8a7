/*
 * Keeps a RecyclerView's horizontal padding and its paging item decoration in step with screen
 * orientation. Each applyOrientation call picks the portrait or landscape padding resource, or
 * zero when useDefaultPadding is set. It then pushes the orientation into a single
 * PagingItemDecoration, which is created and added on the first call.
 */
package picker.widget

import android.content.res.Configuration

import androidx.recyclerview.widget.RecyclerView

import com.miui.miuiwidget.R
import com.miui.personalassistant.utils.ViewUtil

import decoration.PagingItemDecoration

class PagingPaddingController(
    val recyclerView: RecyclerView
) {

    var itemDecoration: PagingItemDecoration? = null

    /**
     * This is read only inside applyOrientation, so changing it takes effect on the next call.
     */
    var useDefaultPadding = false

    fun applyOrientation(orientation: Int) {

        // Orientations other than portrait or landscape leave padding untouched but still reach
        // the decoration below.
        when (orientation) {
            Configuration.ORIENTATION_PORTRAIT -> {
                val padding =
                    if (useDefaultPadding) R.dimen.dp_0 else com.miui.personalassistant.R.dimen.pa_paging_list_horizontal_paddings_in_portrait
                // -1 表示不修改该方向的内边距
                ViewUtil.setPaddingsRes(recyclerView, padding, -1, padding, -1)
            }

            Configuration.ORIENTATION_LANDSCAPE -> {
                val padding =
                    if (useDefaultPadding) R.dimen.dp_0 else com.miui.personalassistant.R.dimen.pa_paging_list_horizontal_paddings_in_landscape
                ViewUtil.setPaddingsRes(recyclerView, padding, -1, padding, -1)
            }
        }

        // The decoration is added only once and reused afterwards, so repeated orientation changes
        // never stack decorations on the list.
        if (itemDecoration == null) {
            itemDecoration = PagingItemDecoration(recyclerView.resources).also {
                it.orientation = orientation
                recyclerView.addItemDecoration(it)
            }
        } else {
            itemDecoration!!.orientation = orientation
        }
    }
}
