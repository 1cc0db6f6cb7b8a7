package com.miui.personalassistant.travelservice.card

/**
 * The card's way to make sure the flight app is there before one of its pages is opened.
 */
interface TravelPackageHelper {
    /** Starts the flight app's download when it is missing; true once the app is installed. */
    suspend fun startAppDownload(): Boolean
}
