/*
 * Runs the optional delegate click first, then reports its fixed area to the card in
 * TravelCardView.currentCardRef, cast to TravelCardClickListener; a null reference or card skips
 * reporting.
 */
package app.travelcard

import android.view.View
import com.miui.personalassistant.homepage.travel.track.TravelCardClickArea
import com.miui.personalassistant.homepage.travel.view.TravelCardView

class TravelCardClickWrapper(
    val mDelegate: View.OnClickListener?,
    val mArea: TravelCardClickArea
) : View.OnClickListener {
    override fun onClick(v: View?) {
        mDelegate?.onClick(v)
        val listener: TravelCardClickListener? =
            TravelCardView.currentCardRef?.get() as TravelCardClickListener?

        listener?.onAreaClicked(mArea)
    }
}
