/*
 * Pairs a required display name with the Action it triggers.
 */
package com.miui.personalassistant.service.olympic.repository.bean

data class Button(
        val action: Action,
        val name: String,
)
