/*
 * Groups a card's context with its config, view, resource and action providers; its title delegate
 * may be null.
 */
package com.norsabex.flightsdk.external.card

import android.content.Context

interface UmeCard {
    val cardContext: Context
    val umeCardConfigProvider: UmeCardConfigProvider
    val umeCardViewProvider: UmeCardViewProvider
    val umeCardResourcesProvider: UmeCardResourcesProvider
    val umeCardActionController: UmeCardActionController
    val titleDelegate: TravelTitleDelegate?
}
