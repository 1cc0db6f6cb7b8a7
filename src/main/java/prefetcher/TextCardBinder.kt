package prefetcher

import android.content.Context
import android.view.LayoutInflater
import app.prewarm.ViewHolderPrefetcherManager
import com.miui.personalassistant.picker.bean.CardExtension
import com.miui.personalassistant.picker.core.bean.Card

/** Prefetches holders of view type 29, the text card. */
class TextCardBinder(context: Context, inflater: LayoutInflater, maxPreheatCount: Int, ratio: Float, manager: ViewHolderPrefetcherManager<Card, CardExtension>) :
    CardBinder(context, inflater, 29, maxPreheatCount, ratio, manager)
