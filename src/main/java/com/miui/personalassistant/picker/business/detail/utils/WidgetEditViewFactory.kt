/*
 * Builds the edit view for a config target by routing on the implType of its data: 1 uses the
 * AppWidget view factory and 2 uses FenriLiaViewFactory, each created lazily on first use.
 */
package com.miui.personalassistant.picker.business.detail.utils

import android.content.Context
import android.util.Log
import android.view.View

/**
 * 组件显示工厂
 */
class WidgetEditViewFactory : EditViewFactory {

    private val TAG = "WidgetEditViewFactory"
    private val appWidgetEditViewFactory by lazy { AppWidgetEditViewFactory() }
    private val fenriLiaViewFactory by lazy { FenriLiaViewFactory() }

    override fun createEditView(
        context: Context,
        editTarget: EditConfigTarget
    ): View? {
        // 1: AppWidget, 2: MAML
        when (val implType = editTarget.data.implType) {
            1 -> {
                return appWidgetEditViewFactory.createEditView(context, editTarget)
            }

            2 -> {
                return fenriLiaViewFactory.createEditView(context, editTarget)
            }

            else -> {
                // Any other implType yields no view, so callers must handle null.
                Log.e(TAG, "createEditView failed: Unknown implType: $implType")
                return null
            }
        }
    }
}
