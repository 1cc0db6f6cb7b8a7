/*
 * Declares a single delete action; implementers define its Boolean result.
 */
package com.norsabex.flightsdk.internal

interface UmeDeleteAchieve {

    fun delete():Boolean
}
