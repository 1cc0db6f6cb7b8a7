/*
 * Carries a nullable app package, cpDpLink and type string together.
 */
package com.miui.personalassistant.service.express.bean

data class ThirdPartyUri(val appPackage: String?, val cpDpLink: String?, val type: String?)
