/*
 * Runs one of two deferred actions chosen by kind: 0 builds a CpUmeBindHelper from the Application
 * arg and the owner view model's download helper, any other kind sets the BooleanRef arg true and
 * then calls owner.
 */
package com.miui.personalassistant.service.travel.viewmodel

import android.app.Application
import com.miui.personalassistant.service.travel.util.bind.CpUmeBindHelper
import kotlin.jvm.internal.Ref

class CpBindDeferredAction(
    private val kind: Int,
    private val arg: Any?,
    private val owner: Any?,
) : () -> Any? {
    override fun invoke(): Any? {
        return when (kind) {
            0 -> CpUmeBindHelper(
                arg as Application,
                (owner as TravelCpBindViewModel).appDownloadHelper
            )
            else -> {
                (arg as Ref.BooleanRef).element = true
                (owner as () -> Unit).invoke()
            }
        }
    }
}
