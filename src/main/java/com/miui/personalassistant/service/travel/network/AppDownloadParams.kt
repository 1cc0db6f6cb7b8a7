/*
 * Data holder that wraps one AppDownloadParamsInfo under the field info.
 */
package com.miui.personalassistant.service.travel.network

data class AppDownloadParams(val info: AppDownloadParamsInfo)
