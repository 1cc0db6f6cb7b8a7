/*
 * Wraps one nullable text value used as the button's content.
 */
package com.miui.personalassistant.service.sports.entity.match

data class SportsButton(
    var buttonContent: String?
)
