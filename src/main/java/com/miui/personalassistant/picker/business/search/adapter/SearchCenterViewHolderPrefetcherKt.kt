@file:JvmName("SearchCenterViewHolderPrefetcherKt")

package com.miui.personalassistant.picker.business.search.adapter

private const val TAG = "SearchCenterPrefetcher"

// View types whose holders are created ahead of time
internal val PREFETCH_ITEM_TYPES =
    intArrayOf(0, 2, 2, 4, 5, 1, 3, 3)

/**
 * The hot-word item target of 12 is reached in steps of 3 across four idle passes.
 */
internal const val PREWARM_ITEM_TOTAL = 12
internal const val PREWARM_ITEM_STEP = 3
