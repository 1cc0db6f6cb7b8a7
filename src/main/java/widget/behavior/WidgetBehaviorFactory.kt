/*
 * Entry point for adding a picker item. handle validates the shared params once, then picks a
 * fresh behavior by itemType and delegates to it. Any failed check only logs and adds nothing.
 */
package widget.behavior

import android.util.Log

class WidgetBehaviorFactory: WidgetBehavior() {
    companion object {
        private const val TAG = "WidgetBehavior.Factory"
    }

    /**
     * Activity state, behaviorTo and previewView are validated once here, before dispatching to a
     * type-specific behavior.
     */
    // PickerInteractUtils hands the params over through handle.
    fun handle(params: BehaviorParams) = addWidget(params)

    override fun addWidget(params: BehaviorParams) {
        val pickerActivity = params.pickerActivity
        if (pickerActivity == null) {
            Log.w("WidgetBehavior", "missing key param: pickerActivity")
            return
        }
        if (pickerActivity.isFinishing || pickerActivity.isDestroyed) {
            Log.w("WidgetBehavior", "illegal state: pickerActivity is destroyed")
            return
        }

        // Only openSource 1 or 2 passes; for example, 0 or 3 is rejected here.
        if (params.openSource != 1 && params.openSource != 2) {
            Log.w("WidgetBehavior", "illegal key param: behaviorTo")
            return
        }

        if (params.preview == null) {
            Log.w("WidgetBehavior", "missing key param: previewView")
            return
        }

        val itemType = params.itemType
        val widgetBehavior = when (itemType) {
            1 -> {
                AppWidgetBehavior()
            }

            2 -> {
                MaMlBehavior()
            }

            5 -> {
                ShortcutBehavior()
            }

            else -> {
                // 其他展示类型均不支持，如有Native类型的话也不给支持咯
                null
            }
        }

        // Any other itemType yields null; for example, 3 logs an error and the call returns
        // without adding anything.
        if (widgetBehavior == null) {
            Log.e(TAG, "createWidgetBehavior: itemType not support \$$itemType")
        }

        // A new behavior is created on each call and none of these behaviors keeps state, so
        // nothing carries over between adds.
        widgetBehavior?.addWidget(params)
    }
}
