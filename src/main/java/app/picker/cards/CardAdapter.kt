/*
 * Builds the main card list adapter on top of ViewHolderPrefetcherManager. The init block
 * registers one delegate for each card view type it prefetches. createViewHolder sends every view
 * type to CardViewHolderFactory with isCompactCard false. Each delegate receives the context, the
 * inherited mInflater and the adapter itself, so delegates and adapter refer to each other from
 * construction on.
 */
package app.picker.cards

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import app.prefetch.ViewHolderPrefetcherManager
import com.miui.personalassistant.picker.bean.CardExtension
import com.miui.personalassistant.picker.core.bean.Card
import delegate.AppGroupDelegate
import delegate.DiamondGridDelegate
import delegate.DoubleColumnDelegate
import delegate.DualGridDelegate
import delegate.Grid1234Delegate
import delegate.Grid123Delegate
import delegate.Grid12Delegate
import delegate.Grid124Delegate
import delegate.Grid142Delegate
import delegate.HeaderImageDelegate
import delegate.HugeWidgetDelegate
import delegate.ImageDelegate
import delegate.LargePreviewAnimDelegate
import delegate.SingleGridDelegate
import delegate.SuitDelegate
import delegate.TextDelegate
import delegate.VirtualDoubleDelegate
import delegate.WidgetDelegate

/**
 * Card is the item type and CardExtension the second type argument of the base manager; the same
 * context goes to the base class and to every delegate.
 */
class CardAdapter(context: Context) : ViewHolderPrefetcherManager<Card, CardExtension>(context) {

    /**
     * Each call pairs an integer view type with a delegate; numeric arguments such as 8 and 0.5f
     * pass unchanged to the delegate constructors, and WidgetDelegate gets false here where
     * CompactCardAdapter passes true.
     */
    init {
        registerPrefetcher(2, AppGroupDelegate(context, mInflater, this))
        registerPrefetcher(8, WidgetDelegate(context, mInflater, 8, this, false))
        registerPrefetcher(102, VirtualDoubleDelegate(context, mInflater, this))
        registerPrefetcher(4, DoubleColumnDelegate(context, mInflater, 8, 0.5f, this))
        registerPrefetcher(19, HugeWidgetDelegate(context, mInflater, this))
        registerPrefetcher(11, SingleGridDelegate(context, mInflater, 8, 0.5f, this))
        registerPrefetcher(12, Grid12Delegate(context, mInflater, 8, 0.5f, this))
        registerPrefetcher(13, DualGridDelegate(context, mInflater, 8, 0.5f, this))
        registerPrefetcher(14, Grid123Delegate(context, mInflater, 8, 0.5f, this))
        registerPrefetcher(15, LargePreviewAnimDelegate(context, mInflater, 8, 0.5f, this))
        registerPrefetcher(16, Grid124Delegate(context, mInflater, 8, 0.5f, this))
        registerPrefetcher(17, Grid142Delegate(context, mInflater, 8, 0.5f, this))
        registerPrefetcher(18, Grid1234Delegate(context, mInflater, 8, 0.5f, this))
        registerPrefetcher(27, HeaderImageDelegate(context, mInflater, 1, 1.0f, this))
        registerPrefetcher(28, ImageDelegate(context, mInflater, 6, 0.5f, this))
        registerPrefetcher(29, TextDelegate(context, mInflater, 4, 0.5f, this))
        registerPrefetcher(36, DiamondGridDelegate(context, mInflater, this))
        registerPrefetcher(37, SuitDelegate(context, mInflater, 4, 1.0f, this))
    }

    /**
     * Always non-compact, so types 8 and 9 inflate their widget layouts against parent.
     */
    override fun createViewHolder(viewType: Int, parent: ViewGroup, inflater: LayoutInflater) =
        CardViewHolderFactory.createViewHolder(inflater, parent, viewType, false)
}
