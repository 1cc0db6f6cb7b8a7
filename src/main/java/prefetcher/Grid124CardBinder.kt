package prefetcher

import android.content.Context
import android.view.LayoutInflater
import app.prewarm.ViewHolderPrefetcherManager
import com.miui.personalassistant.picker.bean.CardExtension
import com.miui.personalassistant.picker.core.bean.Card

/** Prefetches holders of view type 16, the 1+2+4 grid card. */
class Grid124CardBinder(context: Context, inflater: LayoutInflater, maxPreheatCount: Int, ratio: Float, manager: ViewHolderPrefetcherManager<Card, CardExtension>) :
    CardBinder(context, inflater, 16, maxPreheatCount, ratio, manager)
