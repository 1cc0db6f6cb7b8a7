/*
 * Backs the stock search results list: each row shows one search hit and lets the user open its
 * page or follow it. `searchStocks` is the row source; `updateStocks` clears it and hands
 * reloading to a background `SearchLoadTask` whose callback receives the caller's followed-stock
 * list. `mergeStockInfo` overlays quote details from followed stocks onto fresh search results,
 * matched by symbol. Row taps and add-icon taps both reach one shared `SearchItemClickListener`,
 * which finds the row through the position stored in each view's tag. `addStock` needs `stocks` to
 * be set first, because it reads its size to apply the follow limit.
 */
package com.miui.personalassistant.service.stock.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import base.common.ui.ThemeUtils

import core.internal.feature.service.stock.adapter.AddStockCallback
import core.internal.feature.service.stock.adapter.AddStockTask
import core.internal.feature.service.stock.adapter.SearchItemClickListener
import core.internal.feature.service.stock.adapter.SearchLoadTask
import core.internal.feature.service.stock.adapter.SearchResultCallback
import core.internal.feature.task.TaskRunner

import com.miui.personalassistant.R
import com.miui.personalassistant.database.entity.stock.Stock
import com.miui.personalassistant.database.entity.stock.StockWidget
import com.miui.personalassistant.service.stock.activity.StockWebviewActivity
import com.miui.personalassistant.service.stock.entity.SearchStock

/**
 * <pre>
 *     desc   : 股票搜索结果列表Adapter
 * </pre>
 *
 */
