/*
 * Delete-button handler for a product row; it sends the bound position to the same fragment
 * item-click method that an ordinary row tap uses.
 */
package app.shopping

import android.view.View
import com.miui.personalassistant.service.shopping.pages.ui.adapter.ShoppingProductAdapter

class ProductItemDeleteListener(
    private val adapter: ShoppingProductAdapter,
    private val position: Int
) : View.OnClickListener {
    override fun onClick(view: View) {
        adapter.fragment!!.onItemClick(position)
    }
}
