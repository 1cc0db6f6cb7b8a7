package filter

import android.view.View
import android.widget.AdapterView

/**
 * The filter list's row click: reports the tapped option of the shown group to the filter layout
 * (when it takes selections) and closes the list.
 */
class PopupWindowCallback(private val window: FilterPopupWindow<*, *, *>) : AdapterView.OnItemClickListener {
    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        val listener = window.selectListener
        if (listener != null && listener.isFilterSelectable()) {
            window.selectedIndex = position
            listener.onPopItemSelected(window.selectedGroupPosition, position)
        }
        window.dismiss()
    }
}
