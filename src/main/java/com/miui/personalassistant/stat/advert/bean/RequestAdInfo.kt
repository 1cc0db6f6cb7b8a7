/*
 * Carries the client's IP address, user agent and screen size, each read once when an instance is
 * constructed.
 */
package com.miui.personalassistant.stat.advert.bean

import com.miui.personalassistant.PAApplication
import com.miui.personalassistant.utils.DeviceUtils2
import com.miui.personalassistant.utils.NetworkUtils2

open class RequestAdInfo {
    var ip: String? = NetworkUtils2.getIpAddress(PAApplication.instance)
    var ua: String = NetworkUtils2.getUserAgent()
    var screenWidth: Int = DeviceUtils2.getScreenWidth()
    var screenHeight: Int = DeviceUtils2.getScreenHeight()
}
