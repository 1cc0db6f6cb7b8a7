/*
 * Builds the edit view for an app widget detail page and writes its edit results back into the
 * response data. createEditView returns null unless the response has editConfig entries and the
 * target has a widget image view. Otherwise it sets up a PickerDetailEditWidgetContainer with the
 * unique code, the tracking parameters, the display view and the fragment scope. When the
 * container reports a change, the options are logged and merged into customEditOptions, then
 * checked for the widget switch key; for the calendar package this shows an opened or closed
 * toast.
 */
package com.miui.personalassistant.picker.business.detail.utils

import android.content.Context
import android.os.Bundle
import android.util.Log
import android.view.View
import picker.track2.BaseTrackParams
import com.miui.personalassistant.R
import com.miui.personalassistant.picker.business.detail.widget.AppWidgetEditCallback
import com.miui.personalassistant.picker.business.detail.widget.PickerDetailEditWidgetContainer
import com.miui.personalassistant.utils.ToastUtils

class AppWidgetEditViewFactory : EditViewFactory {

    private val TAG = "AppWidgetEditViewFactory"

    private val PACKAGE_CALENDAR = "com.android.calendar"
    private val OPTION_WIDGET_SWITCH = "widgetSwitch"

    // 基础埋码信息
    private val basicTrackParams: Map<String, Any> by lazy { BaseTrackParams().trackParams }

    /**
     * Logs each key and value under a title line; an empty bundle logs nothing, not even the
     * title.
     */
    private fun printBundle(bundle: Bundle, title: String) {
        val keySet = bundle.keySet()
        if (keySet.isNullOrEmpty()) {
            return
        }
        Log.i(TAG, title)
        keySet.forEach { key ->
            Log.i(TAG, "key: $key, value: ${bundle[key]}")
        }
    }

    private fun processEditChanged(context: Context, packageName: String?, bundle: Bundle) {
        if (packageName.isNullOrEmpty()) {
            Log.e(TAG, "processEditChanged failed: packageName is empty")
            return
        }
        // Only a bundle that carries the widgetSwitch key goes on; without this check getBoolean
        // would quietly read false and show the closed toast.
        if (!bundle.containsKey(OPTION_WIDGET_SWITCH)) {
            Log.e(TAG, "processEditChanged failed: $OPTION_WIDGET_SWITCH not edit")
            return
        }
        val switchOpen = bundle.getBoolean(OPTION_WIDGET_SWITCH)
        Log.i(TAG, "processEditChanged: package = $packageName, switchOpen = $switchOpen")
        // 日程小部件开关变化时，toast提示开启或关闭
        if (packageName == PACKAGE_CALENDAR) {
            if (switchOpen) {
                ToastUtils.showToastRes(R.string.pa_widget_edit_calendar_switch_opened_toast, context)
            } else {
                ToastUtils.showToastRes(R.string.pa_widget_edit_calendar_switch_closed_toast, context)
            }
        }
    }

    override fun createEditView(context: Context, editTarget: EditConfigTarget): View? {
        val editData = editTarget.data.widgetImplInfo?.editConfig
        if (editData.isNullOrEmpty()) {
            Log.w(TAG, "createEditView failed: editData is empty")
            return null
        }
        val editTargetView = editTarget.widgetImageView
        if (editTargetView == null) {
            Log.w(TAG, "createEditView failed: editTargetView = null")
            return null
        }
        val editView = PickerDetailEditWidgetContainer(context, editData)
        editView.setImplUniqueCode(editTarget.data.implUniqueCode)
        editView.setBasicTrackParams(basicTrackParams)
        editView.setDisplayView(editTargetView)
        editView.setEditCallback(object : AppWidgetEditCallback {
            override fun onAppWidgetEditChanged(options: Bundle) {
                printBundle(options, "------ app widget custom edit options -----")
                // Creates the bundle on the first change so later changes add to it: putAll keeps
                // earlier keys and overwrites repeated ones, e.g. a second widgetSwitch value
                // replaces the first. Nothing is stored while widgetImplInfo is null.
                if (editTarget.data.widgetImplInfo?.customEditOptions == null) {
                    editTarget.data.widgetImplInfo?.customEditOptions = Bundle()
                }
                editTarget.data.widgetImplInfo?.customEditOptions?.apply {
                    putAll(options)
                }
                // Reads the options of this change only, not the merged bundle, so a toast shows
                // only when this change carries the switch key.
                processEditChanged(context, editTarget.data.appPackage, options)
            }
        })
        editView.setScope(editTarget.basicFragment)
        return editView
    }
}
