/*
 * Forwards a click on a product row to onProductClick of the adapter's callbackFragment with the
 * captured position; callbackFragment must be non-null at click time or !! throws.
 */
package app.ui.switchcontrol

import android.view.View
import com.miui.personalassistant.service.shopping.pages.ui.adapter.ShoppingProductAdapter

class ProductClickListener(
    val adapter: ShoppingProductAdapter,
    val position: Int
): View.OnClickListener {
    override fun onClick(v: View?) {
        val fragment = adapter.callbackFragment!!
        fragment.onProductClick(position)
    }
}
