/*
 * Response carrying a download link, which may be null.
 */
package com.miui.personalassistant.service.travel.network

data class TravelDownloadResponse(
    val downloadLink: String?
)
