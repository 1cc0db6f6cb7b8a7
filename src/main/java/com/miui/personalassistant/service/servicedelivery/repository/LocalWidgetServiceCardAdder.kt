/*
 * Builds one locally made service entry that points at a single app widget provider, and puts it
 * at the head of a service list. The entry is added only when the package and provider names are
 * both non-empty and the component has receiver meta-data. The check is open, so subclasses can
 * change what counts as valid while creation and insertion stay as they are.
 */
package com.miui.personalassistant.service.servicedelivery.repository

import android.content.ComponentName
import android.text.TextUtils
import android.util.Log
import com.miui.miuiwidget.servicedelivery.bean.IntentServiceInfo
import com.miui.miuiwidget.servicedelivery.bean.WidgetImplInfo
import com.miui.personalassistant.PAApplication
import com.miui.personalassistant.picker.util.AppWidgetUtil

open class LocalWidgetServiceCardAdder(
    private val appPackage: String,
    private val providerName: String
) : IAddLocalServiceCard {

    override fun addToList(intentServiceInfoList: ArrayList<IntentServiceInfo>) {
        if (!isValidCardInfo()) {
            Log.e(TAG, "providerName :$providerName  is no valid")
            return
        }
        // Index 0 puts the local entry ahead of every entry already in the list.
        intentServiceInfoList.add(0, createIntentServiceInfo())
    }

    override fun createIntentServiceInfo(): IntentServiceInfo {
        return IntentServiceInfo().apply {
            instanceId = providerName
            isFeedbackEnabled = false
            intentCardList = ArrayList()
            intentCardList.add(IntentServiceInfo.IntentCard().apply {
                implType = 1
                widgetImplInfo = WidgetImplInfo().apply {
                    widgetProviderName = providerName
                    // The qualified reference is needed because inside this apply block the bare
                    // name appPackage resolves to WidgetImplInfo's own property.
                    appPackage = this@LocalWidgetServiceCardAdder.appPackage
                }
            })
        }
    }

    open fun isValidCardInfo(): Boolean {
        return if (TextUtils.isEmpty(appPackage) || TextUtils.isEmpty(providerName)) {
            false
        } else {
            AppWidgetUtil.hasReceiverMetaData(
                PAApplication.get(),
                ComponentName(appPackage, providerName)
            )
        }
    }

    companion object {
        private const val TAG = "LocalWidgetServiceCardAdder"
    }
}
