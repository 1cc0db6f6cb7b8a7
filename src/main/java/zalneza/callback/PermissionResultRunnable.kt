/*
 * Applies one runtime permission result to the recommendation page on the UI thread and records it
 * as an analytics event. run looks up the activity's RecommendationFragment and acts only if the
 * result's requestId is in that fragment's permissionReasons list. It first clears the current
 * service delivery entity. Then, unless the type is UNKONW, it re-runs the fragment's CTA check,
 * reacts to a grant or denial for front location, background location, Bluetooth or calendar, and
 * removes the requestId from the list. The fragment's list is shared state that this class reads
 * and shrinks.
 */
package zalneza.callback

import android.Manifest
import android.annotation.SuppressLint
import com.miui.personalassistant.service.zalneza.common.communication.PermissionType
import com.miui.personalassistant.service.zalneza.common.util.PermissionDialogHelper
import com.miui.personalassistant.service.zalneza.onetrack.common.OneTrackDialogClickType
import com.miui.personalassistant.service.zalneza.onetrack.common.OneTrackDialogExposeType
import com.miui.personalassistant.service.zalneza.onetrack.common.OneTrackSettingPageDialogOpenSource
import com.miui.personalassistant.service.zalneza.setting.model.RecommendFragmentViewModel
import com.miui.personalassistant.service.zalneza.setting.ui.RecommendationFragment
import com.miui.personalassistant.service.zalneza.setting.ui.RecommendationNewActivity
import com.miui.personalassistant.service.servicedelivery.repository.ServiceDeliveryDataProcessor
import com.miui.personalassistant.utils.AppLog
import app.track2.AnalyticsTracker
import airecolog.ZalneZaLogger
import dialog.DialogSourceState

/**
 * The fields mirror the arguments of ResultCallback.onRequestPermissionResult. permissionType is
 * compared with PermissionType ordinals, so the sender must encode it with the same enum order.
 */
