/*
 * Shows each Shortcut as a settings row with icon and title. setShortcuts copies a TreeSet, so
 * rows follow that set's ordering, and then rebinds the whole list. Each bind puts the Shortcut in
 * the item view's tag, and the holder's click listener reads the tag and forwards the shortcut to
 * OnItemClickListener.
 */
package com.miui.personalassistant.service.shortcut.adapter

import android.content.res.Resources
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.miui.personalassistant.R
import com.miui.personalassistant.database.entity.shortcut.Shortcut
import com.miui.personalassistant.service.shortcut.utils.ShortcutImageLoader
import com.miui.personalassistant.utils.PackageInstallChecker
import java.util.TreeSet

class ShortcutSettingAdapter(val onItemClickListener: OnItemClickListener) :
    RecyclerView.Adapter<ShortcutSettingAdapter.ShortcutSettingViewHolder>() {
    companion object {
        val TAG: String = ShortcutSettingAdapter::class.java.simpleName
    }

    private val shortcuts = ArrayList<Shortcut>()


    /**
     * The rows hold a copy, so later changes to the passed set are not shown until the next call.
     */
    fun setShortcuts(data: TreeSet<Shortcut>) {
        shortcuts.clear()
        shortcuts.addAll(data)
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return shortcuts.size
    }

    override fun onBindViewHolder(holder: ShortcutSettingViewHolder, position: Int) {
        val shortcut: Shortcut = shortcuts[position]
        // Inside run, context refers to the item view's context.
        holder.itemView.run {
            val title: String? = shortcut.title
            holder.titleView.text = title

            val context = context
            val resources: Resources = context.resources

            val radius =
                resources.getDimensionPixelSize(R.dimen.pa_widget_shortcut_item_radius)
            val size = resources.getDimensionPixelSize(R.dimen.pa_widget_shortcut_item_size)
            ShortcutImageLoader.loadIcon(shortcut, holder.iconView, size, radius)

            // The accessibility description uses one string for installed packages and another
            // when PackageInstallChecker reports the package as not installed; both are formatted
            // with title and subtitle.
            val descResId =
                if (PackageInstallChecker.isPackageInstalled(context, shortcut.packageName))
                    R.string.pa_shortcut_desc_add_button
                else
                    R.string.pa_shortcut_desc_add_button_install
            holder.itemView.contentDescription =
                resources.getString(descResId, shortcut.title, shortcut.subtitle)
            // Every position holds a shortcut, so every row gets a non-null tag and responds to
            // taps.
            holder.itemView.tag = shortcut
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ShortcutSettingViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val view =
            inflater.inflate(R.layout.pa_layout_shortcut_setting_item, parent, false)
        return ShortcutSettingViewHolder(view, onItemClickListener)
    }

    class ShortcutSettingViewHolder(itemView: View, onItemClickListener: OnItemClickListener) : RecyclerView.ViewHolder(itemView) {
        val iconView: ImageView = itemView.requireViewById(R.id.shortcut_icon)
        val titleView: TextView = itemView.requireViewById(R.id.shortcut_title)

        init {
            // The bound shortcut is stored as the item view's tag
            itemView.setOnClickListener { view ->
                val shortcut = view.tag as? Shortcut ?: return@setOnClickListener
                onItemClickListener.onItemClick(shortcut)
            }
        }
    }

    interface OnItemClickListener {

        /**
         * Receives the Shortcut of the tapped row.
         */
        fun onItemClick(shortcut: Shortcut)

    }
}
