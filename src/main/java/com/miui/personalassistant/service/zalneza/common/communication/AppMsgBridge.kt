package com.miui.personalassistant.service.zalneza.common.communication

import app.track2.AnalyticsTracker
import android.Manifest
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import androidx.annotation.WorkerThread
import com.miui.personalassistant.PAApplication
import com.miui.personalassistant.core.cta.CtaDialogManager
import com.miui.personalassistant.service.zalneza.common.util.AppCoroutineScopes
import com.miui.personalassistant.service.zalneza.common.util.ErrorReporter
import com.miui.personalassistant.service.zalneza.common.util.JsonUtils
import com.miui.personalassistant.service.zalneza.countdown.entity.LocalCountDownData
import com.miui.personalassistant.service.zalneza.onetrack.common.OneTrackDialogExposeType
import com.miui.personalassistant.service.zalneza.onetrack.common.OneTrackSettingPageDialogOpenSource
import com.miui.personalassistant.service.zalneza.park_asst.widget.MiteTroReminderFetchCallback
import zalneza.mitetro.DataCallback
import com.miui.personalassistant.service.zalneza.common.entity.intention.IntentionData
import com.miui.personalassistant.service.zalneza.setting.ui.RecommendationNewActivity
import com.miui.personalassistant.utils.AppLog
import com.miui.personalassistant.utils.PackageUtils2
import dialog.DialogSourceState
import com.miui.personalassistant.service.zalneza.park_asst.entity.ParkingStatusData
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.runBlocking
import java.util.UUID

/**
 * 负责与app的双向通信
 */
object AppMsgBridge {

    private const val TAG = "ZalneZa_AppMsgBridge"

    private val LOCATION_PERMISSIONS = arrayOf(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)
    /**
     * Background location also includes coarse and fine, so a check with this set passes only when
     * all three are granted.
     */
    private val BACKGROUND_LOCATION_PERMISSIONS = arrayOf(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_BACKGROUND_LOCATION)
    val CALENDAR_PERMISSIONS = arrayOf(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR)

    /**
     * 调用AiReco的ContentProvider方法，并把返回的data解析为指定类型，失败时返回null
     */
    fun <T> callProviderMethod(method: String, extras: Bundle?, clazz: Class<T>): T? {
        // Any exception, including a JSON type mismatch, is logged and turns into null. The code
        // is only logged, so data is parsed whatever the code is.
        return runCatching {
            val uri = Uri.parse("content://com.xiaomi.zalneza.intention.AssistantContentProvider")
            val result = PAApplication.instance.contentResolver.call(uri, method, null, extras)
            val code = result?.getInt("code")
            val message = result?.getString("message")
            val data = result?.getString("data")
            AppLog.info(TAG, "$method code:$code, message:$message")
            // String requests get the raw data unparsed. For other types, a null result bundle
            // gives null data, which Gson turns into null.
            if (clazz != String::class.java) JsonUtils.GSON.fromJson(data, clazz) else data as T?
        }.onFailure {
            AppLog.errorWithException(TAG, "$method failed", it)
        }.getOrNull()
    }

    /**
     * 生成唯一的请求ID，用于权限申请回调
     *
     * @return 基于UUID的唯一标识符
     */
    fun generateRequestId(): String {
        // A fresh random id for each request. It is handed back to the caller so later callbacks
        // can be matched to it.
        return UUID.randomUUID().toString()
    }

    fun isZalneZaMissing(): Boolean {
        // ZalneZa counts as missing whenever the com.xiaomi.aicr package is not installed.
        return !PackageUtils2.isPackageInstalled(PAApplication.instance, "com.xiaomi.aicr")
    }

    /**
     * 判断AiReco是否需要获取用户授权
     */
    @WorkerThread
    fun isCtaNeeded(): Boolean {
        // callNeedCTAMethod runs first. The assistant check runs only when it returns false.
        return callNeedCTAMethod() || isCtaRequiredForAssistant()
    }

    @WorkerThread
    fun callNeedCTAMethod(): Boolean {
        // With ZalneZa absent, CTA is reported as needed without any provider call.
        if (isZalneZaMissing()) {
            return true
        }

        // runBlocking holds the calling thread until the suspend call finishes, hence the
        // worker-thread requirement.
        return runBlocking {
            callNeedCtaMethodAsync()
        }
    }

    /**
     * 检查 AI 助手隐私权限开关是否为开启状态
     *
     * @return true: 需要需要签署，false: 无需签署
     */
    fun isCtaRequiredForAssistant(): Boolean {
        val isNeed = CtaDialogManager.ctaWelcome

        val needCTA = CtaDialogManager.CtaStatusUtil.isAgreed(PAApplication.get())
        AppLog.info(
            TAG,
            "needCTAForAIAssistant needCTA:$needCTA"
        )

        return needCTA
    }

