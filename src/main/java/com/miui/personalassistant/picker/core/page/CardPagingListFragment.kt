/*
 * Base fragment for paged card lists that supplies the card adapter, the view holder factory and
 * the prefetcher, and passes page visibility changes on to registered observers. One
 * CardPickerAdapter serves as both the view holder factory and the prefetcher manager. Whichever
 * of those two hooks runs first creates it, bound to the view group it received, and later calls
 * return that same instance.
 */
package com.miui.personalassistant.picker.core.page

import android.content.Context
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.callbacks.PagingViewModel
import app.card.view.CardPickerAdapter
import com.miui.personalassistant.R
import com.miui.personalassistant.picker.bean.CardExtension
import com.miui.personalassistant.picker.business.home.PageVisibilityObserver
import com.miui.personalassistant.picker.core.bean.Card
import app.picker.card3.RecyclerListAdapter as CardListAdapter
import app.picker.card3.CardAdapter
import app.picker.card3.ViewHolderFactory
import app.prewarm.ViewHolderPrefetcherManager
import app.task2.TaskPools

abstract class CardPagingListFragment<ViewModel : PagingViewModel> :
    BasicPagingListFragment<Card, CardExtension, ViewModel>() {
    private val mVisibilityObserver: MutableList<PageVisibilityObserver> = ArrayList()
    private var mPrefetcherFactory: CardPickerAdapter? = null

    override val pagingHorizontalRecyclerViewIds: IntArray?
        get() = intArrayOf(
            R.id.rv_horizontal_cards
        )
    /**
     * Null while no content view controller exists.
     */
    override val pagingRecyclerView: RecyclerView?
        get() = contentViewController?.getRecyclerView()

    fun addVisibilityObserver(observer: PageVisibilityObserver) {
        mVisibilityObserver.add(observer)
    }

    /**
     * Observers are called in the order they were added, and one added twice is called twice.
     */
    fun notifyPageVisibilityChanged(resumed: Boolean) {
        for (observer in mVisibilityObserver) {
            observer.onPageVisibilityChanged(resumed)
        }
    }

    override fun onCreateListAdapter(
        context: Context,
        factory: ViewHolderFactory<Card, CardExtension>
    ): CardListAdapter<Card, CardExtension>? {
        // Stable ids follow isHasStableIds, and this adapter is created as a top-level, non-nested
        // adapter.
        return CardAdapter(context, mViewHolderFactory = factory, isNestedAdapter = false, hasStableIds = isHasStableIds)
    }

    override fun onCreateViewHolderFactory(
        context: Context,
        parent: ViewGroup
    ): ViewHolderFactory<Card, CardExtension> {
        return obtainAllCardsPrefetchFactory(context, parent)
    }

    override fun onCreatePrefetcherManager(
        context: Context?,
        contentView: ViewGroup?
    ): ViewHolderPrefetcherManager<Card, CardExtension>? {
        // Without both a context and a content view no prefetcher is created, and the shared
        // factory stays uncreated for a later call.
        return if (context != null && contentView != null) obtainAllCardsPrefetchFactory(
            context,
            contentView
        ) else null
    }

    protected override fun createExtension(): CardExtension {
        return CardExtension()
    }

    private fun obtainAllCardsPrefetchFactory(
        context: Context,
        contentView: ViewGroup
    ): CardPickerAdapter {
        // The cached instance is returned even when a different view group is passed later, so it
        // stays bound to the first root view.
        if (mPrefetcherFactory == null) {
            mPrefetcherFactory =
                createAllCardsPrefetcherFactory(context, contentView)
        }
        return mPrefetcherFactory!!
    }

    private fun createAllCardsPrefetcherFactory(
        context: Context,
        contentView: ViewGroup
    ): CardPickerAdapter {
        val factory = CardPickerAdapter(context)
        // Runs its work on the scheduled pool from TaskPools.
        factory.threadPool = TaskPools.getInstance().scheduledPool
        factory.bindRootView(contentView)
        return factory
    }
}
