package prefetcher

import android.content.Context
import android.view.LayoutInflater
import app.prewarm.ViewHolderPrefetcherManager
import com.miui.personalassistant.picker.bean.CardExtension
import com.miui.personalassistant.picker.core.bean.Card

/** Prefetches holders of view type 18, the 1+2+3+4 grid card. */
class Grid1234CardBinder(context: Context, inflater: LayoutInflater, maxPreheatCount: Int, ratio: Float, manager: ViewHolderPrefetcherManager<Card, CardExtension>) :
    CardBinder(context, inflater, 18, maxPreheatCount, ratio, manager)
