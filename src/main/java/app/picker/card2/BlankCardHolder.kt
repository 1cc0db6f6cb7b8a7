/*
 * Fallback holder for unsupported card types: shouldLoad reports false, every data value passes
 * validation, and binding only logs the position and data, then reports success.
 */
package app.picker.card2

import android.util.Log
import android.view.View
import app.picker.card3.RecyclerItemHolder

class BlankCardHolder<T, E>(
    itemView: View,
) : RecyclerItemHolder<T, E>(itemView) {

    override fun shouldLoad(): Boolean {
        return false
    }

    override fun isViewHolderValid(data: T, position: Int): Boolean {
        return true
    }

    override fun onViewHolderBind(data: T, position: Int): Boolean {
        Log.e("Card.Blank", "unsupported card type: " +
            "{position: $position, data: $data")
        return true
    }
}
