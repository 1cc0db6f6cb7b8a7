/*
 * Binds the scan widget to the 2x2 layout and labels its four icons, for accessibility, as WeChat
 * scan, WeChat pay, Alipay scan and Alipay pay, matching request codes 1502 to 1505 in the
 * provider.
 */
package com.miui.personalassistant.service.zalneza.scan.widget

import android.content.Context
import com.miui.personalassistant.R
import com.miui.personalassistant.service.zalneza.common.ui.BaseRemoteView

class ScanRemoteView(context: Context, className: String) :
    BaseRemoteView(context, className, R.layout.pa_widget_scan_2x2) {

    override val enabled = true

    override fun updateViews() {
        setContentDescriptionRes(R.id.ivOne, R.string.pa_widget_scan_wx_description)
        setContentDescriptionRes(R.id.ivTwo, R.string.pa_widget_pay_wx_description)
        setContentDescriptionRes(R.id.ivThree, R.string.pa_widget_scan_ali_description)
        setContentDescriptionRes(R.id.ivFour, R.string.pa_widget_pay_ali_description)
    }
}
