/*
 * Shows metro apps that can be installed as RecyclerView rows, each with an icon, a title and an
 * install button. Each bind attaches a MetroItemClickListener of type 0, which hands the row's
 * package name to the lambda set through setClickListener.
 */
package com.miui.personalassistant.service.zalneza.metro_code.comm

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.miui.personalassistant.R
import com.miui.personalassistant.service.zalneza.common.util.MetroIconMapper
import com.miui.personalassistant.service.zalneza.metro_code.entity.MetroCodeAppData

import adapter.BaseCardAdapter

class MetroStoreAdapter(private val list: ArrayList<MetroCodeAppData>) : BaseCardAdapter() {

    fun setClickListener(clickListener: (pkg:String) -> Unit) {
        this.listener = clickListener
    }

    /**
     * Must be assigned through setClickListener before any install button is tapped, or the click
     * throws UninitializedPropertyAccessException.
     */
    lateinit var listener: (pkg:String) -> Unit

    override fun getItemCount(): Int {
        return list.size
    }

    override fun getItemViewGroup(pos: Int): Int {
        return 2
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewGroup: Int): RecyclerView.ViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.pa_switch_metro_software_store_item, parent, false)
        return MetroStoreViewHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val holder = holder as MetroStoreViewHolder
        val info = list[position]

        // Icons always come from the package-name mapping, unlike MetroAppAdapter, which prefers a
        // stored drawable.
        holder.icon.setImageResource(MetroIconMapper.getMetroIconRes(info.pkg))
        holder.title.text = info.app
        // The listener is created again on every bind, so a recycled holder always reports the
        // package of its current row.
        holder.install.setOnClickListener(MetroItemClickListener(0,this,info))
    }

    override fun setHasStableIds() {
        setHasStableIds(false)
    }

    inner class MetroStoreViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val icon: ImageView
        val title: TextView
        val install: TextView

        init {
            icon = itemView.requireViewById<ImageView>(R.id.app_icon)
            title = itemView.requireViewById<TextView>(R.id.app_title)
            install = itemView.requireViewById<TextView>(R.id.install)
        }
    }
}
