/*
 * Holds six mutable strings, each with a default, so the class can be built with no arguments.
 */
package com.miui.personalassistant.maml.expand.device.bean

data class DeviceInfoLocalBean(
    var phoneModel: String="",
    var screenSize: String="",
    var ram: String="",
    var cpu: String="",
    var batteryCapacity: String="",
    var resolution: String=""
)
