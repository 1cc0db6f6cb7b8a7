/*
 * Binds a list of metro-code apps into radio-button rows for a RecyclerView built on
 * BaseCardAdapter. Each bind fills the icon, title, optional description and checked state from
 * MetroCodeAppData. It then attaches a PositionClickListener, which reports the tapped row index
 * to the lambda stored through setClickListener.
 */
package com.miui.personalassistant.service.zalneza.metro_code.comm

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.miui.personalassistant.R
import com.miui.personalassistant.service.zalneza.common.util.MetroIconMapper
import com.miui.personalassistant.service.zalneza.metro_code.entity.MetroCodeAppData

import adapter.BaseCardAdapter

class MetroAppAdapter(private val list: ArrayList<MetroCodeAppData>) : BaseCardAdapter() {
    fun setClickListener(clickListener: (Int) -> Unit) {
        this.listener = clickListener
    }

    /**
     * Must be set through setClickListener before any radio button is tapped. Reading it earlier
     * throws UninitializedPropertyAccessException.
     */
    lateinit var listener: (Int) -> Unit

    override fun getItemCount(): Int {
        return list.size
    }

    override fun getItemViewGroup(pos: Int): Int {
        return 1
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewGroup: Int): RecyclerView.ViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.pa_switch_metro_software_local_item, parent, false)
        return MetroAppViewHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val linesViewHolder = holder as MetroAppViewHolder
        // Holders are excluded from recycling, so each row keeps its own view and is not reused
        // for another position.
        linesViewHolder.setIsRecyclable(false)
        val info = list[position]

        val icon = linesViewHolder.icon
        // Row 0 always shows the fixed intellect icon, whatever its own icon or package is. Later
        // rows prefer the app's drawable and fall back to the icon mapped from the package name.
        if (position==0) {
            icon.setImageResource(R.drawable.pa_intellect_icon)
        } else {
            if (info.icon != null) {
                icon.setImageDrawable(info.icon)
            } else {
                icon.setImageResource(MetroIconMapper.getMetroIconRes(info.pkg))
            }
        }
        linesViewHolder.title.text = info.app
        val radioButton = linesViewHolder.radio
        radioButton.isChecked = info.check
        // An empty description hides the view with GONE so it takes no space. Otherwise the view
        // is made visible before its text is set.
        if (info.desc.isEmpty()) {
            linesViewHolder.desc.visibility = View.GONE
        } else {
            val desc = linesViewHolder.desc
            desc.visibility = View.VISIBLE
            desc.text = info.desc
        }
        // The position is captured at bind time, so the listener receives the row index into list.
        // For example, tapping the third row calls listener(2).
        radioButton.setOnClickListener(PositionClickListener(this,position))
    }

    override fun setHasStableIds() {
        setHasStableIds(false)
    }

    inner class MetroAppViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val icon: ImageView
        val title: TextView
        val desc: TextView
        val radio: RadioButton

        init {
            icon = itemView.requireViewById<ImageView>(R.id.app_icon)
            title = itemView.requireViewById<TextView>(R.id.app_title)
            desc = itemView.requireViewById<TextView>(R.id.app_desc)
            radio = itemView.requireViewById<RadioButton>(R.id.radio)
        }
    }
}
