/*
 * Handles a runtime permission result for RecommendationNewActivity on the UI thread, where
 * AiCenterResultCallbackForActivity posts it. A result is handled only when the activity's
 * recommendationFragment still lists its requestId in pendingPermissions. The code then picks a
 * branch by permission type and by grant or denial, reports the dialog through
 * trackExposeClickDialog, and removes the id. trackExposeClickDialog builds the parameter map for
 * the settings-page dialog event and sends it through TrackReporter.
 */
package app.zalneza.callback

import android.Manifest
import app.renvitra.AiCrLogger
import app.track2.TrackReporter
import com.miui.personalassistant.service.zalneza.common.communication.PermissionType
import com.miui.personalassistant.service.zalneza.common.util.PermissionDialogHelper
import com.miui.personalassistant.service.zalneza.onetrack.common.OneTrackDialogClickType
import com.miui.personalassistant.service.zalneza.onetrack.common.OneTrackDialogExposeType
import com.miui.personalassistant.service.zalneza.onetrack.common.OneTrackSettingPageDialogOpenSource
import com.miui.personalassistant.service.zalneza.setting.ui.RecommendationNewActivity
import com.miui.personalassistant.service.servicedelivery.repository.ServiceDeliveryDataProcessor
import com.miui.personalassistant.utils.AppLog
import dialog.DialogSourceState

/**
 * Holds one result as received. requestId links it to the fragment's pendingPermissions,
 * permissionType is a PermissionType ordinal, and supportRetentionDialog decides whether the app
 * shows its own denial dialog.
 */
