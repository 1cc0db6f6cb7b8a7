/*
 * Fills the outer list of the recommendation settings page, where each item is either a titled
 * group of feature switches or a placeholder row. The view type is read from each item's type
 * field. A value of 1 makes a group row, whose nested two-column grid is driven by a new
 * RecommFuncDetailAdapter on every bind; any other value makes a placeholder. The activity,
 * fragment and isExpandable flag are only passed on to those nested adapters. On foldable devices
 * with a large screen layout, the group grids are scaled down.
 */
package com.miui.personalassistant.service.zalneza.setting.adapter

import android.os.Build
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.miui.personalassistant.R
import com.miui.personalassistant.service.zalneza.setting.entity.RecommFuncViewData
import com.miui.personalassistant.service.zalneza.setting.ui.RecommendationFragment
import com.miui.personalassistant.utils.AppLog
import com.miui.personalassistant.utils.DeviceUtils2
import decoration.RecommFuncItemDecoration

class RecommFuncAdapter(
    private val activity: FragmentActivity,
    private val fragment: RecommendationFragment,
    private val isExpandable: Boolean
) : BaseListAdapter<RecyclerView.ViewHolder, RecommFuncViewData>() {

    /** Shows these feature groups in place of the current ones. */
    fun setFuncViewDataSource(data: List<RecommFuncViewData>) {
        // Replaces the list rather than merging into it, and redraws every row, because both
        // positions and view types may change.
        items.clear()
        items.addAll(data)
        notifyDataSetChanged()
    }
    override fun getItemViewType(adapterPosition: Int): Int {
        // A null entry throws here, whereas onBindViewHolder simply skips a null entry at the same
        // position.
        val viewData = items[adapterPosition]!!
        return viewData.type
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // This check must match the one in onBindViewHolder, which casts the holder to the class
        // chosen here.
        return if (viewType == 1) {
            bindFuncViewHolder(parent)
        } else {
            bindHolderViewHolder(parent)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val viewData = items[position] ?: return

        if (viewData.type == 1) {
            onBindFuncView(holder, viewData)
        } else {
            onBindHolderView(holder, viewData)
        }
    }

    private fun onBindFuncView(holder: RecyclerView.ViewHolder, viewData: RecommFuncViewData) {
        val funcHolder = holder as FuncViewHolder
        val title = viewData.title
        funcHolder.titleView.text = title
        // The nested adapter is created anew on each bind, so no card state carries over when a
        // row is recycled for another group.
        val detailAdapter = RecommFuncDetailAdapter(activity, fragment, isExpandable)
        val layoutManager = GridLayoutManager(activity, 2)
        val rv = funcHolder.recyclerView
        rv.layoutManager = layoutManager
        // Each row holds its own decoration instance, added once when the holder is made, so a
        // recycled row never holds it twice, and columnMode is set from this row's item count.
        funcHolder.spacingDecoration.layoutMode = viewData.items.size
        rv.adapter = detailAdapter
        rv.isNestedScrollingEnabled = false

        // The group's feature items are copied into the new adapter's own list, so later changes
        // to viewData.items do not reach the grid.
        val list = viewData.items
        val items = detailAdapter.items
        items.clear()
        items.addAll(list)

        val isFoldDeviceOuterScreen = DeviceUtils2.isFoldableDevice() && DeviceUtils2.isScreenLayoutLarge()
        val isJ18Device = ("cetus" == Build.DEVICE)
        AppLog.info("RecommFuncAdapter", "bindFuncViewHolder isFoldDeviceOuterScreen="+isFoldDeviceOuterScreen+", isJ18Device="+isJ18Device)
        // Scale is set on every branch because a recycled row could otherwise keep the scale from
        // an earlier bind. On a foldable with a large screen layout it is 0.8 when Build.DEVICE is
        // "cetus" and 0.95 otherwise; in all other cases it is 1.
        if (isFoldDeviceOuterScreen) {
            if (isJ18Device) {
                rv.scaleX = 0.8f
                rv.scaleY = 0.8f
            } else {
                rv.scaleX = 0.95f
                rv.scaleY = 0.95f
            }
        } else {
            rv.scaleX = 1f
            rv.scaleY = 1f
        }
    }

    private fun onBindHolderView(holder: RecyclerView.ViewHolder, viewData: RecommFuncViewData) {
        val holderHolder = holder as RecommHolderViewHolder
    }

    private fun bindFuncViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        val isFoldDeviceOuterScreen = DeviceUtils2.isFoldableDevice() && DeviceUtils2.isScreenLayoutLarge()

        // The layout is chosen by Build.DEVICE alone here. The nested detail adapter, by contrast,
        // also requires the large-screen foldable check before it uses its own alternate layout.
        val view = if ("cetus" == Build.DEVICE) {
            LayoutInflater.from(activity).inflate(R.layout.pa_zalneza_item_recomm_func_j18, parent, false)
        } else {
            LayoutInflater.from(activity).inflate(R.layout.pa_zalneza_item_recomm_func, parent, false)
        }
        return FuncViewHolder(view)
    }

    private fun bindHolderViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        val view =
            LayoutInflater.from(activity).inflate(R.layout.pa_zalneza_item_recomm_holder, parent, false)
        return RecommHolderViewHolder(view)
    }

    class FuncViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Both group layouts must contain these ids, since a missing view throws when the holder
         * is built.
         */
        val titleView : TextView = itemView.findViewById<TextView>(R.id.recomm_func_title_tv)!!
        val recyclerView : miuix.recyclerview.widget.RecyclerView = itemView.findViewById<miuix.recyclerview.widget.RecyclerView>(R.id.recomm_func_rv)!!
        val spacingDecoration = RecommFuncItemDecoration().also { recyclerView.addItemDecoration(it) }
    }

    class RecommHolderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    }
}
