/*
 * Pairs a service entry with a nullable failure reason; as a data class it compares by both
 * values.
 */
package com.miui.personalassistant.service.servicedelivery.repository

import com.miui.miuiwidget.servicedelivery.bean.IntentServiceInfo

data class ServiceCardFilterResult (
    val intentServiceInfo: IntentServiceInfo,
    val failReason: String?
    )
