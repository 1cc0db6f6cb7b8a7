/*
 * Holds a jump target: optional app package and link, plus a required type.
 */
package com.miui.personalassistant.service.express.bean

data class SendJumpUrl(
        val appPackage: String?,
        val cpDpLink: String?,
        val type: String)
