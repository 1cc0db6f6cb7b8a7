/*
 * Backs a ViewPager2 with picker detail pages, one per PickerDetailResponse, inflating a layout
 * chosen by each item's originStyle through PickerItemViewProvider. setData replaces the list, and
 * onBindViewHolder attaches each page to the given Lifecycle and binds its data, then reports
 * completion to the callback 50 ms later. Each bind also records the position's holder and item
 * container. Long-presses on the current page and modify-button clicks are published through the
 * two LiveData fields. unBindLifecycle and destroyBoundMaml walk the weakly held bound holders to
 * detach lifecycles or destroy MAML content.
 */
package com.miui.personalassistant.picker.business.detail.adapter

import android.annotation.SuppressLint
import android.util.ArrayMap
import android.util.Log
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.miui.personalassistant.R
import com.miui.personalassistant.picker.business.detail.bean.PickerDetailResponse
import com.miui.personalassistant.picker.business.detail.utils.PickerDetailResources
import com.miui.personalassistant.picker.business.detail.utils.PickerItemViewProvider
import com.miui.personalassistant.picker.business.detail.widget.ObserveVp2PageChangeConstraint
import com.miui.personalassistant.picker.business.detail.widget.PickerItemContainer
import com.miui.personalassistant.utils.DeviceUtils
import java.lang.ref.WeakReference

