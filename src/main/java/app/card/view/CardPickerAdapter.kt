/*
 * Builds the card picker's holder manager. During construction it registers one prefetching binder
 * for each of several integer view types. Each binder receives the context, the inherited
 * layoutInflater and this manager. Holder creation is handed to CardViewHolderFactory with
 * noAttach off.
 */
package app.card.view

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import app.prewarm.ViewHolderPrefetcherManager
import com.miui.personalassistant.picker.bean.CardExtension
import com.miui.personalassistant.picker.core.bean.Card
import prefetcher.AppCardBinder
import prefetcher.DiamondGridCardBinder
import prefetcher.Grid11CardBinder
import prefetcher.Grid12CardBinder
import prefetcher.Grid1234CardBinder
import prefetcher.Grid123CardBinder
import prefetcher.Grid124CardBinder
import prefetcher.Grid132CardBinder
import prefetcher.Grid142CardBinder
import prefetcher.Grid21CardBinder
import prefetcher.HeaderImageCardBinder
import prefetcher.HugeWidgetCardBinder
import prefetcher.ImageCardBinder
import prefetcher.OperationCardBinder
import prefetcher.ServiceDirectCardBinder
import prefetcher.ShortcutCardBinder
import prefetcher.TextCardBinder
import prefetcher.WidgetCardBinder
import app.picker.card3.RecyclerItemHolder as BannerCardBinder

class CardPickerAdapter(context: Context) :
    ViewHolderPrefetcherManager<Card, CardExtension>(context) {

    /**
     * The first argument of each call is the view type, the same key CardViewHolderFactory
     * switches on. Types such as 3, 9 or 20 get no binder in this adapter.
     */
    init {

        registerPrefetcher(2, AppCardBinder(context, layoutInflater, this))
        registerPrefetcher(
            8,
            WidgetCardBinder(context, layoutInflater, 8, this, false)
        )

        // Type 102 is the factory's double-column holder case; here it is paired with the shortcut
        // binder.
        registerPrefetcher(
            102,
            ShortcutCardBinder(context, layoutInflater, this)
        )
        registerPrefetcher(
            4,
            OperationCardBinder(context, layoutInflater, 8, 0.5f, this)
        )
        registerPrefetcher(
            19, HugeWidgetCardBinder(context, layoutInflater, this)
        )

        // Types 11 to 18 cover the grid layouts, and every one gets the same 8 and 0.5f arguments,
        // so the grids differ here only by binder class.
        registerPrefetcher(
            11,
            Grid11CardBinder(context, layoutInflater, 8, 0.5f, this)
        )
        registerPrefetcher(
            12,
            Grid12CardBinder(context, layoutInflater, 8, 0.5f, this)
        )
        registerPrefetcher(
            13,
            Grid21CardBinder(context, layoutInflater, 8, 0.5f, this)
        )
        registerPrefetcher(
            14,
            Grid123CardBinder(context, layoutInflater, 8, 0.5f, this)
        )
        registerPrefetcher(
            15,
            Grid132CardBinder(context, layoutInflater, 8, 0.5f, this)
        )
        registerPrefetcher(
            16, Grid124CardBinder(context, layoutInflater, 8, 0.5f,this)
        )
        registerPrefetcher(
            17, Grid142CardBinder(context, layoutInflater, 8, 0.5f, this)
        )
        registerPrefetcher(
            18, Grid1234CardBinder(context, layoutInflater, 8, 0.5f, this)
        )

        registerPrefetcher(
            27,
            HeaderImageCardBinder(context, layoutInflater, 1, 1f, this)
        )

        registerPrefetcher(
            28,
            ImageCardBinder(context, layoutInflater, 6, 0.5f, this)
        )

        registerPrefetcher(
            29,
            TextCardBinder(context, layoutInflater, 4, 0.5f, this)
        )

        registerPrefetcher(
            36,
            DiamondGridCardBinder(context, layoutInflater, this)
        )
        registerPrefetcher(
            37,
            ServiceDirectCardBinder(context, layoutInflater, 4, 1f, this)
        )
    }

    /**
     * The factory returns wildcard type arguments, and generic arguments are erased at runtime, so
     * this cast cannot fail on them; a wrong item type would only fail later when bound. The
     * return type is nullable, but the factory always returns a holder, even for unknown types.
     */
    @Suppress("UNCHECKED_CAST")
    override fun onCreateViewHolder(
        viewType: Int,
        group: ViewGroup,
        inflater: LayoutInflater
    ): BannerCardBinder<Card, CardExtension>? {
        return CardViewHolderFactory.createViewHolder(inflater, group, viewType, false) as BannerCardBinder<Card, CardExtension>
    }
}
