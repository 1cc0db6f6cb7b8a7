/*
 * Builds a smaller prefetching adapter that registers delegates for view types 4, 8 and 9 only. It
 * creates holders through CardViewHolderFactory and asks for compact inflation for every type
 * except 4.
 */
package app.picker.cards

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import app.prefetch.ViewHolderPrefetcherManager
import com.miui.personalassistant.picker.bean.CardExtension
import com.miui.personalassistant.picker.core.bean.Card
import delegate.DoubleColumnDelegate
import delegate.SmallWidgetDelegate
import delegate.WidgetDelegate

class CompactCardAdapter(context: Context) : ViewHolderPrefetcherManager<Card, CardExtension>(context) {
    init {
        registerPrefetcher(4, DoubleColumnDelegate(context, mInflater, 6, 1.0f, this))
        registerPrefetcher(8, WidgetDelegate(context, mInflater, 16, this, true))
        registerPrefetcher(9, SmallWidgetDelegate(context, mInflater, this))
    }

    /**
     * Type 4 gives isCompactCard false and inflates against parent; types 8 and 9 give true and
     * inflate their widget layouts with a null root.
     */
    override fun createViewHolder(viewType: Int, parent: ViewGroup, inflater: LayoutInflater) =
        CardViewHolderFactory.createViewHolder(inflater, parent, viewType, viewType != 4)

}
