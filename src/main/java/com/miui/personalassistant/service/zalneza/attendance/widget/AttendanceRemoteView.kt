/*
 * Builds the 2x2 attendance widget's remote view on the shared base remote view. It keeps a set of
 * fixed package-name strings for other apps, and on each view update it sets the attendance
 * image's accessibility content description from a string resource.
 */
package com.miui.personalassistant.service.zalneza.attendance.widget

import android.content.Context
import com.miui.personalassistant.R
import com.miui.personalassistant.service.zalneza.common.ui.BaseRemoteView

class AttendanceRemoteView(
    context: Context,
    className: String,
) : BaseRemoteView(context, className, R.layout.pa_widget_attendance_2x2) {

    /**
     * Each package-name constant is a plain fixed string and carries no logic of its own.
     */
    val dingTalkPackage: String = "com.alibaba.android.rimet"

    val larkPackage: String = "com.ss.android.lark"

    val weComPackage: String = "com.tencent.wework"

    val weaverPackage: String = "com.weaver.emobile7"

    val taurusPackage: String = "com.alibaba.taurus.zhejiang"

    val kingdeePackage: String = "com.kdweibo.client"

    val seeyonPackage: String = "com.seeyon.cmp"

    val weComLocalPackage: String = "com.tencent.weworklocal"

    val welinkPackage: String = "com.huawei.welink"

    override fun updateViews() {
        setContentDescriptionRes(
            R.id.ivAttendance,
            R.string.pa_widget_attendance_button_description
        )
    }

    companion object {
        const val TAG = "ZalneZa_SmallAttendanceWidgetProvider"
    }
}
