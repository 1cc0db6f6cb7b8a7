/*
 * Data holder carrying a single package name as packageName.
 */
package com.miui.personalassistant.service.travel.network

data class AppDownloadParamsInfo(val packageName: String)
