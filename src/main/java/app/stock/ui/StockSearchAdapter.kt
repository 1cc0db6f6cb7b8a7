/*
 * Shows stock search results held in `results`, one row per SearchStock, with name, market,
 * symbol, a delisted tag and an add icon whose image and accessibility text reflect whether the
 * stock is already added. Each bind stores the row position in the tags of the add icon and the
 * item view. The shared click handler reads that tag back and looks the result up through the
 * fragment's searchAdapter. An icon tap adds the stock via the fragment's view model, while a row
 * tap opens a web view, and both queue a DragDispatchTask built by buildAddItemRequest.
 */
package app.stock.ui

import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.accessibility.AccessibilityEvent
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import executor.TaskExecutor
import com.miui.personalassistant.R
import com.miui.personalassistant.service.stock.entity.SearchStock
import com.miui.personalassistant.service.stock.page.StockSearchFragment.StockSearchResultFragment
import com.miui.personalassistant.service.stock.page.StockWebviewIntents
import com.miui.personalassistant.homepage.cell.drag.DragDispatchTask
import ui.ext.postWithOffset

class StockSearchAdapter(
    private val fragment: StockSearchResultFragment
) : RecyclerView.Adapter<StockSearchAdapter.SearchResultViewHolder>() {

    /**
     * Public and mutable; the adapter never notifies by itself, so whoever changes it must call a
     * notify method.
     */
    val results = arrayListOf<SearchStock>()

    override fun getItemCount() = results.size

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): SearchResultViewHolder {
        return SearchResultViewHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.pa_layout_stock_search_item, parent, false
            ),
            fragment
        )
    }

    override fun onBindViewHolder(holder: SearchResultViewHolder, position: Int) {
        val searchStock = results[position]
        val stock = searchStock.stock
        val name = stock.name
        holder.nameView.run {
            text = name
            val newTradeStatus = stock.tradeStatus
            // A tradeStatus of 2 is the case shown with the delisted label.
            val isDelisted = 2 == newTradeStatus
            // Rows are recycled, so each branch sets the width limit. Delisted names are capped by
            // a max-ems resource, and other names get minWidth 0 and maxWidth Int.MAX_VALUE, which
            // replaces any earlier ems cap.
            if (isDelisted) {
                val maxEms = context.resources
                    .getInteger(R.integer.pa_stock_search_item_name_max_ems)
                setMaxEms(maxEms)
            } else {
                minWidth = 0
                maxWidth = Int.MAX_VALUE
            }
            setTextSize(
                TypedValue.COMPLEX_UNIT_PX,
                holder.itemView.context.resources
                    .getDimension(R.dimen.pa_stock_search_item_name_text_size)
            );
            holder.delistedView.visibility = if (isDelisted) {
                View.VISIBLE
            } else {
                View.GONE
            }
        }
        holder.marketView.text = stock.market
        holder.symbolView.text = stock.symbol

        val hasAdded = searchStock.added
        // An already-added stock's icon is made non-clickable, so the add handler in onClick does
        // not run for it.
        val addIcon = holder.addIcon.apply {
            if (hasAdded) {
                isClickable = false
            } else {
                isClickable = true
            }
        }
        val res: Int
        val desc: Int
        if (hasAdded) {
            res = R.drawable.pa_stock_seleted_icon
            desc = R.string.pa_stock_desc_add_success
        } else {
            res = R.drawable.pa_stock_add_icon
            desc = R.string.pa_stock_desc_add_stock
        }
        addIcon.apply {
            // The position goes on both views because onClick receives either one and reads the
            // tag back as the index into results.
            this.tag = position
            holder.itemView.tag = position
            setImageResource(res)
            contentDescription = context.getString(desc, stock.name)
        }
    }

    override fun onBindViewHolder(
        holder: SearchResultViewHolder,
        position: Int,
        payloads: MutableList<Any>
    ) {
        // The full bind always runs; the payloads only add a hover-enter accessibility event when
        // the list contains "payload_focus".
        onBindViewHolder(holder, position)
        if (payloads.isNotEmpty()) {
            if (payloads.any { it == "payload_focus" }) {
                holder.itemView.sendAccessibilityEvent(
                    AccessibilityEvent.TYPE_VIEW_HOVER_ENTER
                )
            }
        }
    }

    /**
     * One click listener serves both the add icon and the whole row, and onClick tells them apart
     * by view id.
     */
    @Suppress("DEPRECATION")
    class SearchResultViewHolder(
        itemView: View,
        private val callback: StockSearchResultFragment
    ) : RecyclerView.ViewHolder(itemView), View.OnClickListener {

        val addIcon: ImageView = itemView.requireViewById(R.id.stock_ic_add)
        val nameView: TextView = itemView.requireViewById(R.id.stock_name)
        val marketView: TextView = itemView.requireViewById(R.id.stock_market)
        val symbolView: TextView = itemView.requireViewById(R.id.stock_symbol)
        val delistedView: TextView = itemView.requireViewById(R.id.stock_delisted)

        init {
            addIcon.postWithOffset()
            addIcon.setOnClickListener(this)
            itemView.setOnClickListener(this)
        }

        override fun onClick(view: View) {
            val position = view.tag as Int
            val id = view.id
            val callback = callback
            val resId = R.id.stock_ic_add
            if (id == resId) {
                // Add path: the view model adds the stock at this position, then a
                // DragDispatchTask is queued with a request built from the stock, the position and
                // a fixed label string.
                val searchResult =
                        callback.searchAdapter.results[position]
                callback.getViewModel().addStock(
                        position,
                        searchResult
                )
                val context = callback.requireContext()
                val stock = searchResult.stock
                "添加".run {
                    callback.buildAddItemRequest(stock, position, this)
                }.run {
                    TaskExecutor.execute(
                            DragDispatchTask(
                                    1, this, context
                            )
                    )
                }
            } else {
                // Row path: it queues the same kind of request with the label "item", then opens
                // the stock's web view. createIntent may return null, and then nothing is started.
                val componentActivity =
                        callback.requireActivity()
                val stock =
                        callback.searchAdapter.results[position].stock
                val context = callback.requireContext()
                "item".run {
                    callback.buildAddItemRequest(stock, position, this)
                }.run {
                    TaskExecutor.execute(
                            DragDispatchTask(
                                    1, this, context
                            )
                    )
                }
                val intent = StockWebviewIntents.createIntent(
                        componentActivity,
                        callback.getViewModel().widgetMeta.appWidgetId,
                        stock,
                        1
                )
                if (intent != null) {
                    componentActivity.startActivity(intent)
                }
            }
        }
    }
}
