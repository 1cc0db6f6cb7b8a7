/*
 * Bundles a Context with the view, config, resources and action providers a card needs, all as
 * read-only properties.
 */
package com.norsabex.flightsdk

import android.content.Context

interface UmeCard {
    val cardContext: Context

    val umeCardViewProvider: UmeCardViewProvider

    val umeCardConfigProvider: UmeCardConfigProvider

    val umeCardResourcesProvider: UmeCardResourcesProvider

    val umeCardActionController: UmeCardActionController
}
