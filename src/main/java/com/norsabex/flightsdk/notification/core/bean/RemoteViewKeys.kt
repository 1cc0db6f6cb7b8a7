/*
 * Gathers string identifiers for the views of flight notification layouts, grouped as root,
 * business layouts, common texts and images, arrival fields and boarding fields.
 */
package com.norsabex.flightsdk.notification.core.bean

object RemoteViewKeys {

    // 全局布局
    const val root = "root_layout"

    // 业务布局
    const val layoutStatusInfo = "layout_status_info"
    const val infoLayout = "info_layout"
    const val timeLayout = "time_layout"
    const val deptLayout = "dept_layout"
    const val arrivalLayout = "arrival_layout"

    // 公共
    const val tvInfo = "tv_info"
    /**
     * The Kotlin names do not always match their strings, for example tvTakeoff is "tv_take_off"
     * and tvAvlTime is "tv_arrival_time", so search by string value when tracing a view.
     */
    const val tvLanding = "tv_landing"
    const val tvTakeoff = "tv_take_off"
    const val tvTravelNo = "tv_travel_no"
    const val tvStatus = "tv_status"

    const val ivLogo = "iv_logo"

    const val ivArrow = "iv_arrow"
    const val ivDivider = "iv_divider"

    const val tvDeptTime = "tv_dept_time"
    const val tvDeptPlanTime = "tv_dept_plan_time"
    const val tvDeptStation = "tv_dept_station"

    const val tvAvlTime = "tv_arrival_time"
    const val tvAvlStation = "tv_arrival_station"

    // 到达
    const val tvArrivalPlanTime = "tv_arrival_plan_time"

    const val tvAction = "tv_action"

    // 登机
    const val tvName = "tv_name"
    const val ivTravelType = "iv_travel_type"
    const val ivLeftPoints = "iv_left_points"
    const val ivRightPoints = "iv_right_points"

    /**
     * Belongs to the boarding group, like the four constants above it.
     */
    const val tvNextStation = "tv_next_station"
}
