/*
 * Parameter holder: info is required, apiversion defaults to 1, and only supportIntentService is
 * mutable.
 */
package com.miui.personalassistant.picker.business.list.bean

class PickerNavRequestParams (
    val apiversion: Int = 1,
    val info : Info,
    var supportIntentService : Boolean = false
)
