/*
 * Shows each ShortcutGroup as a titled card holding its own two-column grid of shortcuts, giving a
 * list of nested RecyclerViews. updateGroups replaces the whole list and the shared displayMode,
 * and each full bind copies the group's shortcuts into that row's inner ShortcutAdapter along with
 * the mode. A bind with any payload skips the data and only pushes the current displayMode down to
 * the inner adapter, which passes the mode to all of its items as their payload.
 */
package com.miui.personalassistant.service.shortcut.page.index

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.miui.personalassistant.R
import com.miui.personalassistant.database.entity.shortcut.ShortcutGroup

@SuppressLint("NotifyDataSetChanged")
class ShortcutGroupAdapter(private val itemClickCallback: ShortcutAdapter.ItemClickCallback) :
    RecyclerView.Adapter<ShortcutGroupAdapter.GroupViewHolder>() {

    /**
     * Entries may be typed nullable, but bind and getItemId unwrap them with !!, so a null entry
     * throws when it is bound.
     */
    val groups: ArrayList<ShortcutGroup?> = ArrayList()
    var displayMode: Int = 0

    override fun getItemCount(): Int = groups.size

    /**
     * The id is the title's hash, so two groups with the same title get equal ids. RecyclerView
     * only uses these ids when stable ids are enabled.
     */
    override fun getItemId(position: Int): Long = groups[position]!!.title.hashCode().toLong()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GroupViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val view = inflater.inflate(R.layout.pa_layout_shortcut_group, parent, false)
        return GroupViewHolder(view,itemClickCallback)
    }

    override fun onBindViewHolder(holder: GroupViewHolder, position: Int) {
        val group = groups[position]!!

        val viewMode = displayMode
        val itemTitle = group.title

        holder.itemView.apply {
            holder.titleView.text = itemTitle
            holder.titleView.setTextColor(context.getColor(R.color.pa_miuix_on_surface))
            holder.shortcutAdapter.apply {
                // toMutableList makes a new list, so edits the inner adapter makes to its list
                // leave group.shortcuts as it is.
                shortcuts = group.shortcuts.toMutableList()
                editStatus = viewMode
                notifyDataSetChanged()
            }
            holder.shortcutList.background =
                context.getDrawable(R.drawable.pa_bg_shortcut_group)
        }
    }

    override fun onBindViewHolder(
        holder: GroupViewHolder,
        position: Int,
        payloads: MutableList<Any?>
    ) {
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position)
        } else {
            val viewMode = displayMode
            holder.shortcutAdapter.apply {
                editStatus = viewMode
                // The mode itself is the payload for every inner item, so the inner adapter can do
                // a partial bind instead of a full rebind.
                notifyItemRangeChanged(0, itemCount, viewMode)
            }
        }
    }

    /**
     * Every row is rebound, so each inner adapter gets both the new shortcuts and the new mode.
     */
    fun updateGroups(viewMode: Int, groups: List<ShortcutGroup?>) {
        // notifyDataSetChanged 会更新全部
        this.groups.clear()
        this.groups.addAll(groups)
        displayMode = viewMode
        notifyDataSetChanged()
    }

    class GroupViewHolder(view: View,itemClickCallback: ShortcutAdapter.ItemClickCallback) :
        RecyclerView.ViewHolder(view) {
        val titleView: TextView = itemView.requireViewById(R.id.group_title)
        val shortcutList: RecyclerView = itemView.requireViewById(R.id.shortcut_list)
        //初始化为-1
        val shortcutAdapter: ShortcutAdapter = ShortcutAdapter(-1,-1,itemClickCallback)

        init {
            val context = view.context
            val resources = context.resources
            shortcutList.apply {
                itemAnimator = null// 禁用动画
                adapter = shortcutAdapter
                // The two columns here must match the span count of 2 given to
                // GridSpacingItemDecoration below.
                layoutManager = GridLayoutManager(context, 2)
                // Guards against adding a second spacing decoration, which would stack the gaps.
                if (itemDecorationCount == 0) {
                    addItemDecoration(
                        GridSpacingItemDecoration(
                            resources.getDimension(R.dimen.pa_shortcut_setting_item_spacing_vertical),
                            0F,
                            2
                        )
                    )
                }
            }
        }
    }
}
