/*
 * Builds a ClientDorvovexRequest with debug mode off and the default headers from
 * ZalneZaRequestUtils. It adds a build number and client version taken from the device user agent
 * by regex, then fixed flag params and an SDK version string. putHeaders separately fills a map
 * that the caller passes in with identity headers, and createRequest does not call it.
 */
package app.dorvovex.request

import app.zalneza.schedule.ZalneZaRequestUtils
import com.miui.personalassistant.PAApplication
import com.miui.personalassistant.service.zalneza.dorvovex.comm.ClientDorvovexRequest
import com.miui.personalassistant.utils.AppLog2
import com.miui.personalassistant.utils.DeviceUtils2
import com.miui.personalassistant.utils.IdentifierHelper
import com.miui.personalassistant.utils.XiaomiAccountUtil

object DorvovexRequests {


    fun createRequest(): ClientDorvovexRequest {
        //通用参数
        val kvParamHashMap = ZalneZaRequestUtils.defaultHeaders
        val clientRequest = ClientDorvovexRequest()
        clientRequest.setDebugMode(false)
        clientRequest.putKvParams(kvParamHashMap)

        val buildNo = ZalneZaRequestUtils.extractGroup(
            "(.*)Build/(\\d+)(.*)", DeviceUtils2.getUserAgent(
                PAApplication.sInstance
            )
        )
        // When extractGroup returns null or an empty string, build_no falls back to "-1".
        clientRequest.putKvParams("build_no",  if (buildNo != null && buildNo.isNotEmpty()) buildNo else "-1")

        val clientVersion = ZalneZaRequestUtils.extractGroup(
            "(.*)MIAI/(.*?) Build(.*)", DeviceUtils2.getUserAgent(
                PAApplication.sInstance
            )
        )
        // client_version becomes an empty string when the user agent has no MIAI/ version before "
        // Build".
        clientRequest.putKvParams(
            "client_version", clientVersion ?: ""
        )

        // kv-params
        val kvParamsMap = HashMap<String, String>()
        val kvParamHashMap2 = HashMap<String, String>()
        val entrySet = kvParamHashMap2.entries
        // Copies each entry of kvParamHashMap2 into kvParamsMap, except keys containing '.', which
        // are logged and skipped.
        for (entry in entrySet) {
            val key = entry.key
            val value = entry.value
            if (key != null && key.indexOf(".") >= 0) {
                AppLog2.infoLog(
                     "ZalneZa_RequestUtils", "key:{} has special char:'.', drop it!", key
                )
                continue
            }
            kvParamsMap[key] = value
        }
        clientRequest.putKvParams(kvParamsMap)

        clientRequest.putKvParams("clientIsDebugMode", "false")
        clientRequest.putKvParams("clientIsDataAnnotationMode", "false")
        clientRequest.setDorvovexSdkVersion("1.8.0.1")


        return clientRequest
    }

    /**
     * Writes four entries into the caller's map and overwrites any existing values under the same
     * keys; the OAID is stored under device-id.
     */
    fun putHeaders(kvParamsMap: HashMap<String, String>) {
        val imei =
            IdentifierHelper.getOaid(
                PAApplication.sInstance
            )
        val xiaomiId =
            XiaomiAccountUtil.getXiaomiAccountName(
                PAApplication.sInstance
            )
        val userAgent =
            DeviceUtils2.getUserAgent(
                PAApplication.sInstance
            )

        /** device-id  */
        kvParamsMap["device-id"] = imei
        /** app-id  */
        kvParamsMap["app-id"] = "YOUR_APP_ID"
        /** user-agent  */
        kvParamsMap["user-agent"] = userAgent
        /** user-id  */
        kvParamsMap["user-id"] = xiaomiId
    }

}