    /**
     * Asks AiReco whether the user still has to sign its privacy terms. No answer counts as yes.
     */
    private suspend fun callNeedCtaMethodAsync(): Boolean = withContext(Dispatchers.IO) {
        callProviderMethod("needCTA", null, Boolean::class.javaObjectType) ?: true
    }

    /**
     * Asks AiReco for the parking position and its address for the card [instanceId]; the answer
     * goes to [appCallback] on the main thread.
     */
    private suspend fun pullLocationDescAsync(instanceId: String, appCallback: MiteTroReminderFetchCallback) {
        val extras = Bundle().apply { putString("instanceId", instanceId) }
        val data = callProviderMethod("pullLocationDesc", extras, ParkingStatusData::class.java)
        withContext(Dispatchers.Main) {
            if (data != null) appCallback.onSuccess(data) else appCallback.onFailure()
        }
    }

    /**
     * 向AiReco获取位置描述信息
     * @param appCallback 结果回调
     */
    fun pullLocationDesc(instanceId: String, appCallback: MiteTroReminderFetchCallback) {
        // Fire-and-forget on the IO scope. The result reaches the caller only through appCallback.
        AppCoroutineScopes.ioScope.launch {
            pullLocationDescAsync(instanceId, appCallback)
        }
    }

    /**
     * Same pull as above for callers that take the answer as a [DataCallback].
     */
    fun pullLocationDesc(instanceId: String, appCallback: DataCallback<Any?>) {
        AppCoroutineScopes.ioScope.launch {
            val extras = Bundle().apply { putString("instanceId", instanceId) }
            val data = callProviderMethod("pullLocationDesc", extras, ParkingStatusData::class.java)
            withContext(Dispatchers.Main) {
                if (data != null) appCallback.onSuccess(data) else appCallback.onFailure()
            }
        }
    }

    /**
     * Asks AiReco for the current intention of the card [instanceId], or null when it has none.
     */
    @WorkerThread
    fun pullIntentionById(instanceId: String): IntentionData? {
        val extras = Bundle().apply { putString("instanceId", instanceId) }
        return callProviderMethod("pullIntentionById", extras, IntentionData::class.java)
    }

    /**
     * Same pull as above for callers that take the answer as a [DataCallback]: the intention, or
     * a failure when there is none, on the main thread.
     */
    fun pullIntentionById(instanceId: String, appCallback: DataCallback<IntentionData>) {
        AppCoroutineScopes.ioScope.launch {
            val data = pullIntentionById(instanceId)
            withContext(Dispatchers.Main) {
                if (data != null) appCallback.onSuccess(data) else appCallback.onFailure()
            }
        }
    }

    /**
     * 检查当前应用是否已获得全部所需的运行时权限。
     * 这是一个阻塞式操作，内部通过IPC调用查询AiReco进程。
     *
     * @param permission 要查询的权限字符串数组。
     * @return 如果所有权限均已授予，返回true；否则返回false。
     */
    @WorkerThread
    fun hasAllPermissions(vararg permission: String): Boolean {
        // Without ZalneZa, permissions always read as not granted.
        if(isZalneZaMissing()) return false
        val bundle = Bundle().apply {
            putStringArrayList("key_param_permission", ArrayList(permission.toList()))
        }

        return try {
            val result = PAApplication.instance.contentResolver
                .call("com.xiaomi.zalneza.intention.AssistantContentProvider", "hasAllPermission", null, bundle)
            // A null result bundle maps to code -1 and counts as a failure.
            val code = result?.getInt("code") ?: -1
            val message = result?.getString("message") ?: ""
            val hasAllPermission = result?.getBoolean("data", false)
            AppLog.info(TAG, "hasAllPermissions ${permission.toList()} code:$code message:$message hasAllPermission:$hasAllPermission")
            // Granted only when the provider reports code 0 and data true. Any exception or
            // missing field gives false.
            code == 0 && hasAllPermission == true
        } catch (e: Exception) {
            AppLog.errorWithException(TAG, "hasAllPermissions", e)
            false
        }
    }

    /**
     * 检查应用是否拥有后台定位权限（ACCESS_BACKGROUND_LOCATION）。
     * 从Android 10 (API 29)开始，该权限从普通定位权限中独立出来。
     *
     */
    @WorkerThread
    fun hasBackgroundLocationPermission(): Boolean {
        return hasAllPermissions(*BACKGROUND_LOCATION_PERMISSIONS)
    }

