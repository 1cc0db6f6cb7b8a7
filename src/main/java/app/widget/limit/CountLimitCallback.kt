package app.widget.limit

import com.miui.personalassistant.picker.repository.response.CountLimitResponse

/**
 * 接收小部件数量限制策略回调
 */
interface CountLimitCallback {

    /**
     * 数量限制结果回调
     *
     * @param result 数量限制结果
     * @param response 数量限制策略信息
     * @param widgetCounts 本地小部件统计
     */
    fun onCountLimitComplete(
        result: LimitResult?,
        response: CountLimitResponse?,
        widgetCounts: WidgetCounts?
    )
}
