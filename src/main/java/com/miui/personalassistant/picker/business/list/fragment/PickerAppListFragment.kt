/*
 * Shows a paged list of apps in the picker and opens one app's widget list when a row is tapped.
 * When the activity's openSource is 2, a synthetic classic-widget entry is also kept at the end of
 * the list. Items live in the view model's mData. PagingScrollListener calls loadData(true), and
 * the load callbacks (showContentAfterDataLoaded, loadMoreDataError, onAllDataLoaded) reset its
 * flags. The first content display waits for a pre-draw pass and is then posted, while later loads
 * show content directly. While the list is still empty after the page-in animation, type-0 view
 * holders are created ahead of time. onDestroyView removes every posted runnable and listener and
 * resets the display flags.
 */
package com.miui.personalassistant.picker.business.list.fragment

import android.os.Bundle
import android.util.Log
import android.view.ViewTreeObserver
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.miui.personalassistant.R
import com.miui.personalassistant.base.BasicViewModel
import com.miui.personalassistant.picker.business.list.PickerListFragment
import com.miui.personalassistant.picker.business.list.adapter.PickerAppListAdapter
import com.miui.personalassistant.picker.business.list.bean.PickerListAppData
import com.miui.personalassistant.picker.business.list.viewmodel.PickerAppListRepository
import com.miui.personalassistant.picker.business.list.viewmodel.PickerAppListService
import com.miui.personalassistant.picker.core.page.BottomReachScrollListener
import com.miui.personalassistant.picker.core.page.PagingScrollListener
import com.miui.personalassistant.picker.util.PickerNavigator2
import com.miui.personalassistant.utils.DeviceUtil2
import com.miui.personalassistant.utils.ViewUtil
import com.miui.personalassistant.utils.WindowUtil
import cardlist.CardItemAnimator
import cardlist.SpacingItemDecoration
import mitetro.layout.GroupMarginDecoration
import exposure.info.ViewExposureCallback

/**
 * Implements ViewExposureCallback so exposed rows are checked against mData before they are
 * tracked.
 */
class PickerAppListFragment : PickerListFragment<PickerListAppData, PickerAppListService, PickerAppListRepository>(), ViewExposureCallback {
    private var pagingScrollListener: PagingScrollListener? = null
    /**
     * Becomes true when the first pre-draw listener is registered and stays true until
     * onDestroyView, so repeated loads cannot register a second listener while one is pending.
     */
    private var initialContentDisplayScheduled: Boolean = false
    /**
     * Set by runShowInitialContent; from then on, showContentAfterDataLoaded calls super directly
     * instead of waiting for a draw pass.
     */
    private var initialContentDisplayed: Boolean = false
    /**
     * Number of holders still to create in this prewarm round, e.g. 12 minus 3 already pooled
     * gives 9.
     */
    private var remainingPrewarmCount: Int = 0
    private var initialContentPreDrawListener: ViewTreeObserver.OnPreDrawListener? = null
    private val prewarmViewHolderRunnable: Runnable = object : Runnable {
        override fun run() {
            // Stops once the count is spent, the view is gone, the recycler is detached or data
            // has arrived, since real binding fills the pool from then on.
            if (this@PickerAppListFragment.remainingPrewarmCount <= 0 || this@PickerAppListFragment.getView() == null || !this@PickerAppListFragment.mRecyclerView.isAttachedToWindow || !this@PickerAppListFragment.mPickerListViewModel.mData.isEmpty()) {
                return
            }
            val adapter = this@PickerAppListFragment.mRecyclerView.getAdapter()
            val pickerAppListAdapter = adapter as? PickerAppListAdapter
            if (pickerAppListAdapter == null) {
                return
            }
            try {
                // View type 0 matches the pool cap set for type 0 in
                // prewarmFirstScreenViewHolders.
                val holder = pickerAppListAdapter.createViewHolder(this@PickerAppListFragment.mRecyclerView, 0)
                this@PickerAppListFragment.mRecyclerView.getRecycledViewPool().putRecycledView(holder)
                this@PickerAppListFragment.remainingPrewarmCount = this@PickerAppListFragment.remainingPrewarmCount - 1
            } catch (e: Exception) {
                this@PickerAppListFragment.remainingPrewarmCount = 0
                Log.i("PickerAppListFragment", "prewarm ViewHolder failed: " + e.message)
                return
            }
            // Creates one holder per animation frame instead of inflating all of them in a single
            // frame.
            if (this@PickerAppListFragment.remainingPrewarmCount > 0) {
                this@PickerAppListFragment.mRecyclerView.postOnAnimation(this)
            }
        }
    }
    /**
     * Kept as one instance so onDestroyView can remove it from the recycler's queue.
     */
    private val showInitialContentRunnable: Runnable = PickerAppListRunnable(this, 0)

