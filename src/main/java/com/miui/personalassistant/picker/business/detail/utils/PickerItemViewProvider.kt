/*
 * Keeps per-layout pools of views inflated ahead of time for a ViewPager2, so pages can be bound
 * without waiting on inflation. Construction at once queues asynchronous inflation of each of nine
 * detail item layouts, offscreenPageLimit + 1 times. Finished views arrive through
 * onInflateFinished, which adds each to the list for its layout. provideItemView then takes a
 * pooled view for a known layout, or inflates synchronously when that pool is empty or the layout
 * is not one of the nine. clearViewCache drops pooled views that were never handed out.
 */
package com.miui.personalassistant.picker.business.detail.utils

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.viewpager2.widget.ViewPager2
import com.miui.personalassistant.R
import com.miui.personalassistant.utils.AsyncLayoutInflaterEnhanced
import com.miui.personalassistant.utils.DebugLog

private const val TAG = "PickerItemViewProvider"

class PickerItemViewProvider(private val viewPager: ViewPager2) : AsyncLayoutInflaterEnhanced.OnInflateFinishedListener{

    /**
     * Synchronous inflater used on a pool miss and for any layout outside the nine pooled ones.
     */
    private val layoutInflater = LayoutInflater.from(viewPager.context)
    private val asyncLayoutInflater = AsyncLayoutInflaterEnhanced(viewPager.context)

    /**
     * One pool per pooled layout; a view leaves its pool when handed out, so each pooled view is
     * given out at most once.
     */
    private val item22List = arrayListOf<View>()
    private val item42List = arrayListOf<View>()
    private val item41List = arrayListOf<View>()
    private val item11List = arrayListOf<View>()
    private val item12List = arrayListOf<View>()
    private val item21List = arrayListOf<View>()
    private val item23List = arrayListOf<View>()
    private val item44List = arrayListOf<View>()
    private val item84List = arrayListOf<View>()

    /**
     * Preloading starts while the provider is being built, so the viewPager's offscreenPageLimit
     * must already be set by then; a later change does not resize the pools.
     */
    init {
        preloadItemView()
    }

    private fun preloadItemView() {
        // With offscreenPageLimit 1, this queues 2 inflations per layout, 18 in all. ViewPager2's
        // default limit of -1 gives 0 repetitions and no preload, so every view is then inflated
        // on demand.
        val offscreenPageLimit = viewPager.offscreenPageLimit
        repeat(offscreenPageLimit + 1) {
            asyncLayoutInflater.apply {
                inflate(R.layout.pa_layout_picker_detail_item_22, viewPager, this@PickerItemViewProvider)
                inflate(R.layout.pa_layout_picker_detail_item_42, viewPager, this@PickerItemViewProvider)
                inflate(R.layout.pa_layout_picker_detail_item_41, viewPager, this@PickerItemViewProvider)
                inflate(R.layout.pa_layout_picker_detail_item_11, viewPager, this@PickerItemViewProvider)
                inflate(R.layout.pa_layout_picker_detail_item_12, viewPager, this@PickerItemViewProvider)
                inflate(R.layout.pa_layout_picker_detail_item_21, viewPager, this@PickerItemViewProvider)
                inflate(R.layout.pa_layout_picker_detail_item_23, viewPager, this@PickerItemViewProvider)
                inflate(R.layout.pa_layout_picker_detail_item_44, viewPager, this@PickerItemViewProvider)
                inflate(R.layout.pa_layout_picker_detail_item_84, viewPager, this@PickerItemViewProvider)
            }
        }
    }

