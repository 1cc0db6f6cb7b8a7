/*
 * Builds requests for the dorvovex service and fills headers that identify the device and account.
 * createRequest returns a new request on each call: it reads the build number and client version
 * out of the device user agent and adds them to the prebuilt flags and fixed debug switches.
 * fillHeaders writes four identity headers into a map the caller owns.
 */
package app.dorvovex

import app.zalneza.util.ZalneZaRequestUtils
import com.miui.personalassistant.PAApplication
import com.miui.personalassistant.service.zalneza.dorvovex.comm.ClientDorvovexRequest
import com.miui.personalassistant.utils.AppLogger
import com.miui.personalassistant.utils.DeviceIds
import com.miui.personalassistant.utils.DeviceUtils
import com.miui.personalassistant.utils.XiaomiAccountUtil

object DorvovexRequestFactory {

    fun createRequest(): ClientDorvovexRequest {
        val reqExtras = mutableMapOf<String, String>()
        val filteredExtras = HashMap<String, String>()

        val clientDorvovexRequest = ClientDorvovexRequest().also {
            it.setDebugMode(false)
            it.putKvParams(ZalneZaRequestUtils.prebuiltFlags)

            // The pattern's second group captures the digits right after "Build/", so a user agent
            // containing "Build/123 " gives "123"; a null or empty match is sent as "-1".
            val buildNum = ZalneZaRequestUtils.matchSecondGroup(
                "(.*)Build/(\\d+)(.*)",
                DeviceUtils.getUserAgent(PAApplication.instance)
            )
            it.putKvParams("build_no", if (!buildNum.isNullOrEmpty()) buildNum else "-1")

            // The lazy second group takes the text between "MIAI/" and the following " Build", so
            // "MIAI/5.2 Build/9" gives "5.2"; no match is sent as an empty string.
            val ver = ZalneZaRequestUtils.matchSecondGroup(
                "(.*)MIAI/(.*?) Build(.*)",
                DeviceUtils.getUserAgent(PAApplication.instance)
            )
            it.putKvParams("client_version", if (ver.isNullOrEmpty()) "" else ver)

            // Keys containing '.' are not accepted as kv params
            for (entry in reqExtras) {
                if (entry.key.indexOf(".") >= 0) {
                    AppLogger.logInfo(
                        "ZalneZa_RequestUtils",
                        "key:{} has special char:'.', drop it!",
                        entry.key
                    )
                    continue
                }
                filteredExtras[entry.key] = entry.value
            }
            it.putKvParams(filteredExtras)
            // These string flags repeat the false debug setting already passed to setDebugMode.
            it.putKvParams("clientIsDebugMode", "false")
            it.putKvParams("clientIsDataAnnotationMode", "false")
            it.setDorvovexSdkVersion("1.8.0.1")
        }
        return clientDorvovexRequest
    }

    fun fillHeaders(headers: HashMap<String, String>) {
        // Values are read from the application instance on every call; existing entries under
        // these four keys are replaced and other entries are kept.
        val deviceId = DeviceIds.getDeviceId(PAApplication.instance)
        val userId = XiaomiAccountUtil.getXiaomiAccountName(PAApplication.instance)
        val userAgent = DeviceUtils.getUserAgent(PAApplication.instance)
        headers["device-id"] = deviceId
        headers["app-id"] = "YOUR_APP_ID"
        headers["user-agent"] = userAgent
        headers["user-id"] = userId
    }
}
