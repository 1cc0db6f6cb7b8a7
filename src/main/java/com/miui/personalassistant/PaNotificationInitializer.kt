/*
 * Supplies the notification library with what it needs from this app: the application context, a
 * travel resource provider, the view builders, the app's icon and label, and a config manager.
 * PaNotificationInitializer keeps the PAApplication as its only state and creates new helper
 * objects on each request. The nested PaNotificationConfigManager turns status and scene codes
 * into logo choices and show or hide answers. It combines the osVersion it is passed with the
 * device's own OS version code, its beta flag and the travel switches.
 */
package com.miui.personalassistant

import android.content.Context
import com.miui.personalassistant.travelservice.datacenter.TravelAssistantRepository
import com.miui.personalassistant.travelservice.util.TravelDeviceUtil
import com.miui.personalassistant.utils.DeviceUtils2
import com.miui.personalassistant.utils.DeviceVersionUtils
import com.norsabex.flightsdk.external.notification.NotificationInitializer
import com.norsabex.flightsdk.external.notification.NotificationResourceProvider
import com.norsabex.flightsdk.external.notification.NotificationViewBuildController
import com.norsabex.flightsdk.external.notification.UmeNotificationConfigManager
import travel.notification.FocusLightBuilder
import travel.notification.FullAodFocusBuilder
import travel.notification.IslandExpandFocusBuilder
import travel.notification.LandDecoBuilder
import travel.notification.PortDecoBuilder
import travel.notification.StatusBarBuilder
import travel.notification.TinyLandBuilder
import travel.notification.TravelAodNotificationViewBuilder
import travel.notification.TravelBackScreenNotificationViewBuilder
import travel.notification.TravelDecoLandNightNotificationViewBuilder
import travel.notification.TravelDecoPortNightNotificationViewBuilder
import travel.notification.TravelFocusDarkNotificationViewBuilder
import travel.notification.TravelNotificationProvider
import travel.notification.TravelRearAodNotificationViewBuilder
import travel.notification.TravelStatusBarNightNotificationViewBuilder
import travel.notification.TravelTinyLandNightNotificationViewBuilder

class PaNotificationInitializer(private val application: PAApplication) : NotificationInitializer {

    override fun requireContext(): Context {
        return application;
    }

    override fun requireNotificationResProvider(): NotificationResourceProvider {
        // A new TravelNotificationProvider is created on every call; a caller that needs a single
        // instance has to keep it.
        return TravelNotificationProvider(application);
    }

    /**
     * Adds fifteen builders to the controller, and the package name, read once, is shared by all
     * of them.
     */
    override fun registerNotificationViewBuilder(controller: NotificationViewBuildController) {
        val packageName = application.packageName
        controller.apply {
            add(FocusLightBuilder(packageName))
            add(TravelFocusDarkNotificationViewBuilder(packageName))
            add(TravelAodNotificationViewBuilder(packageName))
            add(StatusBarBuilder(packageName))
            add(TravelStatusBarNightNotificationViewBuilder(packageName))
            add(TinyLandBuilder(packageName))
            add(TravelTinyLandNightNotificationViewBuilder(packageName))
            add(PortDecoBuilder(packageName))
            add(TravelDecoPortNightNotificationViewBuilder(packageName))
            add(LandDecoBuilder(packageName))
            add(TravelDecoLandNightNotificationViewBuilder(packageName))

            add(IslandExpandFocusBuilder(packageName))
            add(FullAodFocusBuilder(packageName))
            add(TravelBackScreenNotificationViewBuilder(packageName))
            add(TravelRearAodNotificationViewBuilder(packageName))
        }
    }

    override fun requireAppInfo(): Pair<Int, String> {
        // The first element is the launcher icon resource id. The second is the label, resolved
        // through getString at call time, so it follows the current locale.
        return Pair(R.mipmap.logo_icon, application.getString(R.string.pa_app_label))
    }

    override fun requireUmeNotificationConfigManager(): UmeNotificationConfigManager {
        return PaNotificationConfigManager()
    }

    class PaNotificationConfigManager : UmeNotificationConfigManager {

        /**
         * Statuses 10100, 10101, 10200 and 10300 give the check-in counter logo. Statuses 10400,
         * 10500 and 10600 give the boarding gate logo, 10700 and 10800 give the seat number logo,
         * and 10900 gives the bag carousel logo.
         */
        override fun getStatusBarLogoResource(status: Int): Int? {
            when (status) {
                10100,
                10101,
                10200,
                10300 -> {
                    return R.drawable.pa_ic_logo_ume_check_in_counter_name
                }

                10400,
                10500,
                10600 -> {
                    return R.drawable.pa_ic_logo_ume_boarding_gate_name
                }

                10700,
                10800 -> {
                    return R.drawable.pa_ic_logo_ume_seat_number_name
                }

                10900 -> {
                    return R.drawable.pa_ic_logo_ume_bag_carousel_name
                }
            }

            // Any status not listed above yields null, so callers must handle a missing logo.
            return null
        }

        override fun isShowStatusNotification(osVersion: Int, showScene: Int): Boolean {
            // For osVersion 3, the scene must be outside 10100, 10200 and 10300 and the device OS
            // code must be at least 2. For example, (3, 10400) on code 2 gives true, and (3,
            // 10100) gives false on any device.
            return if (osVersion == 3) {
                (showScene != 10300 &&
                        showScene != 10100 &&
                        showScene != 10200 &&
                        DeviceVersionUtils.getMiuiOsVersionCode() >= 2)
            } else {
                // For any other osVersion, the scene is ignored and only a device code below 2
                // counts. So (1, 10400) is true on code 1 and false on code 2.
                DeviceVersionUtils.getMiuiOsVersionCode() < 2
            }
        }

        /**
         * Both arguments are unused, so every scene gets a focus notification.
         */
        override fun isShowFocusNotification(osVersion: Int, showScene: Int): Boolean {
            return true;
        }

        override fun isShowAodNotification(osVersion: Int, showScene: Int): Boolean {
            // Scenes 10100, 10200 and 10300 block AOD for every osVersion, while 2100 is blocked
            // only when osVersion is not 3. So (3, 2100) gives true and (1, 2100) gives false.
            return if (osVersion == 3) {
                (showScene != 10300 &&
                        showScene != 10100 &&
                        showScene != 10200)
            } else {
                (showScene != 2100 &&
                        showScene != 10300 &&
                        showScene != 10100 &&
                        showScene != 10200)
            }
        }

        /**
         * The osVersion argument is unused; the result depends only on the device having OS code 2
         * or higher and not being a beta build.
         */
        override fun isShowOs2AodNotification(osVersion: Int): Boolean {
            return DeviceVersionUtils.getMiuiOsVersionCode() >= 2 && !DeviceUtils2.isBetaOs()
        }

        override fun isShowDecoPortNotification(): Boolean {
            return false
        }

        override fun isShowDecoLandNotification(): Boolean {
            return false
        }

        override fun isShowTinyNotification(): Boolean = true

        override fun isShowBackScreenNotification(): Boolean {
            // All three must hold. Because && short-circuits, the travel switches are read only
            // when the rear smart assistant is available.
            return TravelDeviceUtil.isRearSmartAssistantAvailable() && TravelAssistantRepository.TravelSwitches.isTravelReminderEnabled() && TravelAssistantRepository.TravelSwitches.isBackScreenReminderEnabled();
        }
    }

}