class PickerDetailAdapter(
    private val mViewPager2: ViewPager2,
    private val mBindLifecycle: Lifecycle,
    private val mLocalResources: PickerDetailResources
) : RecyclerView.Adapter<PickerDetailAdapter.PickerDetailViewHolder>() {

    /**
     * Replaced as a whole by setData; the bind, view-type and id methods all index into it.
     */
    private val mData = mutableListOf<PickerDetailResponse>()
    /**
     * titleName and openSource are read at bind time, so a change only reaches pages bound
     * afterwards.
     */
    var titleName = ""
    var openSource = -1

    /**
     * Receives the PickerDetailResponse found in the tag of the view whose modify button was
     * clicked.
     */
    private val _clickModifyItem = MutableLiveData<PickerDetailResponse>()
    val mClickModifyItem: LiveData<PickerDetailResponse> = _clickModifyItem

    /**
     * Receives a page's item container only when that page is long-pressed while it is the
     * ViewPager2's current item.
     */
    private val _longClickDragItem = MutableLiveData<PickerItemContainer>()
    val mLongClickDragItem: LiveData<PickerItemContainer> = _longClickDragItem

    /**
     * Keyed by adapter position and filled on every bind, so a rebind at the same position
     * overwrites the entry.
     */
    val mContentItemView = ArrayMap<Int, PickerItemContainer?>()
    private val mPickerItemViewProvider = PickerItemViewProvider(mViewPager2)
    /**
     * Weak references let holders be collected, and entries whose holder is gone are skipped by
     * the lifecycle and MAML loops.
     */
    private val mBindLifecycleItemHolders = ArrayMap<Int, WeakReference<PickerDetailViewHolder>>()
    /**
     * A value of -1 means no target, so every page binds with isScrolling false.
     */
    private var mFirstLoadTargetPosition = -1
    private var mCallback: PickerDetailAdapterCallback? = null

    init {
        // Ids come from hashing implUniqueCode, so RecyclerView can match holders to items across
        // notifyDataSetChanged.
        setHasStableIds(true)
    }

    fun setFirstLoadTarget(target: Int) {
        mFirstLoadTargetPosition = target
    }

    fun clearFirstLoadTarget() {
        mFirstLoadTargetPosition = -1
    }

    /**
     * Returns null for an out-of-range position, for example position 3 when three items are held.
     */
    fun getItem(position: Int): PickerDetailResponse? {
        return try {
            if (position in 0..<itemCount) {
                mData[position]
            } else {
                Log.w("WidgetAdvertDialogUtil", "getItem failed: position out of index.")
                return null
            }
        } catch (e: Exception) {
            Log.e("WidgetAdvertDialogUtil", "getItem err", e)
            null
        }
    }

    /**
     * 当前item
     * @return 位置，异常-1
     */
    fun getIndex(item: PickerDetailResponse): Int {
        // indexOf compares with equals and yields -1 when the item is absent, which updateItem
        // then ignores.
        return try {
            mData.indexOf(item)
        } catch (e: Exception) {
            Log.e("WidgetAdvertDialogUtil", "getIndex err", e)
            return -1
        }
    }

    fun setCallback(callback: PickerDetailAdapterCallback?) {
        mCallback = callback
    }

    override fun getItemViewType(position: Int): Int {
        // Unlike getItem, this indexes mData directly with no range check.
        return mData[position].originStyle
    }

    override fun getItemCount(): Int {
        return mData.size
    }

    override fun getItemId(position: Int): Long {
        if (hasStableIds()) {
            return getItem(position)?.implUniqueCode.hashCode().toLong()
        }
        return super.getItemId(position)
    }

    @SuppressLint("NotifyDataSetChanged")
    fun setData(data: List<PickerDetailResponse>) {
        mData.clear()
        mData.addAll(data)
        // Everything is redrawn; stable ids let RecyclerView keep existing holders for items whose
        // id is unchanged.
        notifyDataSetChanged()
    }

    /**
     * 推荐使用 [getIndex] 辅助获取索引
     */
    fun updateItem(index: Int) {
        // Indices outside the list, such as -1 from getIndex, are ignored.
        if (index >= 0 && index < mData.size) {
            notifyItemChanged(index)
        }
    }

    /**
     * 解绑 Lifecycle
     */
    fun unBindLifecycle() {
        mBindLifecycleItemHolders.forEach {
            val viewHolder = it.value.get()
            viewHolder?.pickerDetailItemContentView?.detachLifeCycle()
        }
    }

    /**
     * 销毁动态卡生命周期
     */
    fun destroyBoundMaml() {
        mBindLifecycleItemHolders.forEach {
            val viewHolder = it.value.get()
            viewHolder?.pickerDetailItemContentView?.mItemContainer?.destroyMaml()
        }
    }

    /**
     * 清理预加载视图缓存
     */
    fun clearPreLoadViewCache() {
        mPickerItemViewProvider.clearViewCache()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PickerDetailViewHolder {
        // Styles 1 to 9 each pick a layout, and any other style falls back to the same layout as
        // style 1.
        val itemView = when (viewType) {
            1 -> mPickerItemViewProvider.provideItemView(R.layout.pa_layout_picker_detail_item_22, parent)
            2 -> mPickerItemViewProvider.provideItemView(R.layout.pa_layout_picker_detail_item_42, parent)
            3 -> mPickerItemViewProvider.provideItemView(R.layout.pa_layout_picker_detail_item_41, parent)
            4 -> mPickerItemViewProvider.provideItemView(R.layout.pa_layout_picker_detail_item_44, parent)
            5 -> mPickerItemViewProvider.provideItemView(R.layout.pa_layout_picker_detail_item_12, parent)
            6 -> mPickerItemViewProvider.provideItemView(R.layout.pa_layout_picker_detail_item_21, parent)
            7 -> mPickerItemViewProvider.provideItemView(R.layout.pa_layout_picker_detail_item_23, parent)
            8 -> mPickerItemViewProvider.provideItemView(R.layout.pa_layout_picker_detail_item_84, parent)
            9 -> mPickerItemViewProvider.provideItemView(R.layout.pa_layout_picker_detail_item_11, parent)
            else -> mPickerItemViewProvider.provideItemView(R.layout.pa_layout_picker_detail_item_22, parent)
        }

        // On devices where isLhasa is true, style 4 is scaled to 0.7 and every other style to 0.8.
        if (DeviceUtils.isLhasa()) {
            if (viewType == 4) {
                // 4x4 样式缩放更小
                itemView.scaleX = 0.7f
                itemView.scaleY = 0.7f
            } else {
                itemView.scaleX = 0.8f
                itemView.scaleY = 0.8f
            }
        }

        val holder = PickerDetailViewHolder(itemView)
        // 长按拖拽
        holder.pickerDetailItemContentView.setOnLongClickListener { it ->
            val position = it.tag ?: return@setOnLongClickListener true
            val itemView = holder.pickerDetailItemContentView.mItemContainer
            // Only the page currently shown by the ViewPager2 may start a drag, so a long press on
            // a partly visible neighbour does nothing.
            if (position is Int && position == mViewPager2.currentItem && itemView != null) {
                // 绑定事件
                _longClickDragItem.setValue(itemView)
            }
            true
        }
        // 修改按钮点击
        holder.pickerDetailItemContentView.mModifyButtonClickAction = clickAction@{
            // Clicks are dropped unless the clicked view's tag holds a PickerDetailResponse.
            val refreshSwiType = it.tag ?: return@clickAction
            if (refreshSwiType is PickerDetailResponse) {
                _clickModifyItem.setValue(refreshSwiType)
            }
        }
        return holder
    }


    override fun onBindViewHolder(holder: PickerDetailViewHolder, position: Int) {
        // Records the holder so unBindLifecycle and destroyBoundMaml can reach every page bound so
        // far.
        mBindLifecycleItemHolders[position] = WeakReference(holder)
        // attachLifeCycle
        holder.pickerDetailItemContentView.attachLifeCycle(mBindLifecycle)
        // position binding
        // A page other than the first-load target binds as a scrolling page, so it shows its
        // static preview instead of loading a live MAML view.
        val isNotMatchFirstLoadTarget =
            mFirstLoadTargetPosition >= 0 && position != mFirstLoadTargetPosition
        // The completion lambda waits a further 50 ms before calling onBindCompleted with this
        // position.
        holder.pickerDetailItemContentView.dataPositionBinding(
            position,
            mData[position],
            titleName,
            openSource,
            mLocalResources,
            isScrolling = isNotMatchFirstLoadTarget
        ) {
            // 更新rv数据完成
            holder.pickerDetailItemContentView.postDelayed({
                // 视图更新完成 - 过一会绑定
                mCallback?.onBindCompleted(position)
            }, 50)
        }
        // 记录位置对应的 item 容器
        mContentItemView[position] = holder.pickerDetailItemContentView.mItemContainer
        // Read back by the long-press listener to compare with the ViewPager2's current item.
        holder.pickerDetailItemContentView.tag = position
    }

    override fun onViewRecycled(holder: PickerDetailViewHolder) {
        super.onViewRecycled(holder)
        // Lets the item container reset its content when RecyclerView reuses the page.
        holder.pickerDetailItemContentView.mItemContainer?.onRecycled()
    }

    /**
     * 定义：RecyclerViewHolder
     * 用途：缓存View，避免重复加载
     */
    class PickerDetailViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Every item layout's root must be an ObserveVp2PageChangeConstraint, or this cast throws
         * ClassCastException.
         */
        val pickerDetailItemContentView: ObserveVp2PageChangeConstraint = itemView as ObserveVp2PageChangeConstraint
    }
}
