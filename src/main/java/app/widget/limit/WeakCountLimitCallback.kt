/*
 * Forwards a result to a weakly held callback and then unregisters itself from CountLimitStrategy,
 * so it is delivered once and does not keep its target alive.
 */
package app.widget.limit

import com.miui.personalassistant.picker.repository.response.CountLimitResponse
import java.lang.ref.WeakReference

/**
 * 使用弱引用用于接收小部件数量限制策略回调
 */
class WeakCountLimitCallback : CountLimitCallback {
    lateinit var callbackRef: WeakReference<CountLimitCallback>

    override fun onCountLimitComplete(
        result: LimitResult?,
        response: CountLimitResponse?,
        widgetCounts: WidgetCounts?
    ): Unit {
        callbackRef.get()?.onCountLimitComplete(result, response, widgetCounts)
        // 回调后移除自身
        CountLimitStrategy.removeCallback(this)
    }
}
