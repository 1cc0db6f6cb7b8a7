/*
 * Holds the tracking strategy string carried with an advert's parameters.
 */
package com.miui.personalassistant.stat.advert.bean

data class AdParams(var trackingStrategy: String? = null)