    /**
     * Takes from the end of the list so no remaining elements shift. On a miss it inflates with
     * parent only for layout params, leaving attachment to the caller.
     */
    private fun providerItemViewFromCacheOrInflate(@LayoutRes resId: Int, parent: ViewGroup, cache: MutableList<View>): View {
        return if (cache.isEmpty()) {
            DebugLog.debugLog(TAG, "no cache need inflate")
            layoutInflater.inflate(resId, parent, false)
        } else {
            DebugLog.debugLog(TAG, "provider view from cache")
            cache.removeAt(cache.lastIndex)
        }
    }
    /**
     * Only empties the pools; nothing here cancels inflations already queued, so views finishing
     * later are still added.
     */
    fun clearViewCache() {
        DebugLog.debugLog(TAG, "clearViewCache")
        item22List.clear()
        item42List.clear()
        item41List.clear()
        item11List.clear()
        item12List.clear()
        item21List.clear()
        item23List.clear()
        item44List.clear()
        item84List.clear()
    }

    /**
     * Called by the async inflater as each queued view is ready, with resId choosing the pool. A
     * view whose resId matches none of the nine layouts is not kept anywhere.
     */
    override fun onInflateFinished(inflateView: View, resId: Int, parent: ViewGroup?) {
        when(resId) {
            R.layout.pa_layout_picker_detail_item_22 -> {
                item22List.add(inflateView)
                DebugLog.debugLog(TAG, "item22 preload success count = ${item22List.size}")
            }
            R.layout.pa_layout_picker_detail_item_42 -> {
                item42List.add(inflateView)
                DebugLog.debugLog(TAG, "item42 preload success count = ${item42List.size}")
            }
            R.layout.pa_layout_picker_detail_item_41 -> {
                item41List.add(inflateView)
                DebugLog.debugLog(TAG, "item41 preload success count = ${item41List.size}")
            }
            R.layout.pa_layout_picker_detail_item_11 -> {
                item11List.add(inflateView)
                DebugLog.debugLog(TAG, "item11 preload success count = ${item11List.size}")
            }
            R.layout.pa_layout_picker_detail_item_12 -> {
                item12List.add(inflateView)
                DebugLog.debugLog(TAG, "item12 preload success count = ${item12List.size}")
            }
            R.layout.pa_layout_picker_detail_item_21 -> {
                item21List.add(inflateView)
                DebugLog.debugLog(TAG, "item21 preload success count = ${item21List.size}")
            }
            R.layout.pa_layout_picker_detail_item_23 -> {
                item23List.add(inflateView)
                DebugLog.debugLog(TAG, "item23 preload success count = ${item23List.size}")
            }
            R.layout.pa_layout_picker_detail_item_44 -> {
                item44List.add(inflateView)
                DebugLog.debugLog(TAG, "item44 preload success count = ${item44List.size}")
            }
            R.layout.pa_layout_picker_detail_item_84 -> {
                item84List.add(inflateView)
            }
        }
    }

    /**
     * Each of the nine known layouts maps to its own pool. Any other resId always inflates
     * synchronously and never touches a pool.
     */
    fun provideItemView(@LayoutRes resId: Int, parent: ViewGroup): View {
        return when(resId) {
            R.layout.pa_layout_picker_detail_item_22 -> providerItemViewFromCacheOrInflate(resId, parent, item22List)
            R.layout.pa_layout_picker_detail_item_42 -> providerItemViewFromCacheOrInflate(resId, parent, item42List)
            R.layout.pa_layout_picker_detail_item_41 -> providerItemViewFromCacheOrInflate(resId, parent, item41List)
            R.layout.pa_layout_picker_detail_item_11 -> providerItemViewFromCacheOrInflate(resId, parent, item11List)
            R.layout.pa_layout_picker_detail_item_12 -> providerItemViewFromCacheOrInflate(resId, parent, item12List)
            R.layout.pa_layout_picker_detail_item_21 -> providerItemViewFromCacheOrInflate(resId, parent, item21List)
            R.layout.pa_layout_picker_detail_item_23 -> providerItemViewFromCacheOrInflate(resId, parent, item23List)
            R.layout.pa_layout_picker_detail_item_44 -> providerItemViewFromCacheOrInflate(resId, parent, item44List)
            R.layout.pa_layout_picker_detail_item_84 -> providerItemViewFromCacheOrInflate(resId, parent, item84List)
            else -> layoutInflater.inflate(resId, parent, false)
        }
    }

}
