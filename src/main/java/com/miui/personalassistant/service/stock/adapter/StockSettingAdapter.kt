/*
 * Shows one group of stocks, pinned or not, in a RecyclerView, with name, market, symbol, a
 * delisted label and arrow, delete and drag icons in each row. Each bind writes the row position
 * into the arrow and delete icon tags. StockViewHolder passes icon clicks to a single
 * StockItemClickListener, which uses those tags to index data and may call back into
 * onDeleteClick. A touch-down on the drag icon starts a drag when an ItemTouchHelper is given.
 * Removals and an emptied list are reported through OnDataChangeListener, and data must be
 * assigned before the RecyclerView asks for the item count.
 */
package com.miui.personalassistant.service.stock.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView

import com.miui.personalassistant.R
import com.miui.personalassistant.database.entity.stock.Stock
import com.miui.personalassistant.utils.AccessibilityUtils

class StockSettingAdapter(
    val pinned: Boolean,
    val dataChangeListener: OnDataChangeListener,
    val itemTouchHelper: ItemTouchHelper?
) : RecyclerView.Adapter<StockSettingAdapter.StockViewHolder>() {
    /**
     * A single instance is shared by every holder this adapter creates.
     */
    private val itemClickListener = StockItemClickListener(this)
    /**
     * Set on each onCreateViewHolder call; reading it before any holder exists throws.
     */
    lateinit var context: Context
    /**
     * Removals change this list in place, so callers holding the same list see them.
     */
    lateinit var data: MutableList<Stock>

    override fun onBindViewHolder(holder: StockViewHolder, position: Int) {
        val stock = this.data[position]
        val name = stock.name
        holder.nameView.text = name
        val tradeStatus = stock.tradeStatus
        // A tradeStatus of 2 is treated as delisted; null and every other value are not.
        val isDelisted = tradeStatus == 2
        if (isDelisted) {
                val maxEmsSize = holder.nameView.context.resources.getInteger(R.integer.pa_stock_setting_item_name_max_ems)
                holder.nameView.maxEms = maxEmsSize
        } else {
                // Setting maxWidth replaces an earlier ems limit, so a holder recycled from a
                // delisted row loses the cap.
                holder.nameView.maxWidth = Int.MAX_VALUE
                holder.nameView.minWidth = 0
        }

        val delistedViewVisibility = if (isDelisted) View.VISIBLE else View.GONE
        holder.delistedView.visibility = delistedViewVisibility
        holder.marketView.text = stock.market
        holder.symbolView.text = stock.symbol
        var arrowIcon: Int
        var desc: Int
        // Pinned rows hide the drag handle and use the up icon; unpinned rows show it and use the
        // down icon.
        if (holder.pinned) {
            holder.dragIcon.visibility = View.GONE
            arrowIcon = R.drawable.pa_stock_up_icon
            desc = R.string.pa_stock_desc_pin_stock
        } else {
            holder.dragIcon.visibility = View.VISIBLE
            arrowIcon = R.drawable.pa_stock_down_icon
            desc = R.string.pa_stock_desc_cancel_pin
        }

        AccessibilityUtils.setAccessibilityClassName(holder.dragIcon, Button::class.java.name)
        holder.arrowIcon.setImageResource(arrowIcon)
        holder.arrowIcon.contentDescription = holder.itemView.context.resources.getString(desc)
        AccessibilityUtils.setAccessibilityClassName(holder.arrowIcon, Button::class.java.name)
        val stockName = stock.name
        // A null name is formatted as an empty string.
        val deleteDesc = holder.itemView.context.resources.getString(R.string.pa_stock_desc_delete_stock, stockName ?: "")
        holder.deleteIcon.contentDescription = deleteDesc
        // Positions shift after removals, so the tags are rewritten on every full or partial bind.
        holder.arrowIcon.tag = position
        holder.deleteIcon.tag = position
    }

    /**
     * Removes the row whose position is stored in the view's tag, ignoring a position outside 0
     * until size; e.g. with 3 items, tag 3 returns at once.
     */
    fun onDeleteClick(view: View?) {
        val tag = view!!.tag as Int
        if (tag < 0 || tag >= this.data.size) {
            return
        }
        val stock = this.data[tag]
        this.data.remove(stock)
        // A full refresh rebinds every row, so every remaining tag is renumbered.
        notifyDataSetChanged()
        val empty = this.data.isEmpty()
        val pinned = this.pinned
        // onListEmpty is called before onStockRemoved, and only when the last item has gone.
        if (empty) dataChangeListener.onListEmpty(pinned)
        dataChangeListener.onStockRemoved(pinned, stock, tag)
    }

    override fun getItemCount(): Int {
        return this.data.size
    }

    /**
     * An empty payload list gets a full bind; any payload only refreshes the position tags.
     */
    override fun onBindViewHolder(
        holder: StockViewHolder,
        position: Int,
        payloads: MutableList<Any>
    ) {
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position)
        } else {
            // 不执行全部(绑定数据)，只执行局部(点击事件)
            holder.arrowIcon.tag = position
            holder.deleteIcon.tag = position
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): StockViewHolder {
        this.context = parent.context
        val itemView =
            LayoutInflater.from(context).inflate(R.layout.pa_layout_stock_item, parent, false)
        // Every holder gets the adapter's pinned flag, the shared click listener and the optional
        // drag helper.
        return StockViewHolder(pinned, itemView, itemClickListener, itemTouchHelper)
    }

    /** 自选股的删除，数据改变监听器 */
    interface OnDataChangeListener {

        /**
         * Consulted by the arrow click before a stock is moved out of this list.
         */
        fun canRemoveStock(pinned: Boolean, stock: Stock, position: Int): Boolean
        fun onStockRemoved(pinned: Boolean, stock: Stock, position: Int)
        fun onListEmpty(pinned: Boolean)
        fun onItemMoved(from: Int, to: Int)
        fun onDataChanged()
    }

    /**
     * Receives the clicked arrow or delete icon itself, so the handler can check its id and tag.
     */
    interface OnItemClickListener {
        fun onItemClick(view: View)
    }

    @SuppressLint("ClickableViewAccessibility")
    class StockViewHolder(
        val pinned: Boolean,
        itemView: View,
        private val onItemClickListener: OnItemClickListener,
        private val touchHelper: ItemTouchHelper?
    ) : RecyclerView.ViewHolder(itemView), View.OnClickListener,
        View.OnTouchListener {
        val nameView: TextView = itemView.requireViewById(R.id.stock_name)
        val dragIcon: ImageView = itemView.requireViewById(R.id.stock_ic_drag)
        val arrowIcon: ImageView = itemView.requireViewById(R.id.stock_ic_arrow)
        val marketView: TextView = itemView.requireViewById(R.id.stock_market)
        val symbolView: TextView = itemView.requireViewById(R.id.stock_symbol)
        val deleteIcon: ImageView = itemView.requireViewById(R.id.stock_ic_delete)
        val delistedView: TextView = itemView.requireViewById(R.id.stock_delisted)

        init {
            // The touch listener is attached only when a helper exists, which is what onTouch's
            // non-null assertion depends on.
            if (touchHelper != null) {
                this.dragIcon.setOnTouchListener(this)
            }
            this.arrowIcon.setOnClickListener(this)
            this.deleteIcon.setOnClickListener(this)
        }

        override fun onClick(v: View) {
            this.onItemClickListener.onItemClick(v)
        }

        @SuppressLint("ClickableViewAccessibility")
        override fun onTouch(
            v: View?,
            motionEvent: MotionEvent
        ): Boolean {
            // Action 0 is ACTION_DOWN; returning false lets the touch event continue to other
            // handlers.
            if (motionEvent.actionMasked == 0) {
                this.touchHelper!!.startDrag(this)
            }
            return false
        }
    }
}
