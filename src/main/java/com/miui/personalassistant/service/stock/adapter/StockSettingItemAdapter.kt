/*
 * Backs the followed-stock list on the settings page, with one adapter instance per section,
 * chosen by `canPin`. Every holder takes that flag as `pinned`, which selects its arrow icon, its
 * description and whether the drag handle appears. Clicks reach `SettingItemClickListener`, which
 * calls back `onPinClicked` or `onDeleteClicked`. Each button's tag holds its row index, so rows
 * must be rebound whenever positions shift. `setStocks` must run before the first layout, because
 * `stocks` is lateinit.
 */
package com.miui.personalassistant.service.stock.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView

import base.common.ui.ThemeUtils

import core.internal.feature.service.stock.adapter.SettingItemClickListener

import com.miui.personalassistant.R
import com.miui.personalassistant.database.entity.stock.Stock

/**
 * <pre>
 *     desc   : 设置页股票列表Adapter
 * </pre>
 *
 */
class StockSettingItemAdapter(
    val canPin: Boolean,
    val dataChangeListener: OnDataChangeListener,
    val itemTouchHelper: ItemTouchHelper?
) : RecyclerView.Adapter<StockSettingItemAdapter.SettingViewHolder>() {

    /**
     * Assigned in `onCreateViewHolder` from the parent's application context.
     */
    private lateinit var context: Context

    private val itemClickListener: SettingItemClickListener = SettingItemClickListener(this)

    /**
     * Reading this before `setStocks` throws `UninitializedPropertyAccessException`.
     */
    private lateinit var stocks: MutableList<Stock>

    /**
     * `canPinStock` decides whether the stock may move out of this section; if it may, the row is
     * removed here and the later rows are rebound so their tags shift down. Example: with 5 rows
     * and position 1 removed, `notifyItemRangeChanged(1, 3)` covers the new positions 1 to 3.
     */
    fun onPinClicked(view: View) {
        val context = view.context
        val position: Int = view.tag as Int
        val stock = stocks[position]
        if (dataChangeListener.canPinStock(canPin, stock)) {
            stocks.remove(stock)
            notifyItemRemoved(position)
            notifyItemRangeChanged(position, stocks.size - position)
            return
        }
        ThemeUtils.showToast(context, context.getString(R.string.pa_stock_display_limit_alert))
    }

    /**
     * `onListEmptied` is called before `onStockRemoved` when the last row goes; the full refresh
     * rebinds every tag.
     */
    fun onDeleteClicked(view: View) {
        val position = view.tag as Int
        val stock = stocks[position]
        stocks.remove(stock)
        notifyDataSetChanged()
        if (stocks.isEmpty()) {
            dataChangeListener.onListEmptied(canPin)
        }
        dataChangeListener.onStockRemoved(stock)
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): SettingViewHolder {
        context = viewGroup.context.applicationContext
        return SettingViewHolder(
            canPin,
            LayoutInflater.from(context).inflate(
                R.layout.pa_layout_stock_item, viewGroup, false
            ),
            itemClickListener,
            itemTouchHelper
        )
    }

    override fun onBindViewHolder(viewHolder: SettingViewHolder, i: Int) {
        var icon: Int
        var desc: Int
        val stock = stocks[i]
        viewHolder.nameView.text = stock.name
        viewHolder.marketView.text = stock.market
        viewHolder.symbolView.text = stock.symbol
        // The flag comes from the adapter's `canPin`, so every row in one section shows the same
        // arrow, description and drag-handle visibility.
        if (viewHolder.pinned) {
            icon = R.drawable.pa_ic_arrow_up
            desc = R.string.pa_stock_desc_pin_stock
            viewHolder.dragIcon.visibility = View.GONE
        } else {
            icon = R.drawable.pa_ic_arrow_down
            desc = R.string.pa_stock_desc_cancel_pin
            viewHolder.dragIcon.visibility = View.VISIBLE
        }
        // halted status 4: the stock is delisted
        if (stock.halted == 4) {
            viewHolder.delistedView.visibility = View.VISIBLE
        } else {
            viewHolder.delistedView.visibility = View.GONE
        }
        viewHolder.arrowIcon.setImageResource(icon)
        val res = viewHolder.itemView.context.resources
        viewHolder.arrowIcon.contentDescription = res.getString(desc)
        viewHolder.deleteIcon.contentDescription =
            res.getString(R.string.pa_stock_desc_delete_stock, stock.name ?: "")
        viewHolder.bindPosition(i)
    }

    override fun getItemCount(): Int {
        return stocks.size
    }

    fun setStocks(stockList: MutableList<Stock>) {
        this.stocks = stockList
        notifyDataSetChanged()
    }

    fun addStock(stock: Stock) {
        stocks.add(stock)
        notifyDataSetChanged()
    }

    fun removeStock(stock: Stock) {
        stocks.remove(stock)
        notifyDataSetChanged()
    }

    /**
     * A payload-only update refreshes just the position tags, for example after rows move, without
     * rebinding text or icons.
     */
    override fun onBindViewHolder(
        holder: SettingViewHolder,
        position: Int,
        payloads: MutableList<Any>
    ) {
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position)
        } else {
            holder.bindPosition(position)
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    class SettingViewHolder(
        val pinned: Boolean,
        itemView: View,
        private val itemListener: OnItemClickListener,
        var touchHelper: ItemTouchHelper?
    ) : RecyclerView.ViewHolder(itemView), View.OnClickListener, View.OnTouchListener {

        val arrowIcon = itemView.findViewById<ImageView>(R.id.stock_ic_arrow)
        val deleteIcon = itemView.findViewById<ImageView>(R.id.stock_ic_delete)
        val delistedView = itemView.findViewById<TextView>(R.id.stock_delisted)
        val dragIcon = itemView.findViewById<ImageView>(R.id.stock_ic_drag)
        val marketView = itemView.findViewById<TextView>(R.id.stock_market)
        val nameView = itemView.findViewById<TextView>(R.id.stock_name)
        val symbolView = itemView.findViewById<TextView>(R.id.stock_symbol)

        init {
            // The drag handle responds only when a touch helper was supplied, so the non-drag
            // section ignores touches on it.
            if (touchHelper != null) {
                dragIcon.setOnTouchListener(this)
            }
            arrowIcon.setOnClickListener(this)
            deleteIcon.setOnClickListener(this)
        }

        /**
         * Stores the index that `onPinClicked` and `onDeleteClicked` read back from the view tag.
         */
        fun bindPosition(position: Int) {
            arrowIcon.tag = position
            deleteIcon.tag = position
        }

        override fun onClick(v: View) {
            itemListener.onItemClick(v)
        }

        /**
         * An action of 0 is `MotionEvent.ACTION_DOWN`, so dragging starts on first contact;
         * returning false leaves the event unconsumed.
         */
        @SuppressLint("ClickableViewAccessibility")
        override fun onTouch(view: View?, motionEvent: MotionEvent): Boolean {
            // start dragging as soon as the drag handle is pressed down
            if (motionEvent.actionMasked == 0) {
                touchHelper!!.startDrag(this)
            }
            return false
        }
    }

    /**
     * `canPinStock` receives this adapter's `canPin` so the implementer knows which section the
     * stock is leaving.
     */
    interface OnDataChangeListener {
        fun onDataChanged()
        fun onStockRemoved(stock: Stock)
        fun onListEmptied(canPin: Boolean)
        fun canPinStock(canPin: Boolean, stock: Stock): Boolean
    }

    interface OnItemClickListener {
        fun onItemClick(view: View)
    }

    companion object {
        val TAG = StockSettingItemAdapter::class.java.simpleName
    }
}
