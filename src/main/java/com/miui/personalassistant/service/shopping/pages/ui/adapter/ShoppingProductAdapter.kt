/*
 * Binds `Product` rows for a shopping list in a `RecyclerView`, using a single view type and a
 * `DiffUtil` callback for list updates. Each bind shows the image, the cart tag, the title, up to
 * three coupon texts, the formatted prices, the source and a selection checkbox. The
 * `selectionMode` and `selectedPositions` values are read on every bind, so a change to either
 * shows only after rows are bound again. When `callbackFragment` is set, checkbox clicks, row taps
 * and long presses go to listener objects along with the row's current adapter position.
 */
package com.miui.personalassistant.service.shopping.pages.ui.adapter

import android.text.Spannable
import android.text.SpannableString
import android.text.style.StrikethroughSpan
import android.util.Log
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.miui.personalassistant.R
import com.miui.personalassistant.service.shopping.model.bean.Product
import com.miui.personalassistant.service.shopping.pages.ui.fragment.ShoppingProductFragment

import app.image.ImageUtil

import com.chad.library.adapter.base.module.LoadMoreModule

import java.math.BigDecimal
import java.util.LinkedHashSet
import java.util.Locale

import app.ui.switchcontrol.ProductClickListener
import app.ui.switchcontrol.ProductLongClickListener
import app.ui.switchcontrol.ProductTapListener

class ShoppingProductAdapter(val fragment: ShoppingProductFragment) :
    BaseMultiItemQuickAdapter<Product, BaseViewHolder>(),
  LoadMoreModule {

    /**
     * Listeners are attached only if this is non-null at bind time, so setting it later affects
     * only rows bound afterwards.
     */
    var callbackFragment: ShoppingProductFragment? = null

    var selectionMode = false
    /**
     * Holds adapter positions, not SKU ids; a null set is read as nothing checked.
     */
    var selectedPositions: LinkedHashSet<Int>? = null

    init {
        // Type 0 is the only registered layout, and `convert` leaves views of any other type
        // untouched.
        addItemType(0, R.layout.pa_shopping_fragment_product_list_item)
        setDiffCallback(ProductDiffCallback())
    }

    override fun convert(
        holder: BaseViewHolder,
        item: Product
    ) {
        Log.i("ShoppingProductAdapter", "convert: itemViewType: ${holder.itemViewType}")
        if (holder.itemViewType == 0) {
            val ivIcon = holder.getView<ImageView>(R.id.iv_item_icon)
            val tvTag = holder.getView<TextView>(R.id.tv_item_icon_tag)
            val tvTitle = holder.getView<TextView>(R.id.tv_item_title)
            val tvDiscount1 = holder.getView<TextView>(R.id.tv_item_discount_1)
            val tvDiscount2 = holder.getView<TextView>(R.id.tv_item_discount_2)
            val tvDiscount3 = holder.getView<TextView>(R.id.tv_item_discount_3)
            val tvPrice = holder.getView<TextView>(R.id.tv_item_price)
            val tvOriginPrice = holder.getView<TextView>(R.id.tv_item_origin_price)
            val tvSource = holder.getView<TextView>(R.id.tv_item_source)
            val cbSelected = holder.getView<CheckBox>(R.id.cb_item_selected)

            ImageUtil.loadImageDefaults(
                item.imageUrl, ivIcon,
                fragment.resources.getDimensionPixelOffset(
                    R.dimen.pa_shopping_page_products_item_container_icon_tag_drawable_right_top_radius
                ), 0
            )
            val inCart = item.inCart
            // The tag shows only for products not already in the cart.
            if (!inCart) {
                tvTag.visibility = View.VISIBLE
            } else {
                tvTag.visibility = View.GONE
            }
            tvTitle.text = item.skuName
            val couponsSize = item.coupon.size
            val discountTextViews = listOf(tvDiscount1, tvDiscount2, tvDiscount3)
            // Extra coupons beyond three are ignored. Unused slots become INVISIBLE rather than
            // GONE, so the row keeps its layout: with two coupons, slots 0 and 1 show text and
            // slot 2 stays blank.
            for (i in discountTextViews.indices) {
                if (i < couponsSize) {
                    discountTextViews[i].visibility = View.VISIBLE
                    discountTextViews[i].text = item.coupon[i].desc
                } else {
                    discountTextViews[i].visibility = View.INVISIBLE
                }
            }
            // The US locale keeps a dot as the decimal separator so `BigDecimal` can parse the
            // string. Stripping zeros turns 12.50 into "12.5" and 12.00 into "12", and
            // `toPlainString` keeps 100 as "100" instead of "1E+2".
            tvPrice.text =
                BigDecimal(String.format(Locale.US, "%.2f", item.finalPrice)).stripTrailingZeros()
                    .toPlainString()
            // Compared as raw values before rounding; when they match, the crossed-out price is
            // hidden.
            if (item.originalPrice == item.finalPrice) {
                tvOriginPrice.visibility = View.INVISIBLE
            } else {
                // Same formatting as the final price, prefixed with ¥; the strikethrough then
                // spans the whole string.
                val unstrikeSpan = "¥${
                    BigDecimal(
                        String.format(
                            Locale.US,
                            "%.2f",
                            item.originalPrice
                        )
                    ).stripTrailingZeros().toPlainString()
                }"
                val spannableString = SpannableString(unstrikeSpan)
                spannableString.setSpan(
                    StrikethroughSpan(),
                    0,
                    unstrikeSpan.length,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                tvOriginPrice.visibility = View.VISIBLE
                tvOriginPrice.text = spannableString
            }
            // The source label gives way to the checkbox while selecting.
            if (!selectionMode) {
                tvSource.visibility = View.VISIBLE
                tvSource.setText("来源：${item.channel}")
            } else {
                tvSource.visibility = View.GONE
            }

            // The checked state uses this position as read at bind time; the listeners read it when tapped.
            val adapterPosition = holder.adapterPosition
            cbSelected.visibility = if (selectionMode) View.VISIBLE else View.GONE
            cbSelected.isChecked = selectedPositions?.contains(adapterPosition) ?: false
            if (callbackFragment != null) {
                // Position is read again at click time, and events are dropped while the holder
                // has none, such as during removal.
                cbSelected.setOnClickListener { v ->
                    val pos = holder.adapterPosition
                    if (pos != RecyclerView.NO_POSITION) ProductClickListener(this, pos).onClick(v)
                }
                holder.itemView.setOnClickListener { v ->
                    val pos = holder.adapterPosition
                    if (pos != RecyclerView.NO_POSITION) ProductTapListener(this, pos).onClick(v)
                }
                holder.itemView.setOnLongClickListener { v ->
                    val pos = holder.adapterPosition
                    // Returns false when there is no position, so the long press is not consumed.
                    pos != RecyclerView.NO_POSITION && ProductLongClickListener(this, pos).onLongClick(v)
                }
            }
        }
    }

  interface OnItemClickListener {
  }

  /**
   * `DiffUtil` checks identity by SKU first, then full equality, to choose between a move and a
   * rebind.
   */
  class ProductDiffCallback : DiffUtil.ItemCallback<Product>() {

        // Same contents when the products are equal
        override fun areContentsTheSame(
            oldItem: Product,
            newItem: Product
        ): Boolean {
            return oldItem == newItem
        }

      // Same item when the SKU ids match
      override fun areItemsTheSame(
          oldItem: Product,
          newItem: Product
      ): Boolean {
          return oldItem.skuId == newItem.skuId
      }
    }
}
