package prefetcher

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import app.card.view.CardViewHolderFactory
import app.prewarm.ViewHolderPrefetcher
import app.prewarm.ViewHolderPrefetcherManager
import com.miui.personalassistant.picker.bean.CardExtension
import com.miui.personalassistant.picker.core.bean.Card
import app.picker.card3.RecyclerItemHolder as BannerCardBinder

/**
 * Prefetches holders of one picker view type: each is built by CardViewHolderFactory, the one
 * mapping from view type to holder and layout, the same way the adapter builds a holder on a miss.
 * [noAttach] inflates the widget layouts (types 8 and 9) without a parent, as the compact picker does.
 */
abstract class CardBinder(
    context: Context,
    private val inflater: LayoutInflater,
    private val viewType: Int,
    maxPreheatCount: Int,
    ratio: Float,
    manager: ViewHolderPrefetcherManager<Card, CardExtension>,
    private val noAttach: Boolean = false
) : ViewHolderPrefetcher<Card, CardExtension>(context, inflater, maxPreheatCount, ratio, manager) {

    override fun getPoolSize(): Int = maxPreheatCount

    @Suppress("UNCHECKED_CAST")
    override fun createViewHolder(parent: ViewGroup?): BannerCardBinder<Card, CardExtension>? {
        if (parent == null) return null
        return CardViewHolderFactory.createViewHolder(inflater, parent, viewType, noAttach)
                as BannerCardBinder<Card, CardExtension>
    }

    companion object {
        /** Holders prefetched for the types whose adapters give no count: two, one kept warm. */
        const val DEFAULT_COUNT = 2
        const val DEFAULT_RATIO = 0.5f
    }
}
