/*
 * Carries share fields; only shareTitle can be reassigned after construction.
 */
package com.miui.personalassistant.picker.repository.response

data class ShareContentResponse(
    val shareH5Url: String?,
    val shareIcon: String?,
    val shareText: String?,
    var shareTitle: String?
)
