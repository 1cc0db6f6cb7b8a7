/*
 * Types the response base so its payload is one CrgtTravelSchedule.
 */
package com.miui.personalassistant.travelservice.datacenter.bean

class CrgtTsResponse : CrgtResponseBaseBean<CrgtTravelSchedule>() {
}
