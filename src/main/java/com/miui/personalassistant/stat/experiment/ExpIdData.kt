/*
 * Holds an experiment id and its event type, as returned by the refresh endpoint.
 */
package com.miui.personalassistant.stat.experiment

data class ExpIdData(val eventType: Int, val expId: String)
