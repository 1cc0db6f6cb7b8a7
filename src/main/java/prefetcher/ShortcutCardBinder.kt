package prefetcher

import android.content.Context
import android.view.LayoutInflater
import app.prewarm.ViewHolderPrefetcherManager
import com.miui.personalassistant.picker.bean.CardExtension
import com.miui.personalassistant.picker.core.bean.Card

/** Prefetches holders of view type 102, the shortcut card. */
class ShortcutCardBinder(context: Context, inflater: LayoutInflater, manager: ViewHolderPrefetcherManager<Card, CardExtension>) :
    CardBinder(context, inflater, 102, DEFAULT_COUNT, DEFAULT_RATIO, manager)