    /**
     * 检查应用是否拥有蓝牙连接权限。
     * 适用于API 31 (Android 12)及以上版本。
     */
    @WorkerThread
    fun hasBluetoothConnectPermission(): Boolean {
        return hasAllPermissions(Manifest.permission.BLUETOOTH_CONNECT)
    }

    /**
     * 检查应用是否拥有粗略或精确的位置信息权限。
     */
    @WorkerThread
    fun hasLocationPermission(): Boolean {
        // Passes only when both coarse and fine are granted.
        return hasAllPermissions(*LOCATION_PERMISSIONS)
    }

    /**
     * 检查应用是否拥有日历读取权限。
     */
    @WorkerThread
    fun hasCalendarReadPermission(): Boolean {
        return hasAllPermissions(Manifest.permission.READ_CALENDAR)
    }

    /**
     * 检查应用是否拥有日历读写权限。
     */
    @WorkerThread
    fun hasCalendarPermission(): Boolean {
        return hasAllPermissions(*CALENDAR_PERMISSIONS)
    }

    /**
     * Write access alone; the smart cards ask for it only once read is held.
     */
    @WorkerThread
    fun hasCalendarWritePermission(): Boolean {
        return hasAllPermissions(Manifest.permission.WRITE_CALENDAR)
    }

    /**
     * 上报权限弹窗曝光埋点，并记录弹窗的打开来源
     */
    private fun trackOnTrackPermissionAskExpose(
        dialogExposeType: OneTrackDialogExposeType,
        oneTrackSettingPageDialogOpenSource: OneTrackSettingPageDialogOpenSource
    ) {
        val pageOpenWay = RecommendationNewActivity.pageOpenWay
        val openSource = oneTrackSettingPageDialogOpenSource.openSource
        val exposeElementText = dialogExposeType.exposeType
        val params = HashMap<String, Any?>()
        params["page_open_way"] = pageOpenWay
        val sceneSwitch = OneTrackSettingPageDialogOpenSource.SCENE_SWITCH
        // Scene-switch sources get DialogSourceState.pendingFeatureTitle prepended. Other sources are
        // sent as they are.
        params["expose_element_source"] =
            if (openSource == sceneSwitch.openSource) DialogSourceState.pendingFeatureTitle + sceneSwitch.openSource else openSource
        params["expose_element_text"] = exposeElementText
        AnalyticsTracker.trackEvent("603.34.3.1.34922", params)
        // The open source is stored after the event is tracked, and is overwritten on every
        // exposure.
        DialogSourceState.openSource = oneTrackSettingPageDialogOpenSource
    }

    /**
     * 向AiReco申请后台定位权限（ACCESS_BACKGROUND_LOCATION）。
     */
    @WorkerThread
    fun requestBackgroundLocationPermission(permissionDesc: String, oneTrackSettingPageDialogOpenSource: OneTrackSettingPageDialogOpenSource): String {
        // Returns an empty string when ZalneZa is missing. Nothing is tracked or requested, so an
        // empty id means no request was made.
        if(isZalneZaMissing()) return ""

        // Exposure is tracked before the provider call, so it is recorded even if the request then
        // fails.
        trackOnTrackPermissionAskExpose(OneTrackDialogExposeType.BACKGROUND_LOCATION, oneTrackSettingPageDialogOpenSource)

        val requestId = generateRequestId()
        // Only ACCESS_BACKGROUND_LOCATION is requested, although the matching check also needs
        // coarse and fine.
        requestPermissions(
            requestId,
            PermissionType.BACKGROUND_LOCATION,
            permissionDesc,
            Manifest.permission.ACCESS_BACKGROUND_LOCATION
        )
        // The id is returned even when the provider call failed, because requestPermissions
        // swallows its errors.
        return requestId
    }

    /**
     * 向AiReco申请蓝牙连接权限。
     */
    @WorkerThread
    fun requestBluetoothConnectPermission(oneTrackSettingPageDialogOpenSource: OneTrackSettingPageDialogOpenSource): String {
        if(isZalneZaMissing()) return ""

        trackOnTrackPermissionAskExpose(OneTrackDialogExposeType.BLUETOOTH, oneTrackSettingPageDialogOpenSource)

        val requestId = generateRequestId()
        requestPermissions(
            requestId,
            PermissionType.BLUETOOTH_CONNECT,
            "",
            Manifest.permission.BLUETOOTH_CONNECT
        )
        return requestId
    }