class PermissionResultTask(
    private val activity: RecommendationNewActivity,
    private val requestId: String,
    private val permissionType: Int,
    private val isGranted: Boolean,
    private val isDenied: Boolean,
    private val supportRetentionDialog: Boolean
) : Runnable {
    override fun run() {
        activity.run {
            // If the fragment is missing or the id is not pending, the whole result is dropped
            // silently. Because a handled id is removed at the end, a second delivery of the same
            // result is ignored.
            recommendationFragment?.takeIf { it.pendingPermissions.contains(requestId) }?.run {
                AppLog.info(
                    this.logTag,
                    "onRequestPermissionResult $requestId, $permissionType, $isGranted, $isDenied, $supportRetentionDialog"
                )
                // The current service delivery entity is cleared for every handled result before
                // branching, including the UNKONW type.
                ServiceDeliveryDataProcessor.getInstance().clearCurrentServiceDeliveryEntity()
                // Types are matched against enum ordinals, so the Int sent by the caller must
                // follow PermissionType's declaration order. Reordering that enum changes which
                // branch runs.
                when {
                    // This type takes no action, and because of the check at the end its id stays
                    // in pendingPermissions.
                    permissionType == PermissionType.UNKONW.ordinal -> {}
                    permissionType == PermissionType.FRONT_LOCATION.ordinal -> {
                        // Each known type resets the permission state before looking at the
                        // outcome.
                        resetPermissionState()
                        // isGranted is tested first, so it wins if both flags are true. If neither
                        // flag is set, nothing is tracked, but the id is still removed afterwards.
                        when {
                            isGranted -> {
                                // The open source is read before onFrontLocationGranted runs and
                                // is passed to it. The tracking call below reads
                                // DialogSourceState.openSource again.
                                val source = DialogSourceState.openSource
                                AppLog.info("ZalneZa_RecommendationNewActivity", "onNewFrontLocationPermissionGranted")
                                onFrontLocationGranted(source)
                                trackExposeClickDialog(
                                    pageOpenWay = RecommendationNewActivity.pageOpenWay,
                                    openSource = DialogSourceState.openSource.openSource,
                                    exposeType = OneTrackDialogExposeType.FRONT_LOCATION.exposeType,
                                    clickType = OneTrackDialogClickType.AGREE.clickType,
                                )
                            }

                            isDenied -> {
                                AppLog.info(logTag, "onPermissionsRequestResult FRONT_LOCATION denied")
                                // 展示<拒绝>弹窗时，先判断系统权限弹窗是否支持保留逻辑，不支持时需展示此弹窗
                                if (!supportRetentionDialog) {
                                    PermissionDialogHelper.showPermissionDialog(
                                        requireContext(),
                                        Manifest.permission.ACCESS_COARSE_LOCATION
                                    )
                                }

                                trackExposeClickDialog(
                                    pageOpenWay = RecommendationNewActivity.pageOpenWay,
                                    openSource = DialogSourceState.openSource.openSource,
                                    exposeType = OneTrackDialogExposeType.FRONT_LOCATION.exposeType,
                                    clickType = OneTrackDialogClickType.DENIED.clickType,
                                )
                            }
                        }

                    }

                    permissionType == PermissionType.BACKGROUND_LOCATION.ordinal -> {
                        resetPermissionState()
                        when {
                            isGranted -> {
                                AppLog.info("ZalneZa_RecommendationNewActivity", "onNewBackgroundPermissionGranted")
                                // A background location grant reloads the travel data through the
                                // fragment's view model.
                                recommendFragmentViewModel.getTravelData2()
                                trackExposeClickDialog(
                                    pageOpenWay = RecommendationNewActivity.pageOpenWay,
                                    openSource = DialogSourceState.openSource.openSource,
                                    exposeType = OneTrackDialogExposeType.BACKGROUND_LOCATION.exposeType,
                                    clickType = OneTrackDialogClickType.AGREE.clickType,
                                )
                            }

                            isDenied -> {
                                AppLog.info(logTag, "onPermissionsRequestResult BACKGROUND_LOCATION denied")
                                // 展示<拒绝>弹窗时，先判断系统权限弹窗是否支持保留逻辑，不支持时需展示此弹窗
                                if (!supportRetentionDialog) {
                                    PermissionDialogHelper.showPermissionDialog(
                                        requireContext(),
                                        Manifest.permission.ACCESS_COARSE_LOCATION
                                    )
                                }

                                trackExposeClickDialog(
                                    pageOpenWay = RecommendationNewActivity.pageOpenWay,
                                    openSource = DialogSourceState.openSource.openSource,
                                    exposeType = OneTrackDialogExposeType.BACKGROUND_LOCATION.exposeType,
                                    clickType = OneTrackDialogClickType.DENIED.clickType,
                                )
                            }
                        }
                    }

                    permissionType == PermissionType.BLUETOOTH_CONNECT.ordinal -> {
                        resetPermissionState()
                        when {
                            isGranted -> {
                                AiCrLogger.info("ZalneZa_RecommendationNewActivity", "onBluetoothConnectPermissionGranted")
                                trackExposeClickDialog(
                                    pageOpenWay = RecommendationNewActivity.pageOpenWay,
                                    openSource = DialogSourceState.openSource.openSource,
                                    exposeType = OneTrackDialogExposeType.BLUETOOTH.exposeType,
                                    clickType = OneTrackDialogClickType.AGREE.clickType,
                                )
                            }

                            isDenied -> {
                                AppLog.info(logTag, "onPermissionsRequestResult BLUETOOTH_CONNECT denied")
                                // The same retention rule as for location applies: the app's own
                                // dialog appears only when the system dialog cannot keep the
                                // request.
                                if (!supportRetentionDialog) {
                                    PermissionDialogHelper.showPermissionDialog(
                                        requireContext(),
                                        Manifest.permission.BLUETOOTH_CONNECT
                                    )
                                }

                                trackExposeClickDialog(
                                    pageOpenWay = RecommendationNewActivity.pageOpenWay,
                                    openSource = DialogSourceState.openSource.openSource,
                                    exposeType = OneTrackDialogExposeType.BLUETOOTH.exposeType,
                                    clickType = OneTrackDialogClickType.DENIED.clickType,
                                )
                            }
                        }

                    }

                    permissionType == PermissionType.READ_CALENDAR.ordinal -> {
                        resetPermissionState()
                        when {
                            isGranted -> {
                                AiCrLogger.info("ZalneZa_RecommendationNewActivity", "onReadCalendarPermissionGranted")
                                trackExposeClickDialog(
                                    pageOpenWay = RecommendationNewActivity.pageOpenWay,
                                    openSource = DialogSourceState.openSource.openSource,
                                    exposeType = OneTrackDialogExposeType.CALENDAR.exposeType,
                                    clickType = OneTrackDialogClickType.AGREE.clickType,
                                )
                            }

                            isDenied -> {
                                AppLog.info(logTag, "onPermissionsRequestResult READ_CALENDAR denied")
                                // The app's own calendar dialog is shown only when the system
                                // permission dialog has no retention support.
                                if (!supportRetentionDialog) {
                                    PermissionDialogHelper.showPermissionDialog(
                                        requireContext(),
                                        Manifest.permission.READ_CALENDAR
                                    )
                                }

                                trackExposeClickDialog(
                                    pageOpenWay = RecommendationNewActivity.pageOpenWay,
                                    openSource = DialogSourceState.openSource.openSource,
                                    exposeType = OneTrackDialogExposeType.CALENDAR.exposeType,
                                    clickType = OneTrackDialogClickType.DENIED.clickType,
                                )
                            }
                        }
                    }
                }
                // Every recognised type consumes its request id whatever the outcome, so a later
                // result with the same id is ignored by the check above.
                if (permissionType != PermissionType.UNKONW.ordinal) {
                    pendingPermissions.remove(requestId)
                }
            }
        }
    }
}

/**
 * 上报设置页弹窗的曝光点击事件
 */
internal fun trackExposeClickDialog(
    pageOpenWay: String?,
    openSource: String,
    exposeType: String,
    clickType: String,
) {
    // When openSource equals the scene-switch source, the reported source is replaced by
    // (sceneSwitchSource + that source). Any other value is passed through unchanged.
    val sceneSwitch = OneTrackSettingPageDialogOpenSource.SCENE_SWITCH
    // pageOpenWay may be null and is stored as null; the map accepts nullable values for that.
    val params = hashMapOf<String, Any?>(
        "page_open_way" to pageOpenWay,
        "expose_element_source" to
        if (openSource == sceneSwitch.openSource) DialogSourceState.pendingFeatureTitle + sceneSwitch.openSource
        else openSource
    )
    // exposeType is sent under click_element_text and clickType under click_element_type, both
    // added after the map is built.
    params["click_element_text"] = exposeType
    params["click_element_type"] = clickType
    // Every dialog outcome from both task classes is reported under this one event id; only the
    // parameters tell the events apart.
    TrackReporter.trackClick("603.34.3.1.34923", params)
}