    /**
     * False when there is no activity or the open source is anything other than 2.
     */
    private val shouldShowClassicWidgetEntry: Boolean
        get() = mPickerActivity?.openSource == 2

    public override fun activityTitle(): String {
        // Falls back to the app-list title only when the inherited title is empty.
        return super.activityTitle().ifEmpty { getString(R.string.pa_picker_list_app_title) }
    }

    public override fun getContentLayoutId(): Int {
        return R.layout.pa_layout_picker_list_app
    }

    public override fun getViewModelClass(): Class<BasicViewModel> {
        return BasicViewModel::class.java
    }

    public override fun initAdapterConfig() {
        val pickerAppListAdapter = this.mPickerListAdapter as? PickerAppListAdapter ?: return

        // Submits the mData instance itself; showEmpty relies on this identity when deciding
        // between resubmitting and notifying.
        pickerAppListAdapter.submitList(this.mPickerListViewModel.mData)
        pickerAppListAdapter.setOnItemClickListener { position, data ->
            this@PickerAppListFragment.onItemClick(position, data)
        }
    }

    public override fun initView() {
        super.initView()
        adaptImmerseNavigationBar()
        // Bottom padding with clipping off lets the last rows scroll above the padding area.
        this.mRecyclerView.setClipToPadding(false)
        this.mRecyclerView.setPadding(
            this.mRecyclerView.getPaddingLeft(), this.mRecyclerView.getPaddingTop(), this.mRecyclerView.getPaddingRight(), this.getResources()
                .getDimensionPixelSize(
                    R.dimen.dp_28
                )
        )
        // The listener's loadMoreRunning, pagingEnabled and loadMoreRequested flags are reset by
        // the load callbacks in this class.
        val scrollListener = PagingScrollListener {
            this@PickerAppListFragment.mPickerListViewModel.loadData(true)
        }
        this.pagingScrollListener = scrollListener
        this.mRecyclerView.addOnScrollListener(scrollListener)
    }

    override fun isInterceptNavigate(to: Int, from: Fragment?, data: Bundle?): Boolean {
        return false
    }

    override fun isNavigateToAppListCanIntercept(): Boolean {
        return false
    }

    override fun isNavigateToCategoryFilterCanIntercept(): Boolean {
        return false
    }

    /**
     * Of all the navigation checks here, only detail navigation can be intercepted, and only on
     * pad or foldable devices.
     */
    override fun isNavigateToDetailCanIntercept(): Boolean {
        return DeviceUtil2.isPadOrFoldable()
    }

    override fun isNavigateToEditCanIntercept(): Boolean {
        return false
    }

    override fun isNavigateToFilterCanIntercept(): Boolean {
        return false
    }

    override fun isNavigateToHomeCanIntercept(): Boolean {
        return false
    }

    override fun isNavigateToImageTextCanIntercept(): Boolean {
        return false
    }

    override fun isNavigateToListCanIntercept(): Boolean {
        return false
    }

    override fun isNavigateToSearchCenterCanIntercept(): Boolean {
        return false
    }

    override fun isNavigateToSearchResultCanIntercept(): Boolean {
        return false
    }

    public override fun loadMoreDataError(netError: Boolean) {
        // Clears loadMoreRunning so that a later scroll can request the failed page again.
        if (this.pagingScrollListener != null) {
            val pagingScrollListener = this.pagingScrollListener
            pagingScrollListener!!.loadMoreRunning = false
        }
        super.loadMoreDataError(netError)
    }

    /**
     * Turns paging off for good and then makes sure the classic entry is placed last.
     */
    public override fun onAllDataLoaded() {
        if (this.pagingScrollListener != null) {
            val pagingScrollListener = this.pagingScrollListener
            pagingScrollListener!!.pagingEnabled = false
        }
        if (this.pagingScrollListener != null) {
            val pagingScrollListener = this.pagingScrollListener
            pagingScrollListener!!.loadMoreRunning = false
        }
        val classicWidgetEntryUpdate = moveClassicWidgetEntryToEnd()
        if (classicWidgetEntryUpdate != null) {
            // When the final load added no items, only the entry's insert or move is announced;
            // otherwise the whole adapter is refreshed.
            if (this.mPickerListViewModel.mLastLoadedDataCount == 0) {
                notifyClassicWidgetEntryUpdate(classicWidgetEntryUpdate)
            } else {
                this.mRecyclerView.getAdapter()?.notifyDataSetChanged()
            }
        }
    }

