/*
 * Fallback holder that accepts any item data and never asks to load. On bind it only logs an error
 * with the position and data, then reports the bind as handled.
 */
package app.picker.card

import android.util.Log
import android.view.View
import app.picker.card3.RecyclerItemHolder as BannerCardBinder

class BlankCardHolder<T, E>(itemView: View) : BannerCardBinder<T, E>(itemView) {
    override fun shouldLoad(): Boolean {
        return false
    }

    override fun isViewHolderValid(itemData: T?, position: Int): Boolean {
        // don't care about item data
        return true
    }

    override fun onViewHolderBind(itemData: T?, position: Int): Boolean {
        Log.e("Card.Blank", "unsupported card type: {position: $position, data: $itemData")
        return true;
    }
}
