/*
 * Declares a hook that turns an event, a data item and a timeout type into an optional Long
 * timeout.
 */
package com.norsabex.flightsdk.external.notification

interface NotificationConfigProcessor<T> {

  fun processTimeout(event: Int?, data: T, timeoutType: Int, def: Int): Long?
}
