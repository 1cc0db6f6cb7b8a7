/*
 * Manages the search result list: a card adapter holds the result cards, and a header/footer
 * wrapper around it is what the target RecyclerView displays. withContext must supply the activity
 * and fragment before the first updateAdapter or resetAdapter call, because the adapters are built
 * lazily on that call and are not built while the activity is null. Later calls replace the card
 * list and refresh through the wrapper. Positions passed to the notify methods are content
 * indexes, shifted by the wrapper's header count.
 */
package com.miui.personalassistant.picker.business.search.util.delegate

import android.util.Log
import androidx.recyclerview.widget.RecyclerView
import app.picker.card3.RecyclerListAdapter as CardListAdapter
import app.listener2.CardAdapter
import app.card.view.CardViewHolderCreator
import com.miui.personalassistant.picker.bean.CardExtension
import com.miui.personalassistant.picker.bean.extension.PickerSearchResultExtension
import com.miui.personalassistant.picker.business.home.pages.PickerHomeActivity
import com.miui.personalassistant.picker.business.search.fragment.PickerSearchFragment
import com.miui.personalassistant.picker.business.search.viewmodel.PickerSearchResultViewModel
import com.miui.personalassistant.picker.core.bean.Card
import app.headerfooter.ExtraItem
import app.headerfooter.HeaderFooterAdapter

