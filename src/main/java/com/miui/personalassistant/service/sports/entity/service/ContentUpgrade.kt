/*
 * Wraps an optional button whose only field is its nullable text.
 */
package com.miui.personalassistant.service.sports.entity.service

data class ContentUpgrade(
    var button: UpgradeButton?
) {
    data class UpgradeButton(
        var buttonContent: String?
    )
}
