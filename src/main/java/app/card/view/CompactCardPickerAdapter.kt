/*
 * Registers prefetching binders for view types 4, 8 and 9 only. Holders are created through
 * CardViewHolderFactory with noAttach set for every type except 4. Type 8 gets a WidgetCardBinder
 * built with 16 and true, not 8 and false as in CardPickerAdapter.
 */
package app.card.view

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import app.prewarm.ViewHolderPrefetcherManager
import com.miui.personalassistant.picker.bean.CardExtension
import com.miui.personalassistant.picker.core.bean.Card
import prefetcher.DoubleCardBinder
import prefetcher.OperationCardBinder
import prefetcher.WidgetCardBinder
import app.picker.card3.RecyclerItemHolder as BannerCardBinder

class CompactCardPickerAdapter(context: Context) :
    ViewHolderPrefetcherManager<Card, CardExtension>(context) {

    init {
        registerPrefetcher(
            4,
            OperationCardBinder(context, layoutInflater, 6, 1f, this)
        )
        registerPrefetcher(
            8, WidgetCardBinder(context, layoutInflater, 16, this, true)
        )

        registerPrefetcher(9, DoubleCardBinder(context, layoutInflater, this))
    }

    @Suppress("UNCHECKED_CAST")
    override fun onCreateViewHolder(
        viewType: Int,
        group: ViewGroup,
        inflater: LayoutInflater
    ): BannerCardBinder<Card, CardExtension>? {
        // Example: viewType 9 gives noAttach true, so the 2x widget layout is inflated with a null
        // root; viewType 4 gives false. The factory ignores the flag for every type other than 8
        // and 9.
        return CardViewHolderFactory.createViewHolder(
            inflater, group, viewType, viewType != 4
        ) as BannerCardBinder<Card, CardExtension>
    }
}
