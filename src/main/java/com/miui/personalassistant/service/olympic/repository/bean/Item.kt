/*
 * Holds one ranking row: country name, rank, and gold, silver, copper and sum values, all as
 * strings.
 */
package com.miui.personalassistant.service.olympic.repository.bean

data class Item(
        val copper: String?,
        val countryName: String?,
        val gold: String?,
        val rank: String?,
        val silver: String?,
        val sum: String?,
        val isEmpty: Boolean = false
) {
    companion object {
        /**
         * Each access builds a new placeholder row: dashes for counts, blank rank and name,
         * isEmpty true.
         */
        val emptyItem: Item
            get() = Item(copper = "--", countryName = "", gold = "--", rank = "", silver = "--", sum = "--", isEmpty = true)
    }
}
