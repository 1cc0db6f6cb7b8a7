/*
 * Backs a RecyclerView that lists ResolveInfo entries for a shortcut picker, with SectionIndexer
 * support for fast scrolling. Section names are the keys of sectionIndexMap, and each key maps to
 * the adapter position where its section starts; the two SectionIndexer methods translate between
 * sections and positions through that map. Binding loads each row's label and icon, preferring the
 * icon LauncherApps reports for the current user and badging apps whose uid belongs to XSpace. The
 * first and last rows get their own view types so onCreateViewHolder can add extra top or bottom
 * margin.
 */
package com.miui.personalassistant.service.shortcut.page.picker

import android.content.Context
import android.content.pm.LauncherActivityInfo
import android.content.pm.LauncherApps
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo
import android.graphics.drawable.Drawable
import android.os.Process
import android.util.ArrayMap
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.SectionIndexer
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.RecyclerView.ViewHolder
import com.miui.personalassistant.PAApplication
import com.miui.personalassistant.R
import com.miui.personalassistant.picker.util.PickerAppUtils
import miui.securityspace.XSpaceUserHandle

class ShortcutPickerAdapter(
    val resolveInfos: List<ResolveInfo>,
    val sectionIndexMap: ArrayMap<String, Int>,
    val itemClickListener: OnItemClickListener,
    val context: Context?,
) : RecyclerView.Adapter<ViewHolder>(), SectionIndexer {
    /**
     * Holds the keys of sectionIndexMap in the map's iteration order. It is filled once in init
     * and never changed.
     */
    private val sections: Array<String>

    // First and last items get their own view types so they can receive extra margins
    override fun getItemViewType(position: Int): Int = when (position) {
        // With a single item, position 0 matches first, so that row gets only the top margin.
        0 -> -1
        resolveInfos.size - 1 -> 1
        else -> 0
    }

    override fun getItemCount(): Int = resolveInfos.size
    override fun getSections(): Array<String> = sections
    /**
     * Walks sections from last to first and returns the first one whose start position is at or
     * before position; keys with no mapped value are skipped. Example: with A→0, B→5, C→12 and
     * position 7, C is skipped because 12 > 7, then B gives 1. If nothing matches, or any
     * exception is thrown, the result is 0.
     */
    override fun getSectionForPosition(position: Int): Int {
        val strArr = sections
        var i = strArr.size - 1
        while (true) {
            var num = -1
            try {
                var index3: Int? = null
                if (i < 0) {
                    return 0
                }
                val i2 = i - 1
                if (sectionIndexMap[strArr[i]] != null) {
                    index3 = i
                }
                if (index3 != null) {
                    val mIndex = sectionIndexMap[strArr[i]]!!.toInt()
                    if (position >= mIndex) {
                        num = i
                    }
                }
                if (num != -1) {
                    return num
                }
                i = i2
            } catch (e: Exception) {
                Log.e("ShortcutPickerAdapter", "getSectionForPosition", e)
                return 0
            }
        }
    }

    /**
     * The parameter is a section index, not an adapter position. An index outside sections throws
     * inside the try and yields -1, as does a key with no value.
     */
    override fun getPositionForSection(position: Int): Int = try {
        val i = sectionIndexMap[sections[position]]
        i ?: -1
    } catch (e: Exception) {
        Log.e("ShortcutPickerAdapter", "getPositionForSection", e)
        -1
    }

    interface OnItemClickListener {
        fun onItemClick(resolveInfo: ResolveInfo)
    }

    init {
        // Placeholders keep the array sized to the map, and every slot is then overwritten with a
        // key.
        val strArr = Array(sectionIndexMap.size) { "" }
        sections = strArr
        sectionIndexMap.keys.forEachIndexed { i, key ->
            sections[i] = key
        }
    }

    /**
     * Falls back to the ResolveInfo's own icon whenever LauncherApps is unavailable, lists no
     * activities for this package and user, has no entry chosen by findLauncherActivity, or any
     * step throws. A null package manager yields no icon at all.
     */
    private fun getResolveIcon(resolveInfo: ResolveInfo, packageManager: PackageManager?): Drawable? {
        if (packageManager == null) {
            return null
        }
        try {
            val activityInfo = resolveInfo.activityInfo
            if (activityInfo != null) {
                var launcherActivityList: List<LauncherActivityInfo>?
                val packageName = activityInfo.packageName
                val className = activityInfo.name
                val launcherApps = PAApplication.instance.getSystemService(Context.LAUNCHER_APPS_SERVICE) as LauncherApps?
                if (launcherApps != null) {
                    val myUserHandle = Process.myUserHandle()
                    launcherActivityList = launcherApps.getActivityList(packageName, myUserHandle)
                    if (!launcherActivityList.isNullOrEmpty()) {
                        val findLauncherActivity = PickerAppUtils.findLauncherActivity(className,
                                launcherActivityList)
                        if (findLauncherActivity != null) {
                            // Density 0 asks for the icon at the default density.
                            return findLauncherActivity.getIcon(0)
                        }
                    }
                }
            }
        } catch (e: Exception) {
        }
        return resolveInfo.loadIcon(packageManager)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val pickerViewHolder = holder as PickerViewHolder
        val resolveInfo: ResolveInfo = resolveInfos[position]
        // The row's ResolveInfo is stored on the view's tag, replacing the one from any earlier
        // binding of this recycled view.
        pickerViewHolder.itemView.tag = resolveInfo
        val context = pickerViewHolder.itemView.context
        val packageManager = context.packageManager
        val resolveLabel = PickerAppUtils.getResolveLabel(resolveInfo, packageManager)
        val resolveIcon = getResolveIcon(resolveInfo, packageManager)
        pickerViewHolder.titleView.text = resolveLabel
        // XSpace apps show the icon that getXSpaceIcon builds from the resolved icon; other apps
        // show the resolved icon unchanged.
        pickerViewHolder.iconView.setImageDrawable(
            if (XSpaceUserHandle.isUidBelongtoXSpace(resolveInfo.activityInfo.applicationInfo.uid)) XSpaceUserHandle.getXSpaceIcon(context,
                    resolveIcon) else resolveIcon)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view: View = LayoutInflater.from(parent.context).inflate(
            R.layout.pa_layout_shortcut_picker_item, parent, false)
        val onItemClickListener = itemClickListener
        val viewHolder =  PickerViewHolder(view, onItemClickListener)
        val container = viewHolder.container
        val marginLayoutParams = container.layoutParams as ViewGroup.MarginLayoutParams
        val context = this.context
        if (viewType == -1 && context != null) {
            marginLayoutParams.topMargin = context.resources.getDimensionPixelSize(R.dimen.pa_shortcut_picker_item_margin_top)
        }
        if (viewType == 1 && context != null) {
            marginLayoutParams.bottomMargin = context.resources.getDimensionPixelSize(R.dimen.pa_shortcut_picker_item_margin_bottom)
        }
        // Copying the left margin into the right keeps the horizontal margins symmetric, whatever
        // the layout set on the right.
        val i = marginLayoutParams.leftMargin
        marginLayoutParams.setMargins(i, marginLayoutParams.topMargin, i, marginLayoutParams.bottomMargin)
        container.layoutParams = marginLayoutParams
        return viewHolder
    }

    class PickerViewHolder(view: View, onItemClickListener: OnItemClickListener) : ViewHolder(view) {
        val titleView: TextView = itemView.requireViewById(R.id.name)
        val iconView: ImageView = itemView.requireViewById(R.id.icon)
        val container: LinearLayout = itemView.requireViewById(R.id.container)

        init {
            view.setOnClickListener(PickerClickListener(onItemClickListener, 0))
        }
    }
}
