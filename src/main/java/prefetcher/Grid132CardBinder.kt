package prefetcher

import android.content.Context
import android.view.LayoutInflater
import app.prewarm.ViewHolderPrefetcherManager
import com.miui.personalassistant.picker.bean.CardExtension
import com.miui.personalassistant.picker.core.bean.Card

/** Prefetches holders of view type 15, the 1+3+2 grid card. */
class Grid132CardBinder(context: Context, inflater: LayoutInflater, maxPreheatCount: Int, ratio: Float, manager: ViewHolderPrefetcherManager<Card, CardExtension>) :
    CardBinder(context, inflater, 15, maxPreheatCount, ratio, manager)
