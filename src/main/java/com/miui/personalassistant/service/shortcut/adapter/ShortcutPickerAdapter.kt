/*
 * Shows ResolveInfo entries as rows with label and icon, and supports fast-scroll section lookup
 * through SectionIndexer. The caller supplies the entries and an ArrayMap from section title to
 * the adapter position where that section starts. The constructor copies the map's keys, in the
 * map's iteration order, into sectionTitles, so a section index maps to a title and the title maps
 * back to a start position. Each bound row keeps its ResolveInfo as the view tag, and the holder's
 * click listener hands it to OnItemClickListener.
 */
package com.miui.personalassistant.service.shortcut.adapter

import android.content.pm.ResolveInfo
import android.util.ArrayMap
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.SectionIndexer
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.miui.personalassistant.R
import com.miui.personalassistant.utils.Logger
import miui.securityspace.XSpaceUserHandle

class ShortcutPickerAdapter(
    private val resolveInfos: List<ResolveInfo>,
    private val sectionIndexer: ArrayMap<String, Int>,
    private val onItemClickListener: OnItemClickListener
) : RecyclerView.Adapter<ShortcutPickerAdapter.ShortcutPickerViewHolder>(), SectionIndexer {
    companion object {
        val TAG: String = ShortcutPickerAdapter::class.java.simpleName
    }

    /**
     * Section index i stands for sectionTitles[i]; the array is sized to the map, so init fills
     * every slot.
     */
    private val sectionTitles: Array<String?>

    override fun getItemCount() = resolveInfos.size

    init {
        this.sectionTitles = arrayOfNulls(sectionIndexer.size)
        var idx = 0

        val iterator = sectionIndexer.keys.iterator()
        while (iterator.hasNext()) {
            sectionTitles[idx] = iterator.next()
            idx++
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ShortcutPickerViewHolder {
        val context = parent.context
        val inflater = LayoutInflater.from(context)
        val layout = R.layout.pa_layout_shortcut_picker_item
        val view = inflater.inflate(layout, parent, false)
        return ShortcutPickerAdapter.ShortcutPickerViewHolder(view, onItemClickListener)
    }

    override fun onBindViewHolder(holder: ShortcutPickerViewHolder, position: Int) {
        val resolveInfo = resolveInfos[position]
        val itemView = holder.itemView
        // The tag is refreshed on every bind, so a recycled row reports the entry it now shows.
        itemView.tag = resolveInfo
        val context = itemView.context
        val packageManager = context.getPackageManager()
        val label = resolveInfo.loadLabel(packageManager)
        val icon = resolveInfo.loadIcon(packageManager)
        holder.nameView.text = label
        var drawable = icon
        // When XSpaceUserHandle reports that the app's uid belongs to XSpace, the icon is replaced
        // by the one XSpaceUserHandle.getXSpaceIcon returns.
        if (XSpaceUserHandle.isUidBelongtoXSpace(resolveInfo.activityInfo.applicationInfo.uid)) {
            drawable = XSpaceUserHandle.getXSpaceIcon(context, icon)
        }
        holder.iconView.setImageDrawable(drawable)
    }

    class ShortcutPickerViewHolder(itemView: View, onItemClickListener: OnItemClickListener) : RecyclerView.ViewHolder(itemView) {
        val nameView: TextView = itemView.requireViewById(R.id.name)
        val iconView: ImageView = itemView.requireViewById(R.id.icon)

        init {
            // The bound ResolveInfo is stored as the item view's tag
            itemView.setOnClickListener { view ->
                val resolveInfo = view.tag as? ResolveInfo ?: return@setOnClickListener
                onItemClickListener.onItemClick(resolveInfo)
            }
        }
    }

    interface OnItemClickListener {

        fun onItemClick(resolveInfo: ResolveInfo)

    }

    override fun getPositionForSection(section: Int): Int {
        // Returns -1 when the section index is out of range (the array access throws and the error
        // is logged) or when the title has no start position in the map.
        var i = -1
        try {
            val position = sectionIndexer[sectionTitles[section]]
            if (position != null) {
                i = position
            }
        } catch (e: Exception) {
            Logger.e(TAG, "getPositionForSection", e)
        }
        return i
    }

    override fun getSectionForPosition(position: Int): Int {
        try {
            // Scans sections from last to first and returns the first one whose start is at or
            // before position, which relies on start positions rising with section index. For
            // example, with starts [0, 5, 9], position 7 skips index 2 (9 > 7) and returns 1.
            for (i in sectionTitles.indices.reversed()) {
                val sectionStart = sectionIndexer[sectionTitles[i]]
                if (null != sectionStart && position >= sectionStart) {
                    return i
                }
            }
        } catch (e: Exception) {
            Logger.e(TAG, "getSectionForPosition", e)
        }
        // A position before every section start, or a failed lookup, falls back to section 0.
        return 0
    }

    override fun getSections(): Array<out Any?> {
        // Returns the backing array itself, so its order defines the section indices used by the
        // two lookups above.
        return sectionTitles
    }

}
