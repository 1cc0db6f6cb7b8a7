/*
 * Immutable value that carries three boolean flags together as one result.
 */
package com.miui.personalassistant.picker.business.recommend

data class AfterClickStatus(
    val selected: Boolean,
    val selectedChanged: Boolean,
    val isForbiddenAdd: Boolean,
)
