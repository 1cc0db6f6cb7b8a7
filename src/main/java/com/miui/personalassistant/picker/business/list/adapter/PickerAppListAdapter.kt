/*
 * Binds a flat list of app entries, each showing an icon, a name and a widget count, into a card
 * adapter. submitList swaps the whole list and redraws every row, and getItem, binding and clicks
 * all index into that same list. A click reports the holder's current position and the item there
 * to the listener set through setOnItemClickListener. Row ids follow the package name, and one
 * package value marks an entry that hides its count.
 */
package com.miui.personalassistant.picker.business.list.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import adapter.BaseCardAdapter
import com.miui.personalassistant.R
import com.miui.personalassistant.picker.business.list.bean.PickerListAppData
import app.image.ImageUtil

class PickerAppListAdapter(val mOpenSource: Int) :
    BaseCardAdapter() {

    private companion object {
        /**
         * Returned for every position, so all rows fall in one card group.
         */
        const val APP_LIST_CARD_GROUP_ID = 1
    }

    private var onItemClickListener: Function2<Int, PickerListAppData, Unit>? = null
    private var appList: List<PickerListAppData> = ArrayList()

    fun submitList(data: List<PickerListAppData>) {
        appList = data
        // There is no diffing, so every row is rebound after a swap.
        notifyDataSetChanged()
    }

    fun getCurrentList(): List<PickerListAppData> {
        return appList
    }

    fun getItem(position: Int): PickerListAppData {
        return appList[position]
    }

    override fun getItemViewGroup(position: Int): Int {
        return APP_LIST_CARD_GROUP_ID
    }

    override fun getItemCount(): Int {
        return appList.size
    }

    override fun getItemId(position: Int): Long {
        // Ids follow the package rather than the position, which works with the stable ids turned
        // on below.
        return appList[position].appPackage.hashCode().toLong()
    }

    override fun setHasStableIds() {
        setHasStableIds(true)
    }

    fun setOnItemClickListener(listener: Function2<Int, PickerListAppData, Unit>) {
        onItemClickListener = listener
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): PickerListAdapter.PickerListViewHolder {
        val holder = PickerListAdapter.PickerListViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.pa_picker_list_app_item, parent, false)
        )
        holder.itemView.setOnClickListener {
            // -1 is RecyclerView.NO_POSITION, reported when the holder is no longer bound, so such
            // clicks are dropped. With no listener set, clicks do nothing.
            holder.getBindingAdapterPosition().let { position ->
                if (position != -1) {
                    onItemClickListener?.invoke(position, appList[position])
                }
            }
        }
        return holder
    }

    private fun convert(holder: PickerListAdapter.PickerListViewHolder, pickerListAppData: PickerListAppData) {
        val padding = holder.itemView.context.resources.getDimensionPixelSize(R.dimen.pa_picker_search_center_app_padding_horizon)
        // Only the horizontal padding is replaced; top and bottom keep the layout's values.
        holder.itemView.setPadding(padding, holder.itemView.paddingTop, padding, holder.itemView.paddingBottom)

        // A local drawable wins; otherwise the icon is loaded from its URL with a loading
        // placeholder and the shared corner radius.
        if (pickerListAppData.localAppIcon != null) {
            holder.getView<ImageView>(R.id.picker_list_app_icon)
                .setImageDrawable(pickerListAppData.localAppIcon)
        } else {
            val appIconUrl = pickerListAppData.appIcon
            ImageUtil.loadIntoTargetDefaults(holder.itemView.context.resources.getDimensionPixelSize(R.dimen.pa_picker_home_list_item_group_apps_icon_corner_radius), R.drawable.pa_picker_ic_preview_loadingholder, 8, holder.getView<ImageView>(R.id.picker_list_app_icon), appIconUrl)
        }

        holder.setText(R.id.picker_list_app_name, pickerListAppData.appName)
        var appCountTV = holder.getView<TextView>(R.id.picker_list_app_count)
        // This entry has no widget count, so the count is hidden and accessibility reads only the
        // name.
        if (pickerListAppData.appPackage == "classic_widget_entry") {
            appCountTV.visibility = View.GONE
            holder.itemView.contentDescription = pickerListAppData.appName
        } else {
            appCountTV.visibility = View.VISIBLE
            val appCountFormat =
                holder.itemView.context.getString(R.string.pa_picker_list_app_widget_count)
            holder.setText(
                R.id.picker_list_app_count,
                String.format(appCountFormat, pickerListAppData.appWidgetAmount)
            )

            holder.itemView.contentDescription =
                holder.itemView.context.resources.getString(
                    R.string.pa_accessibility_picker_app_group_list_item,
                    pickerListAppData.appName,
                    pickerListAppData.appWidgetAmount
                )
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because onCreateViewHolder only creates PickerListViewHolder.
        convert(holder as PickerListAdapter.PickerListViewHolder, appList[position])
    }

}
