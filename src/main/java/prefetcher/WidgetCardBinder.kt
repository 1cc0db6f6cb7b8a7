package prefetcher

import android.content.Context
import android.view.LayoutInflater
import app.prewarm.ViewHolderPrefetcherManager
import com.miui.personalassistant.picker.bean.CardExtension
import com.miui.personalassistant.picker.core.bean.Card

/**
 * Prefetches holders of view type 8, the widget card; the compact picker inflates them without a
 * parent (noAttach).
 */
class WidgetCardBinder(
    context: Context,
    inflater: LayoutInflater,
    maxPreheatCount: Int,
    manager: ViewHolderPrefetcherManager<Card, CardExtension>,
    noAttach: Boolean
) : CardBinder(context, inflater, 8, maxPreheatCount, DEFAULT_RATIO, manager, noAttach)
