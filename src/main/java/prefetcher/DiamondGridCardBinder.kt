package prefetcher

import android.content.Context
import android.view.LayoutInflater
import app.prewarm.ViewHolderPrefetcherManager
import com.miui.personalassistant.picker.bean.CardExtension
import com.miui.personalassistant.picker.core.bean.Card

/** Prefetches holders of view type 36, the diamond grid card. */
class DiamondGridCardBinder(context: Context, inflater: LayoutInflater, manager: ViewHolderPrefetcherManager<Card, CardExtension>) :
    CardBinder(context, inflater, 36, DEFAULT_COUNT, DEFAULT_RATIO, manager)