    public override fun onDestroyView() {
        // The runnables and the pre-draw listener can outlive this view, so they are removed
        // before super tears it down.
        this.mRecyclerView.removeCallbacks(this.prewarmViewHolderRunnable)
        this.mRecyclerView.removeCallbacks(this.showInitialContentRunnable)
        val listener = this.initialContentPreDrawListener
        if (listener != null) {
            val viewTreeObserver = this.mRecyclerView.getViewTreeObserver()
            // ViewTreeObserver throws when used after it is no longer alive, hence the check.
            if (viewTreeObserver.isAlive()) {
                viewTreeObserver.removeOnPreDrawListener(listener)
            }
        }
        this.initialContentPreDrawListener = null
        // Resetting both flags makes the next view wait for a draw pass again before its first
        // content display.
        this.initialContentDisplayScheduled = false
        this.initialContentDisplayed = false
        this.remainingPrewarmCount = 0
        val scrollListener = this.pagingScrollListener
        if (scrollListener != null) {
            this.mRecyclerView.removeOnScrollListener(scrollListener)
        }
        this.pagingScrollListener = null
        super.onDestroyView()
    }

    public override fun onFoldStatusChange(isFold: Boolean) {
        super.onFoldStatusChange(isFold)

        // The decoration depends on the folded state, so it is rebuilt together with the padding.
        updateItemPaddingHorizontal()
        rebuildCardItemDecoration()
    }

    public override fun onPageInAnimEnd() {
        super.onPageInAnimEnd()
        // Prewarming starts only after the entry animation, so holder creation does not compete
        // with it.
        prewarmFirstScreenViewHolders()
    }

    override fun onRecyclerViewLayoutManagerSet() {
        // The decoration is chosen by device state; see createCardItemDecoration.
        mRecyclerView.addItemDecoration(createCardItemDecoration())
        mRecyclerView.setItemAnimator(CardItemAnimator())
    }

    override fun onResume() {
        super.onResume()
        setAccessibilityFocusable(R.id.picker_fragment_back)
    }

    override fun onViewHolderExposed(viewHolder: RecyclerView.ViewHolder, uiPosition: Int): Boolean {
        // Rejects positions past the end, e.g. uiPosition 5 with a list of 5 items is logged and
        // returns false.
        if (uiPosition > this.mPickerListViewModel.mData.size - 1) {
            Log.i("PickerAppListFragment", "exposed data error, position = $uiPosition but list size is ${this.mPickerListViewModel.mData.size}")
            return false
        }
        val data = this.mPickerListViewModel.mData.get(uiPosition) as PickerListAppData
        trackExpose(data, uiPosition)
        return true
    }

    public override fun refreshUIWhenDayNightModeChange(isNightMode: Boolean) {
        super.refreshUIWhenDayNightModeChange(isNightMode)
        // Recreating the decoration from the context picks up resources for the new mode.
        rebuildCardItemDecoration()
    }

    override fun setAdapterData(data: List<PickerListAppData>) {
        (this.mPickerListAdapter as? PickerAppListAdapter)?.submitList(data)
    }

    override fun shouldCheckPermission(): Boolean {
        return true
    }

    public override fun showContentAfterDataLoaded() {
        // Each arriving page clears the running and requested flags and re-enables paging.
        if (this.pagingScrollListener != null) {
            val pagingScrollListener = this.pagingScrollListener
            pagingScrollListener!!.loadMoreRunning = false
        }
        if (this.pagingScrollListener != null) {
            val pagingScrollListener = this.pagingScrollListener
            pagingScrollListener!!.pagingEnabled = true
        }
        if (this.pagingScrollListener != null) {
            val pagingScrollListener = this.pagingScrollListener
            pagingScrollListener!!.loadMoreRequested = false
        }
        // Three cases: already shown goes straight to super; scheduled but not yet shown does
        // nothing; otherwise the first display is scheduled.
        if (this.initialContentDisplayed) {
            super.showContentAfterDataLoaded()
        } else if (this.initialContentDisplayScheduled) {
        } else {
            this.initialContentDisplayScheduled = true
            val viewTreeObserver = this.mRecyclerView.getViewTreeObserver()
            val preDrawListener = object : ViewTreeObserver.OnPreDrawListener {
                override fun onPreDraw(): Boolean {
                    // If the observer has died, the listener returns true and does nothing.
                    if (!viewTreeObserver.isAlive()) {
                        return true
                    }
                    // Runs once: the listener removes itself and posts the display so content is
                    // not shown inside the pre-draw pass.
                    viewTreeObserver.removeOnPreDrawListener(this)
                    this@PickerAppListFragment.mRecyclerView.post(this@PickerAppListFragment.showInitialContentRunnable)
                    return true
                }
            }
            this.initialContentPreDrawListener = preDrawListener
            viewTreeObserver.addOnPreDrawListener(preDrawListener)
        }
    }

