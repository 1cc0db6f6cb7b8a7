/*
 * Click handler for one product row that forwards its bound position to the adapter's fragment,
 * which must be non-null when the click arrives.
 */
package app.shopping

import android.view.View
import com.miui.personalassistant.service.shopping.pages.ui.adapter.ShoppingProductAdapter

class ProductItemClickListener(
    private val adapter: ShoppingProductAdapter,
    private val position: Int
) : View.OnClickListener {
    override fun onClick(view: View) {
        adapter.fragment!!.onItemClick(position)
    }
}
