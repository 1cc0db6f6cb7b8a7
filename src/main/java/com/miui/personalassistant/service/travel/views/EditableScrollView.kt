/*
 * Shows travel item views inside the scroll view's first child and runs a multi-select edit and
 * delete flow over them. setViews places the views and wires each item to one shared adapter.
 * Items report edit-mode and selection changes through it; these are applied to every child and
 * reported to the EditCallback as a count. deleteSelectedItems deletes the selected data on the IO
 * dispatcher, then on the main thread drops headers left without items, removes the selected views
 * and reports how many children remain.
 */
package com.miui.personalassistant.service.travel.views

import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.view.View
import android.view.ViewGroup
import com.miui.personalassistant.travelservice.TravelCenter
import com.miui.personalassistant.travelservice.item.ManualItemView
import com.miui.personalassistant.travelservice.item.TravelHeaderView
import com.miui.personalassistant.travelservice.item.TravelItemGlobals
import com.miui.personalassistant.travelservice.item.TravelItemOperationListener
import com.miui.personalassistant.travelservice.item.TravelItemView
import com.miui.personalassistant.travelservice.util.AllaDorTracker
import com.norsabex.flightsdk.external.travelitem.UmeItemView
import com.norsabex.flightsdk.external.util.UmeDataDeleterExternal
import com.norsabex.flightsdk.internal.UmeItemOperationListener
import app.track2.AnalyticsTracker
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.jvm.JvmOverloads
import miuix.core.widget.NestedScrollView

class EditableScrollView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : NestedScrollView(context, attrs) {

    companion object {
        private const val TAG = "Travel.EditableScrollView"
    }

    /**
     * Set from the first inflated child only when it is a ViewGroup. While it is null, setViews
     * records the list but shows nothing, and edit-mode changes are dropped.
     */
    var container: ViewGroup? = null

    /**
     * Every call goes through a safe call, so with no callback the view still edits and deletes,
     * just silently.
     */
    private var callback: EditCallback? = null

    /**
     * Holds the list last given to setViews, minus deleted items and orphan headers. Its size is
     * what onDeleteComplete reports, and it never holds the placeholder.
     */
    private val mChildren: MutableList<View> by lazy { ArrayList() }

