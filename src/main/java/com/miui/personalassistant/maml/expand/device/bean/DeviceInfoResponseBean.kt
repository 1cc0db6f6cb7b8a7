/*
 * Groups a toggle string, a BasicItem list and a Mishop, all nullable.
 */
package com.miui.personalassistant.maml.expand.device.bean

data class DeviceInfoResponseBean (
        var BasicInfoToggle: String?,
        var BasicItems: List<BasicItem>?,
        var Mishop: Mishop?
)