    /**
     * 向AiReco申请前台定位权限。
     */
    @WorkerThread
    fun requestFrontLocationPermission(permissionDesc: String, oneTrackSettingPageDialogOpenSource: OneTrackSettingPageDialogOpenSource): String {
        if(isZalneZaMissing()) return ""

        trackOnTrackPermissionAskExpose(OneTrackDialogExposeType.FRONT_LOCATION, oneTrackSettingPageDialogOpenSource)

        val requestId = generateRequestId()
        requestPermissions(
            requestId,
            PermissionType.FRONT_LOCATION,
            permissionDesc,
            *LOCATION_PERMISSIONS
        )
        return requestId
    }

    /**
     * 向AiReco申请日历权限。
     */
    @WorkerThread
    fun requestCalendarPermission(permissionDesc: String, oneTrackSettingPageDialogOpenSource: OneTrackSettingPageDialogOpenSource): String {
        if(isZalneZaMissing()) return ""

        trackOnTrackPermissionAskExpose(OneTrackDialogExposeType.CALENDAR, oneTrackSettingPageDialogOpenSource)

        val requestId = generateRequestId()
        requestPermissions(
            requestId,
            PermissionType.READ_WRITE_CALENDAR,
            permissionDesc,
            *CALENDAR_PERMISSIONS
        )
        return requestId
    }

    /**
     * Read access alone, asked like requestCalendarPermission.
     */
    @WorkerThread
    fun requestCalendarReadPermission(permissionDesc: String, oneTrackSettingPageDialogOpenSource: OneTrackSettingPageDialogOpenSource): String {
        if(isZalneZaMissing()) return ""

        trackOnTrackPermissionAskExpose(OneTrackDialogExposeType.CALENDAR, oneTrackSettingPageDialogOpenSource)

        val requestId = generateRequestId()
        requestPermissions(
            requestId,
            PermissionType.READ_CALENDAR,
            permissionDesc,
            Manifest.permission.READ_CALENDAR
        )
        return requestId
    }

    /**
     * Write access alone, asked once read is held.
     */
    @WorkerThread
    fun requestCalendarWritePermission(permissionDesc: String, oneTrackSettingPageDialogOpenSource: OneTrackSettingPageDialogOpenSource): String {
        if(isZalneZaMissing()) return ""

        trackOnTrackPermissionAskExpose(OneTrackDialogExposeType.CALENDAR, oneTrackSettingPageDialogOpenSource)

        val requestId = generateRequestId()
        requestPermissions(
            requestId,
            PermissionType.READ_WRITE_CALENDAR,
            permissionDesc,
            Manifest.permission.WRITE_CALENDAR
        )
        return requestId
    }

    /**
     * 向指定的内容提供者调用一个方法，适用于请求无返回值数据的场景。
     * @param permission 要请求的权限数组。
     * @param permissionType 权限类型枚举，用于告知AiReco请求的权限类别。
     * @param permissionDesc 可选，权限的说明文字。
     */
    @WorkerThread
    fun requestPermissions(requestId: String, permissionType: PermissionType, permissionDesc: String, vararg permission: String) {
        if(isZalneZaMissing()) return
        val bundle = Bundle().apply {
            putString("key_param_request_id", requestId)
            // The type is sent as its enum ordinal, so reordering PermissionType changes what the
            // provider receives.
            putInt("key_param_permission_type", permissionType.ordinal)
            // An empty description is omitted rather than sent as an empty string.
            if (permissionDesc.isNotEmpty()) {
                putString("key_param_permission_desc", permissionDesc)
            }
            putStringArrayList("key_param_permission", ArrayList(permission.toList()))
        }

        try {
            // The response code is only logged. Errors are logged and reported, never thrown to
            // the caller.
            val result = PAApplication.instance.contentResolver.call("com.xiaomi.zalneza.intention.AssistantContentProvider", "requestPermission", null, bundle)

            val code = result?.getInt("code") ?: -1
            val message = result?.getString("message") ?: ""
            AppLog.info(TAG, "requestPermissions ${permission.toList()} code:$code message:$message")
        } catch (e: Exception) {
            AppLog.errorWithException(TAG, "requestPermissions", e)
            ErrorReporter.reportError(TAG, e)
        }
    }

    @WorkerThread
    fun requestShowUpdatePrivacyDialog() {
        try {
            // There is no ZalneZa check here. If the provider is absent, the call throws, and that
            // is logged and reported.
            val result = PAApplication.instance.contentResolver.call("com.xiaomi.zalneza.intention.AssistantContentProvider", "showUpdatePrivacyDialog", null, null)
            val code = result?.getInt("code")
            AppLog.info(TAG, "requestShowUpdatePrivacyDialog $result, code:$code")
        } catch (e: Exception) {
            AppLog.errorWithException(TAG, "requestShowUpdatePrivacyDialog", e)
            ErrorReporter.reportError(TAG, e)
        }
    }

