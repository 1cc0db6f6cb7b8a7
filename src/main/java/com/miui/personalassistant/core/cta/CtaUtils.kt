package com.miui.personalassistant.core.cta

import android.content.Context

/**
 * The consent check under the name the trackers and widget updaters use; the state itself is
 * CtaDialogManager's.
 */
class CtaUtils {
    companion object {
        @JvmStatic
        fun isCtaAgreed(context: Context): Boolean = CtaDialogManager.isCtaAgreed(context)
    }
}