    public override fun showEmpty() {
        // When the classic entry is enabled the list is never shown as empty; the entry is added
        // and content is shown instead.
        val dataUpdate = moveClassicWidgetEntryToEnd()
        if (dataUpdate != null) {
            super.showContent()
            val pickerAppListAdapter = this.mRecyclerView.getAdapter() as? PickerAppListAdapter
            // Identity check: if the adapter holds a different list, mData is resubmitted; if it
            // holds mData itself, the list was changed in place, so only the entry change is
            // announced.
            if ((pickerAppListAdapter?.getCurrentList()
                    ?: null) !== this.mPickerListViewModel.mData
            ) {
                pickerAppListAdapter?.submitList(this.mPickerListViewModel.mData)
            } else {
                notifyClassicWidgetEntryUpdate(dataUpdate)
            }
        } else {
            super.showEmpty()
        }
    }

    override fun createListAdapter(): PickerAppListAdapter {
        // Requires an attached picker activity; the adapter receives the same open source that
        // controls the classic entry.
        return PickerAppListAdapter(mPickerActivity!!.openSource)
    }

    override fun onItemClick(
        position: Int,
        data: PickerListAppData
    ) {
        // The synthetic entry opens the classic picker and is not tracked as an app click.
        if (data.appPackage == CLASSIC_WIDGET_ENTRY_PACKAGE) {
            PickerNavigator2.openClassicPicker(this.mPickerActivity)
            return
        }
        this.trackClick(data, position)
        val fragmentNavigator = this.getFragmentNavigator()
        if (fragmentNavigator != null) {
            val bundle = Bundle()
            // The next list page reads the selected package under the key "appPackage".
            bundle.putString("appPackage", data.appPackage)
            fragmentNavigator.openAppList(this, bundle)
        }
    }

    private fun adaptImmerseNavigationBar() {
        // Applies only when the virtual navigation bar is shown.
        if (!this.isShowVirtualKeyBoardNav) {
            return
        }
        this.mRecyclerView.setClipToPadding(false)
        ViewUtil.setWindowInsetsType(this.mRecyclerView.getPaddingBottom(), this.mRecyclerView)
        // Switches window flags when the list reaches its bottom and back to edge-to-edge when it
        // leaves the bottom.
        this.mRecyclerView.addOnScrollListener(BottomReachScrollListener(object : Function1<Boolean, Unit> {
            override fun invoke(isBottomReached: Boolean) {
                if (isBottomReached) {
                    WindowUtil.addDisplayFlagsForApi35(this@PickerAppListFragment.mPickerActivity)
                } else {
                    WindowUtil.setEdgeToEdge(this@PickerAppListFragment.mPickerActivity)
                }
            }
        }))
    }

    private fun createCardItemDecoration(): SpacingItemDecoration {
        // Folded Lhasa devices get plain spacing; all others get group margins, which are also a
        // SpacingItemDecoration, so rebuildCardItemDecoration removes either type.
        return if (DeviceUtil2.isLhasa() && DeviceUtil2.isFolded()) {
            SpacingItemDecoration(requireContext())
        } else {
            GroupMarginDecoration(requireContext())
        }
    }

    /**
     * Returns the positions to announce, or null when nothing changed or the entry is disabled.
     */
    private fun moveClassicWidgetEntryToEnd(): ClassicWidgetEntryUpdate? {
        if (!shouldShowClassicWidgetEntry) {
            return null
        }

        // Example: [A, entry, B] gives index 1 and lastIndex 2, so the entry is moved to produce
        // [A, B, entry] and the result is update(1, 2).
        val entryIndex = this.mPickerListViewModel.mData.indexOfFirst {
            it.appPackage == CLASSIC_WIDGET_ENTRY_PACKAGE
        }
        if (entryIndex >= 0) {
            val lastIndex = this.mPickerListViewModel.mData.lastIndex
            if (entryIndex == lastIndex) {
                return null
            }
            this.mPickerListViewModel.mData.add(this.mPickerListViewModel.mData.removeAt(entryIndex))
            Log.i("PickerAppListFragment", "moveClassicWidgetEntryToEnd: moved entry from $entryIndex to end")
            return ClassicWidgetEntryUpdate(entryIndex, this.mPickerListViewModel.mData.lastIndex)
        }

        // Without a context no entry is appended and null is returned.
        val context = context ?: return null
        val entryTitle = context.getString(R.string.pa_picker_classic_widget)
        val entryIcon = ContextCompat.getDrawable(context, R.drawable.classic_widget_icon)
        // Builds the synthetic row from the constant package, a localized title and a bundled
        // icon; the remaining fields are empty or zero.
        this.mPickerListViewModel.mData.add(
            PickerListAppData(
                "1",
                CLASSIC_WIDGET_ENTRY_PACKAGE,
                entryTitle,
                0,
                null,
                "",
                0,
                "",
                entryIcon
            )
        )
        Log.i("PickerAppListFragment", "moveClassicWidgetEntryToEnd: appended classic widget entry")
        // A null fromPosition marks an insertion rather than a move.
        return ClassicWidgetEntryUpdate(null, this.mPickerListViewModel.mData.lastIndex)
    }

