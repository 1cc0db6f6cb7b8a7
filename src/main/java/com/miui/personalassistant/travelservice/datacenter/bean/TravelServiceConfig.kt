/*
 * Holds the travel-service configuration: refresh and request intervals, a train service time
 * window defaulting to 180 before and 10 after, train and flight button lists, travel app lists
 * and a binding guide day count. Each top-level field has a default, so missing values still build
 * an instance.
 */
package com.miui.personalassistant.travelservice.datacenter.bean

import java.util.Locale

data class TravelServiceConfig(
    val configRefreshInterval: Long = 0L,
    val dataRefreshInterval: Long = 0L,
    val pushMsgRequestInterval: Long = 0L,
    val trainRealTimeRequestInterval: Long = 0L,
    val trainServiceBeforeTime: Long = 180L,
    val trainServiceAfterTime: Long = 10L,
    val trainButton: List<TravelServiceItem>? = null,
    val trainButton12306: List<TrainService>? = null,
    val flightButton: List<TravelServiceItem>? = null,
    val travelAppList: List<String>? = null,
    val travelFlightAppList: List<String>? = null,
    val bindingGuideDisplayDays: Int = 0
) {
    data class TravelServiceItem(
        val index: Int = 0,
        val dpKey: String? = null,
        // 文言
        val text: Map<String, String>? = null,
        // H5 模式的 URL
        val h5Url: String? = null,
    ) : Comparable<TravelServiceItem> {
        /**
         * Looks up text by a language-country key from the default locale, such as "zh-CN";
         * returns null if text is null or lacks that exact key.
         */
        fun getServiceName(): String? {
            val locale = Locale.getDefault()
            return text?.get("${locale.language}-${locale.country}")
        }

        /**
         * Orders by index alone, so sorting follows index ascending, and items with equal index
         * compare as 0.
         */
        override fun compareTo(other: TravelServiceItem): Int {
            return index.compareTo(other.index)
        }
    }

    data class TrainService(
        val index: Int = 0,
        val services: List<TrainServiceItem>? = null,
    ) {

        data class TrainServiceItem(
            val serviceDisplayName: String = "",
            val serviceRealName: String = "",
            val conditions: List<String>
        )
    }
}
