/*
 * Converts PaAppFunctionResult to and from v_2, and both directions use the class's
 * fully-qualified name as the spec id. The keys "success" and "resultJson" must match in both
 * methods, or a round trip loses fields.
 */
package com.miui.personalassistant.ai.appfunction

import androidx.annotation.RequiresApi
import androidx.appfunctions.internal.d_2
import androidx.appfunctions.n_2
import androidx.appfunctions.v_2
import androidx.appfunctions.z_2

@RequiresApi
internal class `$PaAppFunctionResultFactory` : d_2<PaAppFunctionResult> {

    override fun fromAppFunctionData(
        appFunctionData: v_2
    ): PaAppFunctionResult {
        val dataCopy = getAppFunctionDataWithSpec(
            appFunctionData,
            "com.miui.personalassistant.ai.appfunction.PaAppFunctionResult"
        )
        // If either key yields null, IllegalStateException "Required value was null." is thrown,
        // so both fields are required when reading.
        val success: Boolean = dataCopy.e("success") ?: throw IllegalStateException(
            "Required value was null."
        )
        val resultJson: String = dataCopy.p("resultJson") ?: throw IllegalStateException(
            "Required value was null."
        )
        return PaAppFunctionResult(success, resultJson)
    }

    override fun toAppFunctionData(
        appFunctionSerializable: PaAppFunctionResult
    ): v_2 {
        val appFunctionDataBuilder = getAppFunctionDataBuilder(
            "com.miui.personalassistant.ai.appfunction.PaAppFunctionResult"
        )
        val success: Boolean = appFunctionSerializable.success
        // Validate the property against the builder's spec when one is present
        val spec: z_2? = appFunctionDataBuilder.b
        if (spec != null) {
            spec.i("success", kotlin.Boolean::class.java, false, success)
        }
        // success is passed as a one-element boolean array under the same key that
        // fromAppFunctionData reads.
        n_2.a(appFunctionDataBuilder.c, "success", booleanArrayOf(success))
        val resultJson: String = appFunctionSerializable.resultJson
        appFunctionDataBuilder.e("resultJson", resultJson)
        return appFunctionDataBuilder.a()
    }
}
