/*
 * Holds an optional web page URL that Button and Logo point to.
 */
package com.miui.personalassistant.service.olympic.repository.bean

data class Action(
        val h5Url: String?
)
