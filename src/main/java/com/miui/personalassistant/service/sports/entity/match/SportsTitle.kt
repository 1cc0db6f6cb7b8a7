/*
 * Holds optional title text and an optional nested Content whose main text is non-null.
 */
package com.miui.personalassistant.service.sports.entity.match

data class SportsTitle(
    var content: String?,
    var emptyContent: Content?
) {
    data class Content(
        var content: String,
        var secondContent: String?
    )
}
