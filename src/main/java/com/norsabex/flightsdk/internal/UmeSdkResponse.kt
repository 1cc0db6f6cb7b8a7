/*
 * Holds the card list of an SDK response; it is null until this class sets it.
 */
package com.norsabex.flightsdk.internal

class UmeSdkResponse {
    var mobileCardInfoList: List<NorsaBexInfo>? = null
        private set
}
