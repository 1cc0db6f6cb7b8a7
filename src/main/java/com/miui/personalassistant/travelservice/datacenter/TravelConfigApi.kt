/*
 * Retrofit service with two suspend POST calls that send no body, one returning the travel service
 * config and one the card config.
 */
package com.miui.personalassistant.travelservice.datacenter

import com.miui.personalassistant.travelservice.datacenter.bean.TravelAssistantConfig
import com.miui.personalassistant.travelservice.datacenter.bean.TravelServiceConfig
import retrofit2.http.POST

interface TravelConfigApi {
    @POST("/cpa/travel/config")
    suspend fun fetchTravelConfig(): TravelServiceConfig

    @POST("/cpa/travel/cardConfig")
    suspend fun fetchCardConfig(): TravelAssistantConfig
}
