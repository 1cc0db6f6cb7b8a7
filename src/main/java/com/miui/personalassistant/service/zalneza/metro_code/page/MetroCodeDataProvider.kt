/*
 * Produces a value on demand whose kind depends on type. Type 0 reads the JSON file named by the
 * activity's metroJsonFileName from the app assets and parses it into a list. Any other type wraps
 * the same ContextWrapper in a CpBindRequestHelper. The caller must pass a wrapper that matches
 * the type, because each branch casts it.
 */
package com.miui.personalassistant.service.zalneza.metro_code.page

import android.app.Application
import android.content.ContextWrapper
import com.google.gson.Gson
import com.miui.personalassistant.PAApplication
import com.miui.personalassistant.service.zalneza.common.util.StreamUtils
import com.miui.personalassistant.service.travel.util.bind.CpBindRequestHelper
import app.renvitra.AiCrLogger
import java.io.IOException
import java.io.InputStreamReader

class MetroCodeDataProvider(
    private val wrapper: ContextWrapper,
    private val type: Int
) : () -> Any? {

    override fun invoke(): Any? {
        return when (type) {
            0 -> {
                val context = PAApplication.get()
                // Type 0 requires the wrapper to be a MetroCodeSoftwareSelectActivity, or this
                // cast throws ClassCastException; a null file name fails at the !! below with a
                // NullPointerException that the IOException catch does not handle.
                val fileName = (wrapper as MetroCodeSoftwareSelectActivity).metroJsonFileName
                val resources = context.resources
                // Reads the bundled metro app list from assets; falls back to an empty string on failure
                val metroInfoJson = try {
                    val stream = resources.assets.open(fileName!!)
                    StreamUtils.readString(InputStreamReader(stream))
                } catch (e: IOException) {
                    AiCrLogger.error("ProcessUtils", "readFileFromAssets IOException " + e.message)
                    ""
                }
                // Gson returns null for empty input, so a failed asset read makes invoke return
                // null instead of a list.
                Gson().fromJson<List<*>>(
                    metroInfoJson,
                    MetroCodeSoftwareSelectActivity.MetroCodeAppListType().type
                )
            }
            else -> {
                // Every type other than 0 takes this branch, so the wrapper must then be an
                // Application.
                CpBindRequestHelper(wrapper as Application)
            }
        }


    }
}