class StockSearchItemAdapter(
    internal val context: Context,
    internal val columnCount: Int,
    internal val leftPadding: Int,
    internal val rightPadding: Int,
    internal val spanSize: Int
) : RecyclerView.Adapter<StockSearchItemAdapter.SearchViewHolder>() {

    /**
     * Row data read by `onBindViewHolder` and `getItemCount`; positions passed to `openStockPage`
     * and `addStock` index into this list.
     */
    internal val searchStocks = ArrayList<SearchStock>()

    /**
     * Followed stocks; null until something assigns it, and `addStock` fails on a non-added row
     * while it is still null.
     */
    internal var stocks: List<Stock>? = null

    internal var widgets: List<StockWidget>? = null

    /**
     * One listener instance is shared by every view holder this adapter creates.
     */
    private val clickListener: SearchItemClickListener = SearchItemClickListener(this)

    /**
     * Requires the hit to carry a url, a show title and download info; `!!` throws if any is null.
     */
    fun openStockPage(position: Int) {
        val stock = searchStocks[position].stock
        context.startActivity(
            StockWebviewActivity.newIntent(
                context,
                stock.url!!,
                stock.showTitle!!,
                stock.dlInfo!!.icon,
                stock.dlInfo!!.dlApp
            )
        )
    }

    /**
     * Following is capped at 30 stocks: with 30 already followed, tapping a non-added row only
     * shows the limit toast, and tapping an already-added row does nothing.
     */
    fun addStock(position: Int) {
        val stock: SearchStock = searchStocks[position]
        if (!stock.added && stocks!!.size >= 30) {
            ThemeUtils.showToast(context, context.getString(R.string.pa_stock_follow_limit_alert, 30))
            return
        }
        if (!stock.added) {
            // The row is marked added before the async task starts, so repeated taps cannot launch
            // a second `AddStockTask` for the same stock.
            stock.added = true
            val stockEntity: Stock = stock.stock
            TaskRunner(AddStockTask(this, stockEntity)).execute(
                AddStockCallback(this, position), null
            )
        }
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): SearchViewHolder {
        return SearchViewHolder(
            LayoutInflater.from(context).inflate(
                R.layout.pa_layout_stock_search_item, viewGroup, false
            ),
            clickListener
        )
    }

    /**
     * The list is emptied at once, while the new results arrive later through
     * `SearchResultCallback`.
     */
    fun updateStocks(stockList: List<Stock>?) {
        searchStocks.clear()
        TaskRunner(SearchLoadTask(this)).execute(
            SearchResultCallback(this, stockList), null
        )
    }

    override fun onBindViewHolder(searchViewHolder: SearchViewHolder, i: Int) {
        var icon: Int
        var desc: Int
        val search = searchStocks[i]
        val stock: Stock = search.stock
        searchViewHolder.nameView.text = stock.name
        // halted status 4: the stock is delisted
        if (4 == stock.halted) {
            searchViewHolder.delistedView.visibility = View.VISIBLE
        } else {
            searchViewHolder.delistedView.visibility = View.GONE
        }
        searchViewHolder.marketView.text = stock.market
        searchViewHolder.symbolView.text = stock.symbol
        if (search.added) {
            icon = R.drawable.pa_ic_right_mark_blue
            desc = R.string.pa_stock_desc_add_success
        } else {
            icon = R.drawable.pa_ic_plus_fill_blue
            desc = R.string.pa_stock_desc_add_stock
        }
        // The row index is stored on both clickable views so the shared listener can tell which
        // hit was tapped.
        searchViewHolder.addIcon.tag = i
        searchViewHolder.itemView.tag = i
        searchViewHolder.addIcon.setImageResource(icon)
        searchViewHolder.addIcon.contentDescription = searchViewHolder.addIcon.context.getString(
            desc, stock.name
        )
    }

    override fun getItemCount(): Int {
        return searchStocks.size
    }

    /**
     * Updates each search result in place with fields from the followed stock that has the same
     * symbol; `market` and `symbol` are left unchanged. Example: search hits A and B with followed
     * list [B'] copies B's name, prices, halt state and links from B', and leaves A untouched. A
     * null list changes nothing, and each match is found by a linear scan.
     */
    fun mergeStockInfo(searchData: List<Stock>, stockList: List<Stock>?) {
        for (stock: Stock in searchData) {
            var searchStock: Stock? = null
            if (stockList != null) {
                for (stock2: Stock in stockList) {
                    if (stock2.symbol == stock.symbol) {
                        searchStock = stock2
                        break
                    }
                }
            }
            if (searchStock != null) {
                stock.name = searchStock.name
                stock.price = searchStock.price
                stock.changeRate = searchStock.changeRate
                stock.nowPrice = searchStock.nowPrice
                stock.total = searchStock.total
                stock.halted = searchStock.halted
                stock.dlInfo = searchStock.dlInfo
                stock.showTitle = searchStock.showTitle
                stock.uri = searchStock.uri
                stock.url = searchStock.url
            }
        }
    }

    /**
     * Both the add icon and the whole row forward clicks to the same listener, which must tell
     * them apart by the view it receives.
     */
    class SearchViewHolder(itemView: View, listener: OnItemViewClickListener) :
        RecyclerView.ViewHolder(itemView), View.OnClickListener {
        val addIcon: ImageView
        val delistedView: TextView
        val marketView: TextView
        val nameView: TextView
        private val listener: OnItemViewClickListener
        val symbolView: TextView

        init {
            // `requireViewById` throws at creation if the layout lacks any of these ids.
            nameView = itemView.requireViewById(R.id.stock_name)
            marketView = itemView.requireViewById(R.id.stock_market)
            symbolView = itemView.requireViewById(R.id.stock_symbol)
            delistedView = itemView.requireViewById(R.id.stock_delisted)
            addIcon = itemView.requireViewById(R.id.stock_ic_add)
            addIcon.setOnClickListener(this)
            itemView.setOnClickListener(this)
            this.listener = listener
        }

        override fun onClick(v: View) {
            listener.onClick(v)
        }
    }

    interface OnItemViewClickListener {
        fun onClick(view: View)
    }

    companion object {
        const val TAG = "StockSearchItemAdapter"
    }
}
