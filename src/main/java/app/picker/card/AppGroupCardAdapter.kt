/*
 * Adapts a list of app-group entries into RecyclerView cells, each inflated from one included
 * layout and wrapped by an AppGroupCellHolder. Binding fills the icon, name and widget count from
 * the entry's expandContent. The cell holders of the first four positions are recorded in holders
 * and passed to binder, and item clicks go back to host. contents supplies the item count, stable
 * ids and bound data, so it must be changed before the adapter is notified.
 */
package app.picker.card

import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.miui.personalassistant.R
import com.miui.personalassistant.picker.bean.content.AppGroupContentEntity
import com.miui.personalassistant.picker.util.PickerViewUtils
import adapter.BaseCardAdapter
import widget.util.hideInvisible
import widget.util.showVisible

class AppGroupCardAdapter(
    val host: AppCellClickListener,
    val binder: (AppGroupCellHolder, Int) -> Unit
) : BaseCardAdapter() {

    val contents = ArrayList<AppGroupContentEntity?>()
    /**
     * Slots exist only for positions 0 to 3, so a bind at position 4 or later is neither stored
     * here nor passed to binder.
     */
    val holders = arrayOfNulls<AppGroupCellHolder>(4)

    override fun getItemCount() = contents.size

    /**
     * The id is the entry's hashCode widened to Long, so entries with equal hash codes share an
     * id.
     */
    override fun getItemId(position: Int): Long {
        return contents[position]!!.hashCode().toLong()
    }

    override fun setHasStableIds() {
        setHasStableIds(true)
    }

    override fun getItemViewGroup(position: Int) = 1

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.pa_picker_include_app_cell, parent, false)
        val cell = AppGroupCellHolder()
        cell.findIncludedView(R.id.app_cell_root, view)

        return AppGroupViewHolder(view, cell)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val holder_ = holder as AppGroupViewHolder
        // A stale position outside contents returns early instead of failing on the list lookup.
        if (position < 0 || position >= contents.size) return

        val cell = holder_.cell
        cell.position = position

        val content = contents[position]
        if (content == null) {
            Log.e("AppGroupCardItem", "bind: content is empty")
            cell.setVisibility(View.GONE)
        } else {
            cell.content = content
            cell.setVisibility(View.VISIBLE)

            // bind app icon
            val expand = content.expandContent
            val localIcon = expand?.localAppIcon
            // A local drawable takes priority over the remote icon address, and with neither the
            // icon is hidden.
            if (localIcon != null) {
                Log.i("AppGroupCardItem", "bindAppIcon # load localAppIcon: ${cell.position}")
                cell.mIvAppIcon.showVisible()
                cell.mIvAppIcon.setImageDrawable(localIcon)
            } else {
                val image = expand?.appIcon
                // TextUtils.isEmpty is true for both null and "", so a missing expandContent also
                // hides the icon.
                if (TextUtils.isEmpty(image)) {
                    cell.mIvAppIcon.hideInvisible()
                } else {
                    cell.mIvAppIcon.showVisible()
                    PickerViewUtils.loadImageWithScale(cell.iconRadius, R.drawable.pa_picker_ic_stream_placeholder, R.drawable.pa_picker_ic_stream_placeholder, cell.mIvAppIcon, image)
                }
            }

            // bind app name
            val name = expand?.appName
            if (TextUtils.isEmpty(name)) {
                cell.mTvAppName.hideInvisible()
            } else {
                cell.mTvAppName.showVisible()
                cell.mTvAppName.text = name
            }

            // bind widget count
            cell.mTvWidgetCount.text = expand?.widgetCountDesc ?: ""
        }

        if (position < holders.size) {
            holders[position] = cell
            binder(cell, position)
        }

        // The listener reads cell.position when the click happens, so after a rebind it reports
        // the latest position rather than the one bound here.
        holder_.itemView.setOnClickListener { host(holder_.cell, holder_.cell.position) }
    }

    class AppGroupViewHolder(view: View, val cell: AppGroupCellHolder) : RecyclerView.ViewHolder(view)
}