class SearchResultAdapterDelegate(
    val mTargetView: RecyclerView,
    val mViewModel: PickerSearchResultViewModel
) : ViewDelegate {

    companion object {
        private const val TAG = "SearchResultAdapterDelegate"
    }

    /**
     * Inner content adapter; it stays null until createAndSetAdapter runs with a non-null
     * activity.
     */
    private var mAdapter: CardListAdapter<Card, CardExtension>? = null
    private var mAdapterWrapper: HeaderFooterAdapter<Card, CardExtension>? = null
    private var mActivity: PickerHomeActivity? = null
    private var mSearchKey: String? = null
    private var mFragment: PickerSearchFragment? = null
    /**
     * Shared with the card adapter, so setSearchKey and clearSelectedInExtension change it in
     * place without rebuilding anything.
     */
    private var mSearchExtension: PickerSearchResultExtension? = null

    fun withContext(
        activity: PickerHomeActivity?,
        fragment: PickerSearchFragment
    ) {
        mActivity = activity
        mFragment = fragment
    }

    fun update(index: Int, newElement: Card) {
        // Out-of-range indexes are ignored, and so is every index while no adapter exists; no
        // notification is sent here.
        if (index >= 0 && index < (mAdapter?.itemCount ?: 0)) {
            val c = mAdapter?.set(index, newElement)
        }
    }

    /**
     * Converts a content index to a wrapper position; with 1 header, content index 3 becomes
     * position 4.
     */
    private fun calculateAspectPosition(index: Int): Int {
        return index + (mAdapterWrapper?.getHeaderCount() ?: 0)
    }

    fun getItem(index: Int): Card? {
        val count = mAdapter?.itemCount ?: 0
        // Indexes count content cards only; with 0 cards the range 0..-1 is empty, so null is
        // returned.
        if (index in 0..count - 1) {
            return mAdapter?.getItem(index) as Card?
        }
        return null
    }

    /**
     * Counts wrapper items, while getCardCount uses the wrapper's content count.
     */
    fun getItemCount(): Int {
        return mAdapterWrapper?.itemCount ?: 0
    }

    fun notifyItemRemoved(position: Int) {
        // A failure while notifying is logged rather than thrown to the caller.
        try {
            val newPosition = calculateAspectPosition(position)
            mAdapterWrapper?.notifyItemRemoved(newPosition)
        } catch (e: Exception) {
            Log.e(TAG, "notifyItemRemoved at $position failed", e)
        }
    }

    fun notifyItemChanged(position: Int) {
        try {
            val newPosition = calculateAspectPosition(position)
            mAdapterWrapper?.notifyItemChanged(newPosition)
        } catch (e: Exception) {
            Log.e(TAG, "notifyChangedAt failed", e)
        }
    }

    fun clearAdapter() {
        mAdapter?.clear()
        // Headers and footers are dropped along with the cards before the full refresh.
        mAdapterWrapper?.apply {
            headers?.clear()
            footers?.clear()
        }
        notifySearchResultChanged()
    }

    fun updateAdapter(cardList: List<Card>?) {
        if (mAdapter == null) {
            createAndSetAdapter(cardList)
        } else {
            updateAndNotifyAdapter(cardList)
        }
    }

    /**
     * Unlike updateAdapter, this also assigns the wrapper to the target view again, which makes
     * the RecyclerView discard its current views before the refresh.
     */
    fun resetAdapter(cardList: List<Card>?) {
        if (mAdapter == null) {
            createAndSetAdapter(cardList)
            return
        }

        mAdapter?.update(cardList)

        val targetView = mTargetView
        targetView?.let {
            it.adapter = mAdapterWrapper
        }
        notifySearchResultChanged()
    }

    fun notifyDataSetChanged() {
        notifySearchResultChanged()
    }

    /**
     * Group info is recomputed before the data change is announced, and then item decorations are
     * invalidated so their offsets are recalculated.
     */
    private fun notifySearchResultChanged() {
        mAdapterWrapper?.updateGroupInfo()
        mAdapterWrapper?.notifyDataSetChanged()
        mTargetView.invalidateItemDecorations()
    }

    fun getCardCount(): Int {
        return mAdapterWrapper?.getContentCount() ?: 0
    }

    /**
     * Returns false when there is no wrapper or the footer is already present, and otherwise the
     * result of adding it; nothing is notified.
     */
    fun addFooter(footer: ExtraItem<Card>): Boolean {
        return mAdapterWrapper?.let {
            if (!it.containsExtra(footer)) {
                it.footers.add(footer)
            } else {
                false
            }
        } ?: false
    }

    /**
     * Returns true whenever a wrapper exists, even if the footer was absent; a refresh happens
     * only when a footer was removed, needNotify is set and content is not empty.
     */
    fun removeFooter(footer: ExtraItem<Card>, needNotify: Boolean): Boolean {
        return mAdapterWrapper?.let { adapterWrapper ->
            var needUpdate = false
            if (adapterWrapper.containsExtra(footer)) {
                needUpdate = adapterWrapper.footers.remove(footer)
            }
            if (needUpdate && needNotify && adapterWrapper.getContentCount() > 0) {
                adapterWrapper.notifyDataSetChanged()
            }
            true
        } ?: false
    }

    fun hasFooter(footer: ExtraItem<Card>?): Boolean {
        return mAdapterWrapper?.containsExtra(footer) ?: false
    }

    fun setSearchKey(key: String?) {
        mSearchKey = key
        mSearchExtension?.searchKey = key
    }

    fun clearSelectedInExtension() {
        mSearchExtension?.selectedSearchEntity = null
    }

    override fun onDelegateCreated() {
    }

    override fun onDelegateDestroyed() {
    }

    private fun createAndSetAdapter(cardList: List<Card>?) {
        // With no activity nothing is built, so the next updateAdapter or resetAdapter call tries
        // again.
        mActivity ?: return

        // openSource falls back to -1 when there is no fragment.
        mSearchExtension = PickerSearchResultExtension().apply {
            openSource = mFragment?.openSource ?: -1
            picker = mActivity
            fragment = mFragment
            actionCallback = mFragment
            searchKey = mSearchKey
            actionCallback = mFragment
            responseCenter = mViewModel.loadCenter.mResponseCenter
        }

        mAdapter = object : CardAdapter(
            mActivity!!,
            0,
            CardViewHolderCreator(mActivity!!),
            false,
            true
        ) {
            override fun getItemViewType(position: Int): Int {
                // A missing fragment counts as the normal screen, which keeps the default view
                // types.
                val isVertical = mFragment?.isNormalScreen() ?: true
                var viewType = super.getItemViewType(position)
                // Outside the normal screen mode, view types 20 and 21 switch to their alternate layouts
                if (!isVertical) {
                    if (viewType == 20) {
                        return 25
                    } else if (viewType == 21) {
                        return 26
                    }
                }
                return viewType
            }
        }.apply {
            extension = mSearchExtension
            update(cardList)
        }

        // Headers and footers start hidden, and the card adapter becomes the wrapper's content.
        mAdapterWrapper = HeaderFooterAdapter<Card, CardExtension>(mActivity, true).apply {
            showHeaders = false
            showFooters = false
            contentAdapter = mAdapter
        }

        mTargetView?.adapter = mAdapterWrapper
        notifySearchResultChanged()
    }

    /**
     * While no adapter exists, this only refreshes whatever wrapper is present and builds nothing.
     */
    fun updateAndNotifyAdapter(cardList: List<Card>?) {
        mAdapter?.update(cardList)
        notifySearchResultChanged()
    }
}
