/*
 * Receives the TravelCardClickArea a user tapped on a travel card.
 */
package app.travelcard

import com.miui.personalassistant.homepage.travel.track.TravelCardClickArea

interface TravelCardClickListener {
    fun onAreaClicked(area: TravelCardClickArea)
}
