/*
 * Declares readers for trip status, departure gap in seconds, health status and business from data
 * of type T.
 */
package com.norsabex.flightsdk.external.notification

interface NotificationStatusParser<T> {
    fun requireTripStatus(data: T): Int

    fun requireDeptActTimeGapSec(data: T): Long

    fun requireHealthyStatus(data: T): Int

    fun requireBusiness(data:T):String
}
