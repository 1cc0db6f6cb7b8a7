/*
 * Applies a permission result to the shared delegate and shows the card content when the
 * permission becomes granted.
 */
package app.recommend

import android.view.View
import androidx.core.util.Consumer
import app.recommend.RTKAndRecDisplayController

internal class RecommendPermissionListener(
    private val delegate: RecommendPermissionDelegate,
) : Consumer<Any> {
    override fun accept(result: Any) {
        // A result that is not a Boolean throws ClassCastException.
        val granted = result as Boolean
        if (granted != delegate.permissionGranted) {
            delegate.permissionGranted = granted
            // Unlike refreshPermissionState, a change to denied only updates the flag and leaves
            // the views as they are.
            if (granted) {
                val card = delegate.recommendCard
                if (card != null) {
                    if (!card.hasGetData) {
                        delegate.cardDataCallback?.let { (it as RTKAndRecDisplayController).controlDisplay(false) }
                    }
                    delegate.contentGroup?.visibility = View.VISIBLE
                    delegate.contentLayout?.visibility = View.VISIBLE
                    delegate.placeholderLayout?.visibility = View.GONE
                }
            }
        }
    }
}
