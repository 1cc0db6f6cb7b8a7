package com.miui.personalassistant.service.zalneza.travel.page

/**
 * Names the travel page sends to AiReco: the function its cards are ranked under, the app action
 * that asks for travel data and the bubble type of a result that asks the user to update.
 */
object Constant {
    // The page's feature key (TravelFragment.getFeatureKey).
    const val TRAVEL_FUNCTION = "travel"

    const val APP_ACTION_QUERY_TRAVEL_DATA = "query_travel_data"

    // The top bubble type TravelFragment opens the travel info page for.
    const val TRAVEL_INFOS_USER_UPDATE_TYPE = "travel_infos_user_update"
}
