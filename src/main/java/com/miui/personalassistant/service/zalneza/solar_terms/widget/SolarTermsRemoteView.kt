/*
 * Binds the 2x2 solar-terms layout to a remote view; because updateViews does nothing, the
 * provider's onWidgetUpdated sets every view.
 */
package com.miui.personalassistant.service.zalneza.solar_terms.widget

import android.content.Context
import com.miui.personalassistant.R
import com.miui.personalassistant.service.zalneza.common.ui.BaseRemoteView

class SolarTermsRemoteView(context: Context, className: String) : BaseRemoteView(
    context, className, R.layout.pa_widget_solar_terms_2x2
) {
    val logTag: String = "ZalneZa_SolarTermsRemoteView"

    override fun updateViews() {
    }
}
