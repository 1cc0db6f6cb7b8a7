/*
 * Wraps a list of Item rows; the list itself may be null.
 */
package com.miui.personalassistant.service.olympic.repository.bean

data class Content(
        val items: List<Item>?
)