    @WorkerThread
    fun getSdkVersionCode(): String {
        var versionCodeString = ""
        try {
            val result = PAApplication.instance.contentResolver.call("com.xiaomi.zalneza.intention.AssistantContentProvider", "getZalnezaSdkVersionCode", null, Bundle())
            val code = result?.getInt("code") ?: -1
            // A non-zero or missing code returns the empty string.
            if (code != 0) {
                val message = result?.getString("message") ?: ""
                AppLog.error(TAG, "getSdkVersionCodeString" + " fail code:$code, message:$message")
                return versionCodeString
            }
            versionCodeString = result?.getString("data", "") ?: ""
            AppLog.info(TAG, "getSdkVersionCodeString" + " versionCodeString:$versionCodeString")
        } catch (e: Exception) {
            // Any failure yields the empty string, so the empty string means the version is
            // unavailable.
            versionCodeString = ""
            AppLog.errorWithException(TAG, "getSdkVersionCodeString error", e)
        }

        return versionCodeString
    }

    @WorkerThread
    fun requestCountDownList(): List<LocalCountDownData>? {
        try {
            val result = PAApplication.instance.contentResolver.call("com.xiaomi.zalneza.intention.AssistantContentProvider", "getCountDownData", null, null)
            result?.let {
                val data = result.getString("data")
                AppLog.debug(TAG, "requestCountDownList $data")

                // Null or empty data returns null, not an empty list. A JSON "[]" gives an empty
                // list.
                if (!TextUtils.isEmpty(data)) {
                    AppLog.info(TAG, "requestCountDownList return local data")
                    // Malformed JSON throws here and is caught, so the method returns null.
                    return JsonUtils.GSON.fromJson(data, Array<LocalCountDownData>::class.java).toList()
                }
            }
        } catch (e: Exception) {
            AppLog.errorWithException(TAG, "requestCountDownList", e)
            ErrorReporter.reportError(TAG, e)
        }
        return null
    }

    @WorkerThread
    fun requestIfNeedUpdatePrivacy(): Boolean {
        try {
            val result = PAApplication.instance.contentResolver.call("com.xiaomi.zalneza.intention.AssistantContentProvider", "needUpdatePrivacy", null, null)
            AppLog.info(TAG, "requestIfNeedUpdatePrivacy result:$result ")
            result?.let {
                // getBoolean reads false when the data key is absent.
                val needUpdatePrivacy = result.getBoolean("data")
                AppLog.info(TAG, "requestIfNeedUpdatePrivacy isNeed:$needUpdatePrivacy")
                return needUpdatePrivacy
            }
        } catch (e: Exception) {
            AppLog.errorWithException(TAG, "requestIfNeedUpdatePrivacy", e)
            ErrorReporter.reportError(TAG, e)
        }
        // A null result or any failure counts as no privacy update needed.
        return false
    }

    /**
     * 获取用户体验计划开关的状态
     */
    @WorkerThread
    fun requestUserExperienceSwitch(): Boolean {
        try {
            val result = PAApplication.instance.contentResolver.call("com.xiaomi.zalneza.intention.AssistantContentProvider", "getUserExperienceSwitch", null, null)
            // This is null only when the whole result bundle is null. A missing data key reads
            // false.
            val needagree = result?.getBoolean("data")
            AppLog.info(TAG, "requestUserExperienceSwitch $result, data:$needagree")
            if (null != needagree) {
                return needagree
            }
        } catch (e: Exception) {
            AppLog.errorWithException(TAG, "requestUserExperienceSwitch", e)
            ErrorReporter.reportError(TAG, e)
        }

        return false
    }

    @WorkerThread
    fun requestCtaForAiCenter(oneTrackSettingPageDialogOpenSource: OneTrackSettingPageDialogOpenSource) {
        if (isZalneZaMissing()) {
            return
        }

        val bundle = Bundle()
        try {
            val result = PAApplication.instance.contentResolver.call(
                "com.xiaomi.zalneza.intention.AssistantContentProvider",
                "requestCTA",
                null,
                bundle
            )

            // Tracked only after the provider call returns without throwing, unlike the permission
            // requests, which track before calling.
            trackOnTrackPermissionAskExpose(OneTrackDialogExposeType.MIAI_CTA, oneTrackSettingPageDialogOpenSource)
            AppLog.info(
                TAG,
                "requestCTAForAICenter result:$result"
            )
        } catch (e: Exception) {
            AppLog.errorWithException(TAG, "requestCTAForAICenter", e)
            ErrorReporter.reportError(TAG, e)
        }
    }
}
