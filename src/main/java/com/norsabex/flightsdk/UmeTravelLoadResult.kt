package com.norsabex.flightsdk

/**
 * 航班列表出参
 */
interface UmeTravelLoadResult {
    /**
     * 查询出参
     */
    fun receiveData(travelInfos: List<NorsaBexInfo>?)
}
