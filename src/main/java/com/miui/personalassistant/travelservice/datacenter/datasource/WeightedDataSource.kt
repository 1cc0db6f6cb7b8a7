/*
 * Abstract base for sources that read and assign a float weight for each travel record.
 */
package com.miui.personalassistant.travelservice.datacenter.datasource

abstract class WeightedDataSource {
    constructor()

    constructor(ignored: Int)

    abstract fun getWeight(travel: Any?): Float

    abstract fun setWeight(travel: Any?, weight: Float)
}