    /**
     * The same instance is re-added on each setViews call, which works because removeAllViews
     * detaches it first. It matches no item type, so edit, selection and notifications skip it.
     */
    private val mLastMarginPlaceholderView: View by lazy {
        View(context).apply {
            layoutParams = LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT
            )
        }
    }

    /**
     * 记录编辑中被选中的子项
     * Function: records the child items selected while editing
     */
    private val mEditor by lazy { ScrollViewProvider().invoke() as SelectionSet }

    /**
     * One instance serves every item, so all items feed the same selection and edit state.
     */
    private val mOperationAdapter by lazy { OperationAdapter() }

    private val mOperationComposer by lazy { OperationComposer() }

    override fun onFinishInflate() {
        super.onFinishInflate()
        // A plain view or no child leaves container null.
        container = if (childCount == 0) null else getChildAt(0) as? ViewGroup
    }

    fun setCallback(callback: EditCallback) {
        this.callback = callback
    }

    fun setViews(children: List<View>?) {
        // The old selected views are about to be detached. No count is reported to the callback
        // here.
        mEditor.selectedViews.clear()

        mChildren.clear()
        if (!children.isNullOrEmpty()) {
            mChildren.addAll(children)
        }

        container?.removeAllViews()
        mChildren.forEachIndexed { index, child ->
            try {
                // A position is the index in the given list, e.g. [header, item, item] gives the
                // items 1 and 2. A failing child does not shift later indexes. Headers get a
                // position but no listener.
                if (child is UmeItemView) child.layoutPosition = index
                else if (child is TravelItemView) child.layoutPosition = index
                else if (child is TravelHeaderView) child.layoutPosition = index
                else if (child is ManualItemView) child.layoutPosition = index

                if (child is UmeItemView) child.setOperationListener(mOperationAdapter)
                else if (child is TravelItemView) child.operationListener = mOperationAdapter
                else if (child is ManualItemView) child.operationListener = mOperationAdapter

                (child.parent as? ViewGroup)?.removeView(child)
                // A view may have only one parent, so it is detached from its old parent above. If
                // a step throws, that child is logged and left out, and the rest are still added.
                container?.addView(child)
            } catch (e: Exception) {
                Log.e(TAG, "fillChildrenInternal err", e)
            }
        }
        // Added last, so it follows the items; after an empty or null list it is the only child.
        container?.addView(mLastMarginPlaceholderView)
    }

    /**
     * onEditStarted can only enter edit mode, while the Ume callback may also leave it.
     */
    private inner class OperationAdapter :
        UmeItemOperationListener,
        TravelItemOperationListener {

        override fun onUmeEditModeChanged(edit: Boolean) {
            processEditModeChanged(edit)
        }

        override fun onEditStarted() {
            processEditModeChanged(true)
        }

        override fun onUmeSelectChanged(child: View, selected: Boolean) {
            updateSelection(child, selected)
        }

        override fun onChildStateChanged(child: View, selected: Boolean) {
            updateSelection(child, selected)
        }
    }

    private fun processEditModeChanged(edit: Boolean) {
        // With no container or no children, the method returns before the callback hears of the
        // mode.
        val container = container ?: let {
            Log.e(TAG, "processEditModeChanged failed: container = null")
            return
        }
        val childCount = container.childCount.takeIf { it >= 1 } ?: let {
            Log.e(TAG, "processEditModeChanged failed: childCount = 0")
            return
        }

        callback?.setSelectionMode(edit)

        // Each child gets its own try, so one failure does not stop the rest. Headers and the
        // placeholder pass through unchanged.
        for (i in 0 until childCount) {
            try {
                mOperationComposer.applyEditMode(container.getChildAt(i), edit)
            } catch (e: Exception) {
                Log.e(TAG, "processEditModeChanged#setEditMode err", e)
            }
        }
    }

    /**
     * Reports the size after the change, e.g. selecting two items and then unselecting one reports
     * 1, 2, 1.
     */
    private fun updateSelection(child: View, selected: Boolean) {
        if (selected) {
            mEditor.selectedViews.add(child)
        } else {
            mEditor.selectedViews.remove(child)
        }

        callback?.onSelectionChanged(mEditor.selectedViews.size)
    }

    class OperationComposer {
        fun applyEditMode(child: View, edit: Boolean) {
            if (child is UmeItemView) child.setEditMode(edit)
            else if (child is TravelItemView) child.setEditMode(edit)
            else if (child is ManualItemView) child.setEditMode(edit)
        }
    }

    /**
     * Every child leaves edit mode and is deselected through its own type's path. The callback is
     * not told here.
     */
    fun clearSelection() {
        mEditor.selectedViews.clear()
        for (index in 0 until (container?.childCount ?: 0)) {
            container?.getChildAt(index)?.apply {
                mOperationComposer.applyEditMode(this, false)

                if (this is UmeItemView) selectUmeItem(false)
                else if (this is TravelItemView) externalEditAchieve?.exitEdit()
                else if (this is ManualItemView) externalEditAchieve?.exitEdit()
            }
        }
    }

    /**
     * With no scope, nothing is deleted and no completion is reported.
     */
    fun deleteSelectedItems(coroutineScope: CoroutineScope?) {
        if (coroutineScope == null) {
            Log.e(TAG, "deleteSelectedItems failed： coroutineScope = null")
            return
        }
        coroutineScope.launch(Dispatchers.IO) {
            Log.i(
                TAG, "start delete selected " +
                        "data. data count is ${mEditor.selectedViews.size}"
            )
            // Evaluated before any deletion, so the Ume batch opens only when a selected Ume item
            // exists.
            deleteAllSelectedData(hasUmeSelected())
            withContext(Dispatchers.Main) {
                // Must run before removeAllSelectedViews. That method removes every selected view
                // and then clears the selection, so orphan headers added here are removed as views
                // only, without any data deletion.
                removeOrphanHeaders()
                removeAllSelectedViews()
                callback?.onDeleteComplete(mChildren.size)
            }
        }
    }

    /**
     * Deletes only the selected children, in container order. Travel and Manual items count as
     * deleted only when they have a delete handler. Other types, or a thrown exception, count as a
     * failure, which is logged and skipped.
     */
    private fun deleteAllSelectedData(hasUme: Boolean) {
        Log.d(TAG, "deleteAllSelectedDataForViews isSelectedItemContainerUme = $hasUme")
        if (hasUme) UmeDataDeleterExternal.startDelete()

        val children = container?.childCount ?: 0
        for (index in 0 until children) {
            val child = container?.getChildAt(index) ?: continue
            // 过滤掉未被编辑器记录的子View
            if (child !in mEditor.selectedViews) continue

            val deleted = try {
                if (child is UmeItemView) child.deleteUmeItem()
                else if (child is TravelItemView) child.externalDeleteAchieve?.let { it.delete(); true } ?: false
                else if (child is ManualItemView) child.externalDeleteAchieve?.let { it.delete(); true } ?: false
                else false
            } catch (e: Exception) {
                Log.e(TAG, "deleteItem err", e)
                false
            }
            if (!deleted) {
                Log.e(TAG, "delete failed: index = $index, child = $child")
                continue
            }

            Log.i(TAG, "delete success: index = $index, child = $child")
            // A single success is enough to mark travel data for refresh.
            TravelCenter.pendingRefresh.set(true)
            // The event is tracked only for Ume items, and only when a tracker exists.
            if (child is UmeItemView && AllaDorTracker.getTracker() != null) {
                AnalyticsTracker.track(
                    "delete_success", "603.36.5.1.41705",
                    AllaDorTracker.buildStrokeTypeMap(true) as Map<String, Any>
                )
            }
        }

        if (hasUmeSelected()) UmeDataDeleterExternal.endDelete()
    }

    /**
     * A selected view that is no longer in the container does not count.
     */
    fun hasUmeSelected(): Boolean {
        val group = container ?: return false
        for (index in 0 until group.childCount) {
            val child = container?.getChildAt(index) ?: continue
            if (child in mEditor.selectedViews && child is UmeItemView) return true
        }
        return false
    }

    /**
     * Failures are logged per view. clearSelection then takes the remaining children out of edit
     * mode.
     */
    private fun removeAllSelectedViews() {
        for (child in mEditor.selectedViews) {
            try {
                container?.removeView(child)
            } catch (e: Exception) {
                Log.e(TAG, "removeAllSelectedViews err", e)
            }
        }
        clearSelection()
    }

    // Headers that no longer have items below them are selected and removed too
    private fun removeOrphanHeaders() {
        if (mChildren.isEmpty() || mEditor.selectedViews.isEmpty()) return
        mChildren.removeAll(mEditor.selectedViews)

        // The copy is not changed by the loop, so headers taken out of mChildren still count as
        // neighbours.
        val snapshot = ArrayList<View>().apply {
            addAll(mChildren)
            removeAll(mEditor.selectedViews)
        }
        val size = snapshot.size - 1
        snapshot.forEachIndexed { index, item ->
            if (item is TravelHeaderView) {
                // A header is orphaned when it is last or directly followed by another header. For
                // [H1, A, H2, B] with B selected, H2 is last and removed, while H1 stays because A
                // follows it.
                if (index == size || snapshot[index + 1] is TravelHeaderView) {
                    mEditor.selectedViews.add(item)
                    mChildren.remove(item)
                }
            }
        }
    }

    /**
     * Travel and Manual items also refresh through the shared content description provider when
     * one is set.
     */
    fun notifyDarkModeChanged() {
        for (index in 0 until (container?.childCount ?: 0)) {
            container?.getChildAt(index)?.apply {
                if (this is UmeItemView) {
                    onUmeDarkModeChanged()
                } else if (this is TravelItemView) {
                    TravelItemGlobals.contentDescriptionProvider
                        ?.onItemViewDarkModeChanged(holder)
                    externalConfigAchieve?.onDarkModeChanged()
                } else if (this is TravelHeaderView) {
                    // Without the provider, only this header is skipped, and the loop continues.
                    val provider = TravelItemGlobals.contentDescriptionProvider
                        ?: let {
                            Log.e(TAG, "onTravelSizeChanged failed: provider = null")
                            return@apply
                        }
                    provider.bindHeader(holder)
                } else if (this is ManualItemView) {
                    TravelItemGlobals.contentDescriptionProvider
                        ?.onItemViewDarkModeChanged(holder)
                    externalConfigAchieve?.onDarkModeChanged()
                }
            }
        }
    }

    /**
     * Same dispatch as notifyDarkModeChanged, but with the size hooks. Headers are rebound in both
     * cases.
     */
    fun notifySizeChanged() {
        for (index in 0 until (container?.childCount ?: 0)) {
            container?.getChildAt(index)?.apply {
                if (this is UmeItemView) {
                    onUmeSizeChanged()
                } else if (this is TravelItemView) {
                    TravelItemGlobals.contentDescriptionProvider
                        ?.onItemViewSizeChanged(holder)
                    externalConfigAchieve?.onScreenSizeChanged()
                } else if (this is TravelHeaderView) {
                    val provider = TravelItemGlobals.contentDescriptionProvider
                        ?: let {
                            Log.e(TAG, "onTravelSizeChanged failed: provider = null")
                            return@apply
                        }
                    provider.bindHeader(holder)
                } else if (this is ManualItemView) {
                    TravelItemGlobals.contentDescriptionProvider
                        ?.onItemViewSizeChanged(holder)
                    externalConfigAchieve?.onScreenSizeChanged()
                }
            }
        }
    }
}
