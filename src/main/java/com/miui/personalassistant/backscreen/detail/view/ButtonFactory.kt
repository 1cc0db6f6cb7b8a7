/*
 * A zero-argument callback whose result depends on kind: kind 0 builds a BackScreenOperationButton
 * from the fragment's context, and any other kind logs an error and clears a boolean flag,
 * returning Unit. owner must have the type that kind expects, or the cast throws
 * ClassCastException.
 */
package com.miui.personalassistant.backscreen.detail.view

import android.util.Log
import kotlin.jvm.internal.Ref

/**
 * 无参回调：kind 0 为详情页创建操作按钮，其余记录行程重新校验失败并重置标记。
 */
internal class ButtonFactory(
    private val owner: Any,
    private val kind: Int,
) : () -> Any {

    override fun invoke(): Any {
        return when (kind) {
            0 -> BackScreenOperationButton((owner as BackScreenDetailFragment).requireContext())
            else -> {
                Log.e(
                    "travelService_ManualDataManager",
                    "saveManualTravelInfo recheck travel from server error"
                )
                (owner as Ref.BooleanRef).element = false
                Unit
            }
        }
    }
}
