/*
 * Types the response base so its payload is a list of CrgtTravelSchedule.
 */
package com.miui.personalassistant.travelservice.datacenter.bean

class CrgtTsListResponse : CrgtResponseBaseBean<List<CrgtTravelSchedule>>() {
}
