/*
 * Binds MetroCodeAppData rows to list items that show an icon, a title, an optional description
 * and a radio button reflecting each row's check flag. Each radio button gets a
 * LocalItemClickListener that carries the row's position and hands it to this adapter's listener,
 * so listener must be assigned before the first click. The adapter only reads check flags and
 * never changes them; the caller updates items and rebinds.
 */
package com.miui.personalassistant.service.zalneza.metro_code.comm

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import app.cardgroup.CardGroupAdapter

import com.miui.personalassistant.R
import com.miui.personalassistant.service.zalneza.common.util.MetroIconResolver
import com.miui.personalassistant.service.zalneza.metro_code.entity.MetroCodeAppData
import com.miui.personalassistant.service.zalneza.metro_code.page.MetroCodeUserSelectListener

class LocalAppAdapter(items: ArrayList<MetroCodeAppData>) : CardGroupAdapter() {
    lateinit var listener: MetroCodeUserSelectListener
    /**
     * This is the caller's list itself, not a copy, so changes made elsewhere show up once the
     * caller notifies the adapter.
     */
    val items: ArrayList<MetroCodeAppData>

    init {
        this.items = items
    }

    /**
     * Every row reports group type 1, while StoreAppAdapter reports 2 for all of its rows.
     */
    override fun getGroupType(position: Int): Int {
        return 1
    }

    override fun initDecoration() {
        setHasStableIds(false)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        val holder = viewHolder as LocalAppViewHolder
        // Holders are kept out of the recycling pool, so a bound view is not reused for another
        // position.
        holder.setIsRecyclable(false)
        val data = items[position]
        val icon = holder.icon
        // The first row always shows pa_intellect_icon, whatever its data holds; other rows prefer
        // their own drawable and otherwise use the icon MetroIconResolver gives for pkg.
        if (position == 0) {
            icon.setImageResource(R.drawable.pa_intellect_icon)
        } else if (data.icon != null) {
            icon.setImageDrawable(data.icon)
        } else {
            icon.setImageResource(MetroIconResolver.getMetroIcon(data.pkg))
        }


        val title = holder.title
        title.text = data.app

        val radio = holder.radio
        radio.isChecked = data.check

        val desc = holder.desc
        // An empty desc is collapsed with GONE, so it takes no layout space; any other text is
        // shown.
        if (data.desc.isEmpty()) {
            desc.visibility = View.GONE
        } else {
            desc.visibility = View.VISIBLE
            desc.text = data.desc
        }
        // The position is fixed at bind time, so if items is reordered without a rebind, a click
        // reports the old position.
        radio.setOnClickListener(
            LocalItemClickListener(
                this, position
            )
        )
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        val inflate = LayoutInflater.from(parent.context)
            .inflate(R.layout.pa_switch_metro_software_local_item, parent, false)
        return LocalAppViewHolder(inflate)
    }

    inner class LocalAppViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val icon: ImageView = itemView.findViewById(R.id.app_icon)

        val title: TextView = itemView.findViewById(R.id.app_title)

        val desc: TextView = itemView.findViewById(R.id.app_desc)

        val radio: RadioButton = itemView.findViewById(R.id.radio)
    }
}
