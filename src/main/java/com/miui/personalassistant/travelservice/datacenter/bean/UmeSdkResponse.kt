/*
 * Holds a nullable travel card list that outside code can read but only this class can set.
 */
package com.miui.personalassistant.travelservice.datacenter.bean

class UmeSdkResponse {

    var mobileCardInfoList: List<UmeTravelInfo>? = null
        private set
}
