/*
 * Subclasses BaseRemoteView, passing context, provider class name and layout id unchanged to its
 * constructor, and overrides updateViews with an empty body.
 */
package com.miui.personalassistant.service.zalneza.privacy.widget

import android.content.Context
import com.miui.personalassistant.service.zalneza.common.ui.BaseRemoteView

class PrivacyUpdateRemoteView(
    context: Context,
    providerClass: String,
    layoutId: Int
) : BaseRemoteView(context, providerClass, layoutId) {
    companion object {}

    override fun updateViews() {
    }

}
