package store.adapter

import android.view.View
import com.miui.personalassistant.backscreen.store.model.BackScreenCardItem

/**
 * Click on a back-screen card: hands the card bound at bind time to the adapter's click handler.
 */
class BubbleClickListener(
    private val adapter: BackScreenCardAdapter,
    private val item: BackScreenCardItem
) : View.OnClickListener {
    override fun onClick(v: View?) {
        adapter.onItemClick(item)
    }
}
