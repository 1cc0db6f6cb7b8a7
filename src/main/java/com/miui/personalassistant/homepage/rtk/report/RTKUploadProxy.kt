/*
 * Builds JSON records of click or exposure counts for widget items, and holds one shared Retrofit
 * upload service and callback used to send them. A single lazily created instance keeps the
 * service, which callers assign before enqueueing calls. The callback only logs the outcome and
 * treats any unsuccessful response as a failure.
 */
package com.miui.personalassistant.homepage.rtk.report

import android.util.Log
import api.RtkUploadService
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.miui.personalassistant.utils.DebugLog
import com.miui.personalassistant.widget.entity.ItemInfo
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class RTKUploadProxy {
    enum class Event {
        CLICK,
        EXPOSURE,
    }

    companion object {

        @Volatile
        private var sInstance: RTKUploadProxy? = null

        fun getInstance(): RTKUploadProxy {
            if (sInstance == null) {
                synchronized(this) {
                    if (sInstance == null) {
                        sInstance = RTKUploadProxy()
                    }
                }
            }

            return sInstance!!
        }

        /**
         * Example: CLICK yields expNum 0 and clickNum 1, EXPOSURE yields 1 and 0; each item adds
         * one entry to "info", so an empty list gives {"info":[]}.
         */
        fun buildUploadInfo(list: List<ItemInfo>, event: Event): JsonObject {
            val uploadInfo = JsonObject()
            val info = JsonArray()
            // The array is attached before it is filled, and entries added later still appear
            // because the object holds the same array.
            uploadInfo.add("info", info)
            val expNum = if (event == Event.CLICK) 0 else 1
            val clickNum = if (event == Event.EXPOSURE) 0 else 1
            for (item in list) {
                val infoItem = JsonObject()
                infoItem.addProperty("expNum", expNum)
                infoItem.addProperty("clickNum", clickNum)

                // originWidgetId 无效时退回使用 widgetId
                val targetWidgetId = if (item.originWidgetId > 0) item.originWidgetId else item.getWidgetId()
                infoItem.addProperty("originWidgetId", targetWidgetId)
                infoItem.addProperty("implUniqueCode", item.implUniqueCode)
                info.add(infoItem)
            }
            return uploadInfo
        }
    }

    val uploadCallback: UploadCallback = UploadCallback()
    var uploadService: RtkUploadService? = null

    class UploadCallback : Callback<Any> {
        override fun onFailure(
            call: Call<Any>,
            t: Throwable,
        ) {
            Log.e("RTKUploadProxy", "rtk upload info error,", t)
        }

        override fun onResponse(
            call: Call<Any>,
            response: Response<Any>,
        ) {
            if (response.isSuccessful) {
                DebugLog.logDebug("RTKUploadProxy", "rtk upload info success")
                return
            }
            // Unsuccessful HTTP responses are routed into onFailure so they are logged at error
            // level with a made-up exception.
            onFailure(call, Exception("rtk upload info fail"))
        }
    }
}
