// Stand-in for the cloud-config SDK's StackTraceUtil (com.xiaomi.cloudconfigsdk.util), the part the tree lacks: an exception and its stack as a JSON string for the log.
package com.xiaomi.cloudconfigsdk.util

import org.json.JSONArray
import org.json.JSONObject

object StackTraceUtil {
    @JvmStatic
    fun getStackTraceJsonString(t: Throwable?): String {
        if (t == null) {
            return "{}"
        }
        val frames = JSONArray()
        for (element in t.stackTrace) {
            frames.put(element.toString())
        }
        val json = JSONObject()
        json.put("exception", t.javaClass.name)
        json.put("message", t.message ?: "")
        json.put("stack", frames)
        t.cause?.let { json.put("cause", it.toString()) }
        return json.toString()
    }
}