    private fun notifyClassicWidgetEntryUpdate(dataUpdate: ClassicWidgetEntryUpdate) {
        // Maps the update onto the matching adapter notification.
        if (dataUpdate.fromPosition == null) {
            mRecyclerView.getAdapter()?.notifyItemInserted(dataUpdate.toPosition)
        } else {
            mRecyclerView.getAdapter()?.notifyItemMoved(dataUpdate.fromPosition, dataUpdate.toPosition)
        }
    }

    private fun prewarmFirstScreenViewHolders() {
        // Runs only for this adapter type and only while no data has arrived.
        if (mRecyclerView.getAdapter() !is PickerAppListAdapter || !mPickerListViewModel.mData.isEmpty()) {
            return
        }

        val pool = mRecyclerView.getRecycledViewPool()
        // Caps the type-0 pool at 12; for example, 4 holders already pooled leaves 8 to create.
        pool.setMaxRecycledViews(0, 12)
        remainingPrewarmCount = 12 - pool.getRecycledViewCount(0)
        // Removing any pending run first keeps a single chain of frame callbacks.
        mRecyclerView.removeCallbacks(prewarmViewHolderRunnable)
        if (remainingPrewarmCount > 0) {
            mRecyclerView.postOnAnimation(prewarmViewHolderRunnable)
        }
    }

    private fun rebuildCardItemDecoration() {
        // Walks backwards so that removals do not shift the indices still to be checked.
        for (index in mRecyclerView.getItemDecorationCount() - 1 downTo 0) {
            if (mRecyclerView.getItemDecorationAt(index) is SpacingItemDecoration) {
                mRecyclerView.removeItemDecorationAt(index)
            }
        }
        mRecyclerView.addItemDecoration(createCardItemDecoration())
        // Forces a redraw so the new spacing is shown without waiting for a data change.
        mRecyclerView.invalidate()
    }

    private fun trackClick(
        data: PickerListAppData,
        position: Int
    ) {
    }

    private fun trackExpose(
        data: PickerListAppData,
        position: Int
    ) {
    }

    private fun updateItemPaddingHorizontal() {
        val horizontalPadding = this
            .getResources()
            .getDimensionPixelSize(
                R.dimen.pa_picker_search_center_app_padding_horizon
            )
        // Updates only the rows currently attached, then marks every item changed so all rows are
        // rebound.
        val count = this.mRecyclerView.getChildCount()
        for (index in 0..<count) {
            val item = this.mRecyclerView.getChildAt(index)
            if (item != null) {
                item.setPadding(
                    horizontalPadding,
                    item.getPaddingTop(),
                    horizontalPadding,
                    item.getPaddingBottom()
                )
            }
        }
        this.mRecyclerView.getAdapter()?.notifyItemRangeChanged(
            0,
            this.mRecyclerView.getAdapter()?.getItemCount() ?: 0
        )
    }

    /**
     * fromPosition is null for a newly appended entry and holds the old index for a moved one.
     */
    data class ClassicWidgetEntryUpdate(
        val fromPosition: Int?,
        val toPosition: Int
    )

    companion object {
        /** Run by PickerAppListRunnable (action 0); the posted runnable can outlive the view, so it does nothing once the view is destroyed. */
        @JvmStatic
        fun runShowInitialContent(fragment: PickerAppListFragment) {
            if (fragment.getView() != null) {
                fragment.showContent()
                // The flag is set only after content is shown, so later loads skip the pre-draw
                // path.
                fragment.initialContentDisplayed = true
            }
        }
        /**
         * A package value that marks the synthetic row and separates it from real apps in clicks
         * and in moves.
         */
        const val CLASSIC_WIDGET_ENTRY_PACKAGE = "classic_widget_entry"
    }
}
