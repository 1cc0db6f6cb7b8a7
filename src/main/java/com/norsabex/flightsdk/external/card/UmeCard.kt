package com.norsabex.flightsdk.external.card

import android.content.Context

/**
 * Entry point that hands out the context, providers, controller and optional title.
 */
interface UmeCard {
    fun getCardContext(): Context
    fun getUmeCardConfigProvider(): UmeCardConfigProvider
    fun getUmeCardViewProvider(): UmeCardViewProvider
    fun getUmeCardResourcesProvider(): UmeCardResourcesProvider
    fun getUmeCardActionController(): UmeCardActionController
    /**
     * Nullable, so a card may have no title delegate.
     */
    fun getTitleDelegate(): TravelTitleDelegate?
}
