/*
 * Drives paging of search results in a RecyclerView. A scroll listener made in onDelegateCreated
 * shows a loading footer and asks the view model for the next page of the last search key. The
 * load and paging callbacks then set the listener's flags and the footer's state. One footer
 * binder is created lazily and reused. Registration follows setNormalScreen, which needs
 * onDelegateCreated to have run first or there is no listener to register.
 */
package com.miui.personalassistant.picker.business.search.util.delegate

import android.util.Log
import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.miui.personalassistant.R
import com.miui.personalassistant.picker.bean.cards.DividerEntity
import com.miui.personalassistant.picker.bean.cards.MoreEntity
import com.miui.personalassistant.picker.business.search.viewmodel.PickerSearchResultViewModel
import com.miui.personalassistant.picker.core.bean.Card
import com.miui.personalassistant.picker.core.page.PagingScrollListener
import com.miui.personalassistant.picker.views.SearchLayout
import com.miui.personalassistant.utils.ViewUtil

import paging.PagingFooterBinder

const val TAG = "SearchResultPagingDelegate"

class SearchResultPagingDelegate(
    val mSearchView: SearchLayout,
    val mTargetView: RecyclerView,
    val mViewModel: PickerSearchResultViewModel
) : ViewDelegate {

    private var isNormalScreen: Boolean = true
    private var mPagingScrollListener: PagingScrollListener? = null
    private var mAdapterDelegate: SearchResultAdapterDelegate? = null

    /**
     * Guards add and remove so the same listener is never attached twice or removed when not
     * attached.
     */
    private var isPagingScrollListenerRegistered = false
    private var mLastPagingFooter: PagingFooterBinder<Card>? = null

    override fun onDelegateCreated() {
        // Each paging trigger first puts the footer into its loading state, then requests the next
        // page.
        mPagingScrollListener = PagingScrollListener {
            switchLastPagingFooterToLoading()
            startSearchWidgetsByPaging()
        }
    }

    override fun onDelegateDestroyed() {
        // Drops the listener as well, so any later setNormalScreen(true) has nothing to register.
        mPagingScrollListener?.run {
            mTargetView.removeOnScrollListener(this)
            isPagingScrollListenerRegistered = false
            mPagingScrollListener = null
        }
    }

    fun setNormalScreen(isNormalScreen: Boolean) {
        this.isNormalScreen = isNormalScreen
        toggleRegisterPagingScrollListener(isNormalScreen)
    }

    fun attachAdapterDelegate(adapterDelegate: SearchResultAdapterDelegate?) {
        this.mAdapterDelegate = adapterDelegate
    }

    /**
     * First page: paging is enabled only when the load succeeded and more results exist, but the
     * footer is added whenever hasMore is true, even after a failed load.
     */
    fun onWidgetsLoadCompleted(success: Boolean, hasMore: Boolean) {
        mPagingScrollListener?.loadMoreRunning = false
        mPagingScrollListener?.pagingEnabled = success && hasMore
        if (hasMore) ensureLastPagingFooterAdded()
    }

    fun onWidgetsPagingCompleted(success: Boolean, hasMore: Boolean) {
        mPagingScrollListener?.loadMoreRunning = false
        // Same as !success || hasMore, so a failed page keeps paging on and the next scroll
        // retries; only a successful last page turns it off, e.g. success=true, hasMore=false
        // gives false and the footer is removed.
        mPagingScrollListener?.pagingEnabled = !success || (success && hasMore)
        when {
            success && hasMore -> switchLastPagingFooterToComplete()
            success -> switchLastPagingFooterToEnd()
            else -> switchLastPagingFooterToFailed()
        }
    }

    fun onDarkModeChanged(isDarkMode: Boolean) {
        mLastPagingFooter?.refreshStyles()
    }

    /**
     * State 2 stores the state in the entity and redraws the row. State 3 swaps the row for a
     * divider card, but only when the item at that position still holds an equal entity. Any other
     * state is ignored.
     */
    fun notifyMoreCardStateChanged(position: Int, entity: MoreEntity?, moreState: Int) {
        when (moreState) {
            2 -> {
                if (entity != null) {
                    entity.state = moreState
                    mAdapterDelegate?.notifyItemChanged(position)
                }
            }
            3 -> {
                val changedItem = mAdapterDelegate?.getItem(position)
                if (changedItem?.cardContentEntity == entity) {
                    // A null entity gives moreType -1, which getType turns into divider type 5.
                    val toDivider = createDividerCard(getType(entity?.moreType ?: -1))
                    mAdapterDelegate?.update(position, toDivider)
                    mAdapterDelegate?.notifyItemChanged(position)
                }
            }
        }
    }

    private fun switchLastPagingFooterToLoading() {
        ensureLastPagingFooterAdded()
        mLastPagingFooter?.applyLoadState(1, false)
    }

    private fun switchLastPagingFooterToComplete() {
        ensureLastPagingFooterAdded()
        mLastPagingFooter?.applyLoadState(2, false)
    }

    private fun switchLastPagingFooterToFailed() {
        ensureLastPagingFooterAdded()
        mLastPagingFooter?.applyLoadState(4, false)
    }

    private fun switchLastPagingFooterToEnd() {
        mLastPagingFooter?.run { mAdapterDelegate?.removeFooter(this, true) }
    }

    /**
     * Creates and adds the footer on first use. Later it re-adds the same binder only when the
     * adapter reports it missing, e.g. after switchLastPagingFooterToEnd removed it.
     */
    private fun ensureLastPagingFooterAdded() {
        val lastPagingFooter = mLastPagingFooter
        if (lastPagingFooter == null) {
            mLastPagingFooter = PagingFooterBinder<Card>().apply {
                paddingDimen = R.dimen.dp_0
                rootView?.let { ViewUtil.setPaddingsRes(it, -1, -1, -1, R.dimen.dp_0) }
                hasMore = false
            }
            mLastPagingFooter?.run { mAdapterDelegate?.addFooter(this) }
        } else if (mAdapterDelegate?.hasFooter(lastPagingFooter) == false) {
            mLastPagingFooter?.run { mAdapterDelegate?.addFooter(this) }
        }
    }

    // Maps the type of a "more" entry to the type of the divider that replaces it
    private fun getType(moreType: Int): Int {
        // Types 1 to 4 pass through unchanged, -1 becomes 5 and any other value becomes -1.
        return when (moreType) {
            -1 -> 5
            1 -> 1
            2 -> 2
            3 -> 3
            4 -> 4
            else -> -1
        }
    }

    private fun createDividerCard(dividerType: Int): Card {
        return Card().apply {
            // divider card type
            this.cardType = 23
            this.cardContentEntity = DividerEntity(dividerType)
        }
    }

    private fun toggleRegisterPagingScrollListener(register: Boolean) =
        if (register) registerPagingScrollListener() else unregisterPagingScrollListener()

    private fun registerPagingScrollListener() {
        if (!isPagingScrollListenerRegistered) {
            mPagingScrollListener?.run {
                mTargetView.addOnScrollListener(this)
                isPagingScrollListenerRegistered = true
            }
        }
    }

    private fun unregisterPagingScrollListener() {
        if (isPagingScrollListenerRegistered) {
            mPagingScrollListener?.run {
                mTargetView.removeOnScrollListener(this)
                isPagingScrollListenerRegistered = false
            }
        }
    }

    private fun startSearchWidgetsByPaging() {
        val lastSearchKey = mViewModel.lastSearchKey
        // A null or empty key skips the request with only a warning, after the footer has already
        // been switched to loading.
        if (lastSearchKey == null || lastSearchKey.isEmpty()) {
            Log.w(TAG, "startSearchWidgetsByPaging ignored: empty searchKey!")
            return
        }
        mViewModel.search(lastSearchKey, 3, true)
    }

    private fun onLastPagingFooterClick(view: View) = startPagingSearchAgainForLastFailed()

    private fun startPagingSearchAgainForLastFailed() {
        mViewModel.search(
            mViewModel.lastSearchKey,
            mViewModel.lastSearchType, true
        )
    }
}
