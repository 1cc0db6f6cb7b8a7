/*
 * Lists MetroCodeAppData entries that each show an icon and title next to an install button.
 * Tapping the button creates a StoreItemClickListener that passes the row's pkg to this adapter's
 * listener, which must be assigned before any tap. Unlike LocalAppAdapter, holders stay recyclable
 * and no selection state is shown.
 */
package com.miui.personalassistant.service.zalneza.metro_code.comm

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import app.cardgroup.CardGroupAdapter

import com.miui.personalassistant.R
import com.miui.personalassistant.service.zalneza.common.util.MetroIconResolver
import com.miui.personalassistant.service.zalneza.metro_code.entity.MetroCodeAppData
import com.miui.personalassistant.service.zalneza.metro_code.page.MetroCodePackageListener

class StoreAppAdapter(
    items: ArrayList<MetroCodeAppData>
) : CardGroupAdapter() {
    lateinit var listener: MetroCodePackageListener
    /**
     * This is the caller's list itself, not a copy.
     */
    val items: ArrayList<MetroCodeAppData>

    init {
        this.items = items
    }

    /**
     * Every row reports group type 2.
     */
    override fun getGroupType(position: Int): Int {
        return 2
    }

    override fun initDecoration() {
        setHasStableIds(false)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        val holder = viewHolder as StoreAppViewHolder
        val data: MetroCodeAppData = items[position]

        // The icon always comes from MetroIconResolver by pkg; any drawable stored in the data is
        // ignored here.
        holder.icon.setImageResource(MetroIconResolver.getMetroIcon(data.pkg))


        holder.title.text = data.app

        // The listener holds the data object itself, so a rebind after the list changes replaces
        // it with the current entry.
        val longListener: View.OnClickListener = StoreItemClickListener(
            this, data
        )
        holder.installButton.setOnClickListener(longListener)
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        val inflate = LayoutInflater.from(parent.context)
            .inflate(R.layout.pa_switch_metro_software_store_item, parent, false)
        return StoreAppViewHolder(inflate)
    }

    inner class StoreAppViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val icon: ImageView = itemView.findViewById(R.id.app_icon)

        val title: TextView = itemView.findViewById(R.id.app_title)

        val installButton: TextView = itemView.findViewById(R.id.install)
    }
}