class PermissionResultRunnable(
    private val activity: RecommendationNewActivity,
    private val requestId: String?,
    private val permissionType: Int,
    private val isGrant: Boolean,
    private val isDenied: Boolean,
    private val supportRetentionDialog: Boolean
) :
    Runnable {
    /**
     * InlinedApi is suppressed because Manifest.permission constants used below, such as
     * BLUETOOTH_CONNECT, come from newer API levels than some devices run.
     */
    @SuppressLint("InlinedApi")
    override fun run() {
        // The fragment is read from the activity when run executes, not when this object is built,
        // so the fragment current on the UI thread at that moment is used.
        val recommendationFragment: RecommendationFragment? =
            activity.recommendationFragment
        // Without a fragment there is no pending list, so the result is dropped and nothing is
        // logged or tracked.
        if (recommendationFragment != null) {
            val pendingPermissionRequests: ArrayList<String> =
                recommendationFragment.permissionReasons
            // Only results whose requestId the fragment listed are handled. A repeat of an id
            // already handled for a known type finds it removed below and does nothing.
            if (pendingPermissionRequests.contains(requestId)) {
                AppLog.info(
                    recommendationFragment.logTag,
                    "onRequestPermissionResult $requestId, $permissionType, $isGrant, $isDenied, $supportRetentionDialog"
                )
                // The entity is cleared for every matching result, UNKONW ones included, before
                // the type is checked.
                ServiceDeliveryDataProcessor.getInstance().clearCurrentServiceDeliveryEntity()
                // An UNKONW type skips all handling and also leaves requestId in the pending list,
                // so a later result for the same id is still processed.
                if (permissionType != PermissionType.UNKONW.ordinal) {
                    if (permissionType == PermissionType.FRONT_LOCATION.ordinal) {
                        // Each of the four handled branches calls initCheckCTA first, before
                        // looking at the flags, so the CTA state is refreshed even when the result
                        // is neither granted nor denied.
                        recommendationFragment.initCheckCTA()
                        if (isGrant) {
                            // Only a front location grant hands the current dialog open source to
                            // appendBackgroundLocationReason; no other grant branch has such a
                            // step.
                            val openSourceType: OneTrackSettingPageDialogOpenSource = DialogSourceState.openSource
                            AppLog.info(
                                "ZalneZa_RecommendationNewActivity",
                                "onNewFrontLocationPermissionGranted"
                            )
                            recommendationFragment.appendBackgroundLocationReason(
                                openSourceType
                            )
                            val pageOpenWay = RecommendationNewActivity.pageOpenWay
                            val openSource = DialogSourceState.openSource.openSource
                            val exposeType = OneTrackDialogExposeType.FRONT_LOCATION.exposeType
                            val clickType = OneTrackDialogClickType.AGREE.clickType
                            val source = OneTrackSettingPageDialogOpenSource.SCENE_SWITCH
                            // expose_element_source is the pending feature title joined directly
                            // before the open source when the open source equals the SCENE_SWITCH
                            // one, and the plain open source otherwise. For example, title T with
                            // scene switch source S gives TS. Every branch below builds the map
                            // this way and varies only the expose and click types.
                            val map = hashMapOf<String, Any?>(
                                "page_open_way" to pageOpenWay, "expose_element_source" to (if (openSource == source.openSource) "${DialogSourceState.pendingFeatureTitle}${source.openSource}" else openSource))
                            map["click_element_text"] = exposeType
                            map["click_element_type"] = clickType
                            // Every tracked outcome in this file uses the same event id; grant and
                            // denial are told apart by click_element_type, and the permission by
                            // click_element_text.
                            AnalyticsTracker.trackEvent("603.34.3.1.34923", map)
                        } else if (isDenied) {
                            // Denials log under the fragment's logTag, while grants log under the
                            // fixed activity tag.
                            AppLog.info(
                                recommendationFragment.logTag,
                                "onPermissionsRequestResult " + "FRONT_LOCATION denied"
                            )
                            // When supportRetentionDialog is false, the helper's dialog is shown;
                            // when it is true, the denial is only logged and tracked here.
                            if (!supportRetentionDialog) {
                                // requireContext throws IllegalStateException when the fragment
                                // has no context, so this call needs the fragment still attached
                                // when the runnable executes.
                                PermissionDialogHelper.showPermissionDialog(
                                    recommendationFragment.requireContext(),
                                    Manifest.permission.ACCESS_COARSE_LOCATION
                                )
                            }
                            val pageOpenWay = RecommendationNewActivity.pageOpenWay
                            val openSource = DialogSourceState.openSource.openSource
                            val exposeType = OneTrackDialogExposeType.FRONT_LOCATION.exposeType
                            val clickType = OneTrackDialogClickType.DENIED.clickType
                            val source = OneTrackSettingPageDialogOpenSource.SCENE_SWITCH
                            val map = hashMapOf<String, Any?>(
                                "page_open_way" to pageOpenWay, "expose_element_source" to (if (openSource == source.openSource) "${DialogSourceState.pendingFeatureTitle}${source.openSource}" else openSource))
                            map["click_element_text"] = exposeType
                            map["click_element_type"] = clickType
                            AnalyticsTracker.trackEvent("603.34.3.1.34923", map)
                        }
                    } else if (permissionType == PermissionType.BACKGROUND_LOCATION.ordinal) {
                        recommendationFragment.initCheckCTA()
                        if (isGrant) {
                            AppLog.info(
                                "ZalneZa_RecommendationNewActivity",
                                "onNewBackgroundPermissionGranted"
                            )
                            val recommendFragmentViewModel: RecommendFragmentViewModel? =
                                recommendationFragment.viewModel
                            // A background location grant asks the fragment's view model for
                            // travel data; a null view model skips that request but the event is
                            // still tracked.
                            recommendFragmentViewModel?.getTravelData()
                            val pageOpenWay = RecommendationNewActivity.pageOpenWay
                            val openSource = DialogSourceState.openSource.openSource
                            val exposeType = OneTrackDialogExposeType.BACKGROUND_LOCATION.exposeType
                            val clickType = OneTrackDialogClickType.AGREE.clickType
                            val source = OneTrackSettingPageDialogOpenSource.SCENE_SWITCH
                            val map = hashMapOf<String, Any?>(
                                "page_open_way" to pageOpenWay, "expose_element_source" to (if (openSource == source.openSource) "${DialogSourceState.pendingFeatureTitle}${source.openSource}" else openSource))
                            map["click_element_text"] = exposeType
                            map["click_element_type"] = clickType
                            AnalyticsTracker.trackEvent("603.34.3.1.34923", map)
                        } else if (isDenied) {
                            AppLog.info(
                                recommendationFragment.logTag,
                                "onPermissionsRequestResult " + "BACKGROUND_LOCATION denied"
                            )
                            if (!supportRetentionDialog) {
                                PermissionDialogHelper.showPermissionDialog(
                                    recommendationFragment.requireContext(),
                                    Manifest.permission.ACCESS_COARSE_LOCATION
                                )
                            }
                            val pageOpenWay = RecommendationNewActivity.pageOpenWay
                            val openSource = DialogSourceState.openSource.openSource
                            val exposeType = OneTrackDialogExposeType.BACKGROUND_LOCATION.exposeType
                            val clickType = OneTrackDialogClickType.DENIED.clickType
                            val source = OneTrackSettingPageDialogOpenSource.SCENE_SWITCH
                            val map = hashMapOf<String, Any?>(
                                "page_open_way" to pageOpenWay, "expose_element_source" to (if (openSource == source.openSource) "${DialogSourceState.pendingFeatureTitle}${source.openSource}" else openSource))
                            map["click_element_text"] = exposeType
                            map["click_element_type"] = clickType
                            AnalyticsTracker.trackEvent("603.34.3.1.34923", map)
                        }
                    } else if (permissionType == PermissionType.BLUETOOTH_CONNECT.ordinal) {
                        // Bluetooth grants are logged through ZalneZaLogger instead of AppLog.
                        recommendationFragment.initCheckCTA()
                        if (isGrant) {
                            ZalneZaLogger.info(
                                "ZalneZa_RecommendationNewActivity",
                                "onBluetoothConnectPermissionGranted"
                            )
                            val pageOpenWay = RecommendationNewActivity.pageOpenWay
                            val openSource = DialogSourceState.openSource.openSource
                            // A Bluetooth grant only logs and tracks; unlike the location grants,
                            // it starts no further request.
                            val exposeType = OneTrackDialogExposeType.BLUETOOTH.exposeType
                            val clickType = OneTrackDialogClickType.AGREE.clickType
                            val source = OneTrackSettingPageDialogOpenSource.SCENE_SWITCH
                            val map = hashMapOf<String, Any?>(
                                "page_open_way" to pageOpenWay, "expose_element_source" to (if (openSource == source.openSource) "${DialogSourceState.pendingFeatureTitle}${source.openSource}" else openSource))
                            map["click_element_text"] = exposeType
                            map["click_element_type"] = clickType
                            AnalyticsTracker.trackEvent("603.34.3.1.34923", map)
                        } else if (isDenied) {
                            AppLog.info(
                                recommendationFragment.logTag,
                                "onPermissionsRequestResult " + "BLUETOOTH_CONNECT denied"
                            )
                            if (!supportRetentionDialog) {
                                PermissionDialogHelper.showPermissionDialog(
                                    recommendationFragment.requireContext(),
                                    Manifest.permission.BLUETOOTH_CONNECT
                                )
                            }
                            val pageOpenWay = RecommendationNewActivity.pageOpenWay
                            val openSource = DialogSourceState.openSource.openSource
                            val exposeType = OneTrackDialogExposeType.BLUETOOTH.exposeType
                            val clickType = OneTrackDialogClickType.DENIED.clickType
                            val source = OneTrackSettingPageDialogOpenSource.SCENE_SWITCH
                            val map = hashMapOf<String, Any?>(
                                "page_open_way" to pageOpenWay, "expose_element_source" to (if (openSource == source.openSource) "${DialogSourceState.pendingFeatureTitle}${source.openSource}" else openSource))
                            map["click_element_text"] = exposeType
                            map["click_element_type"] = clickType
                            AnalyticsTracker.trackEvent("603.34.3.1.34923", map)
                        }
                    } else if (permissionType == PermissionType.READ_CALENDAR.ordinal) {
                        // Calendar results follow the same shape as Bluetooth: ZalneZaLogger for
                        // the grant, and AppLog with the fragment's log tag for the denial.
                        recommendationFragment.initCheckCTA()
                        if (isGrant) {
                            ZalneZaLogger.info(
                                "ZalneZa_RecommendationNewActivity",
                                "onReadCalendarPermissionGranted"
                            )
                            val pageOpenWay = RecommendationNewActivity.pageOpenWay
                            val openSource = DialogSourceState.openSource.openSource
                            val exposeType = OneTrackDialogExposeType.CALENDAR.exposeType
                            val clickType = OneTrackDialogClickType.AGREE.clickType
                            val source = OneTrackSettingPageDialogOpenSource.SCENE_SWITCH
                            val map = hashMapOf<String, Any?>(
                                "page_open_way" to pageOpenWay, "expose_element_source" to (if (openSource == source.openSource) "${DialogSourceState.pendingFeatureTitle}${source.openSource}" else openSource))
                            map["click_element_text"] = exposeType
                            map["click_element_type"] = clickType
                            AnalyticsTracker.trackEvent("603.34.3.1.34923", map)
                        } else if (isDenied) {
                            AppLog.info(
                                recommendationFragment.logTag,
                                "onPermissionsRequestResult " + "READ_CALENDAR denied"
                            )
                            if (!supportRetentionDialog) {
                                PermissionDialogHelper.showPermissionDialog(
                                    recommendationFragment.requireContext(),
                                    Manifest.permission.READ_CALENDAR
                                )
                            }
                            val pageOpenWay = RecommendationNewActivity.pageOpenWay
                            val openSource = DialogSourceState.openSource.openSource
                            val exposeType = OneTrackDialogExposeType.CALENDAR.exposeType
                            val clickType = OneTrackDialogClickType.DENIED.clickType
                            val source = OneTrackSettingPageDialogOpenSource.SCENE_SWITCH
                            val map = hashMapOf<String, Any?>(
                                "page_open_way" to pageOpenWay, "expose_element_source" to (if (openSource == source.openSource) "${DialogSourceState.pendingFeatureTitle}${source.openSource}" else openSource))
                            map["click_element_text"] = exposeType
                            map["click_element_type"] = clickType
                            AnalyticsTracker.trackEvent("603.34.3.1.34923", map)
                        }
                    }
                    // Removal runs for every type except UNKONW. That includes types with no
                    // branch above and results that were neither granted nor denied, so each such
                    // requestId is acted on once.
                    pendingPermissionRequests.remove(requestId)
                }
            }
        }
    }
}
