/*
 * Pairs an Action with two optional icon strings, business and logo.
 */
package com.miui.personalassistant.service.olympic.repository.bean

data class Logo(
        val action: Action,
        val businessIcon: String?,
        val logoIcon: String?
)
