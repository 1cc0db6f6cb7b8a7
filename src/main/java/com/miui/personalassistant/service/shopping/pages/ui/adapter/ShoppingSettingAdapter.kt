/*
 * Binds Channel entries to list rows, each showing the channel name and a sliding switch set from
 * enable. Flipping the switch or tapping the row writes the new state back into the shared
 * channels list, so the caller reads the edited flags from that same list. These write-back
 * handlers are installed only while the fragment property is non-null; the constructor argument of
 * the same name is not stored.
 */
package com.miui.personalassistant.service.shopping.pages.ui.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.miui.personalassistant.R
import com.miui.personalassistant.service.shopping.model.bean.Channel
import com.miui.personalassistant.service.shopping.pages.ui.fragment.ShoppingSettingFragment
import miuix.slidingwidget.widget.SlidingSwitch
import java.util.ArrayList

class ShoppingSettingAdapter(
    fragment: ShoppingSettingFragment,
    val channels: ArrayList<Channel>,
) : RecyclerView.Adapter<ShoppingSettingAdapter.ItemViewHolder>() {

    // Listeners are only attached once this is set from outside.
    var fragment: ShoppingSettingFragment? = null

    interface OnCheckedChangeListener

    inner class ItemViewHolder(view: View) : RecyclerView.ViewHolder(view){
        val title: TextView = itemView.requireViewById(R.id.item_title)
        val itemSwitch: SlidingSwitch = itemView.requireViewById(R.id.item_switch)
    }

    override fun getItemCount(): Int = channels.size

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        val channel = channels[position]
        val name = channel.name
        holder.title.text = name
        val enable = channel.enable
        holder.itemSwitch.isChecked = enable
        // With fragment null, rows still display each channel's state, but user changes never
        // reach channels.
        fragment?.run{
            holder.itemSwitch.setOnPerformCheckedChangeListener { _, isChecked ->
                channels[position].enable = isChecked
            }
            // Tapping the row toggles its switch.
            holder.itemView.setOnClickListener {
                // The switch is read back after flipping, so the list records exactly the state
                // now shown.
                holder.itemSwitch.isChecked = !holder.itemSwitch.isChecked
                channels[position].enable = holder.itemSwitch.isChecked
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        return ItemViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.pa_shopping_fragment_setting_list_item, parent, false))
    }

}
