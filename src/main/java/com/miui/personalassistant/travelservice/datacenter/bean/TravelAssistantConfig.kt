/*
 * Models travel assistant configuration as immutable data: a top-level record of day counts plus
 * nested cards for first, holiday, incomplete, train and flight authorization prompts. All nested
 * fields have defaults, so partial instances can be built.
 */
package com.miui.personalassistant.travelservice.datacenter.bean

/**
 * Data model for Travel Assistant configuration.
 */
data class TravelAssistantConfig(
    val disappearDays: Int,
    val firstAuthCard: AuthCard,
    val holidayAuthCard: AuthCard,
    val trainUnAuthCard: ButtonText,
    val flightUnAuthCard: ButtonText,
    val disappearDaysInComplete: Int = 1,
    val inCompleteAuthCard: InCompleteAuthCard
) {
    /**
     * Its disappearDays defaults to -1, while the outer disappearDays has no default and must be
     * given.
     */
    data class AuthCard(
        val text: String = "",
        val imageUrl: String = "",
        val startTime: String = "",
        val endTime: String = "",
        val buttonText: String = "",
        val needDisplayCard: Boolean = false,
        val disappearDays: Int = -1,
        val cardType: Int = 0
    )

    data class ButtonText(
        val buttonText: String = ""
    )

    /**
     * Main cards carry a title, button and image URL, and secondary cards a title and summary,
     * each for train and flight.
     */
    data class InCompleteAuthCard(
        val mainCardTrainTitle: String = "",
        val mainCardFlightTitle: String = "",
        val mainCardTrainButton: String = "",
        val mainCardFlightButton: String = "",
        val mainCardTrainImageUrl: String = "",
        val mainCardFlightImageUrl: String = "",
        val secCardTrainTitle: String = "",
        val secCardFlightTitle: String = "",
        val secCardTrainSummary: String = "",
        val secCardFlightSummary: String = ""
    )
}
