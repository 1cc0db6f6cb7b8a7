/*
 * Upgrades an existing widget card into a service delivery card, with the replacement tracked per
 * widget class. The last segment of the class name becomes the suffix of a preference key that
 * marks a finished replacement. isUpgradeNeeded reports false once that key is true, or when
 * service delivery is not supported. notifyReplaceFinish sets the key only on success.
 * toServiceDeliveryItemInfo copies the old item's layout and source fields into a new item, then
 * stamps this app's own identity on it.
 */
package com.miui.personalassistant.service.servicedelivery

import com.miui.personalassistant.PAApplication
import com.miui.personalassistant.R
import com.miui.personalassistant.core.view.AssistContentView
import com.miui.personalassistant.homepage.utils.AbsWidgetCardUpgrade
import com.miui.personalassistant.service.servicedelivery.repository.ServiceDeliveryCapability
import com.miui.personalassistant.utils.AppLog
import com.miui.personalassistant.utils.PackageUtils2
import com.miui.personalassistant.utils.PreferenceUtils
import com.miui.personalassistant.widget.WidgetContainer
import com.miui.personalassistant.widget.entity.ItemInfo
import prefs.DataStoreWriter
import widget.StackIdGenerator
import widget.WidgetController2

class ServiceDeliveryWidgetUpgrade(
    classFlat: String, widgetController: WidgetController2,
    widgetContainer: WidgetContainer, contentView: AssistContentView?
) : AbsWidgetCardUpgrade(classFlat, widgetController, widgetContainer, contentView) {
    private var replaceKey: String? = null
    private val widgetContainer2: WidgetContainer

    init {
        widgetContainer2 = widgetContainer
        // For example, classFlat "a.b.Foo" yields replaceKey "Foo_", so the state key becomes
        // "service_delivery_replace_stateFoo_".
        val substringList = classFlat.split(".")
        if (substringList.isNotEmpty()) {
            // 取类名最后一段作为替换状态的 key 后缀
            replaceKey = "${substringList.last()}_"
        }
    }

    override fun toServiceDeliveryItemInfo(itemInfo: ItemInfo): ServiceDeliveryItemInfo {
        return ServiceDeliveryItemInfo().apply {
            // The new item gets a stack id whenever its id is not positive.
            if (this.id <= 0) {
                this.id = StackIdGenerator.nextStackId().toLong()
            }
            spanX = itemInfo.spanX
            spanY = itemInfo.spanY
            defaultSource = itemInfo.defaultSource
            addWay = itemInfo.addWay
            cellX = itemInfo.cellX
            cellY = itemInfo.cellY
            isMIUIWidget = itemInfo.isMIUIWidget
            pickerTrackId = itemInfo.pickerTrackId
            title = "智能提醒"
            addSource = itemInfo.addSource
            appPackageName = itemInfo.appPackageName
            appIconUrl = itemInfo.appIconUrl
            appVersionCode = itemInfo.appVersionCode
            appVersionName = itemInfo.appVersionName
            appPublisherName = itemInfo.appPublisherName
            appPrivacyUrl = itemInfo.appPrivacyUrl
            appPermissionUrl = itemInfo.appPermissionUrl
            lightPreviewUrl = itemInfo.lightPreviewUrl
            darkPreviewUrl = itemInfo.darkPreviewUrl
            implUniqueCode = itemInfo.implUniqueCode
            // Runs before the ad info copy, which writes into this.extension.
            createExpend()
            itemInfo.extension?.let { extension ->
                val adInfo = extension.adInfo
                // Only a non-null ad info is carried over from the old item's extension.
                if (adInfo != null) {
                    this.extension.adInfo = adInfo
                }
            }
            // These assignments come after the copies above. They replace the package name,
            // version code and version name taken from the old item with this app's own values.
            this.appName = PAApplication.instance.resources.getString(R.string.pa_feature_zalneza_name)
            this.appPackageName = "com.miui.personalassistant"
            this.appVersionCode = PackageUtils2.getVersionCode(PAApplication.instance, "com.miui.personalassistant")
            this.appVersionName = PackageUtils2.getVersionName(PAApplication.instance, "com.miui.personalassistant")
            // Overrides the addSource copied from itemInfo above.
            addSource = 995
        }
    }

    override fun isUpgradeNeeded(): Boolean {
        val key = "service_delivery_replace_state$replaceKey"
        // The stored state is checked first, so a finished replacement returns early without
        // querying capability.
        val shortState = PreferenceUtils.prefs.getBoolean(key, false)
        if (shortState) {
            AppLog.debug(TAG, "isUpgrade:short replace state == true")
            return false
        }
        if (!ServiceDeliveryCapability.isSupportServiceDelivery()) {
            return false
        }
        return true
    }

    override fun notifyReplaceFinish(success: Boolean, providerName: String) {
        // The listener is told first in both cases. Only success is stored, so a failed
        // replacement stays eligible for another attempt.
        upgradeListener?.onReplaceFinish(success, providerName)
        if (success) {
            DataStoreWriter.putBoolean("service_delivery_replace_state$replaceKey", true)
            AppLog.debug(TAG, "onReplaceFinish success")
        } else {
            AppLog.debug(TAG, "onReplaceFinish fail")
        }
    }

    companion object {
        private const val TAG = "ServiceDeliveryWidgetUpgrade"
    }
}
