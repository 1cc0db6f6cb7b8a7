/*
 * Receives push callbacks from the MiPush SDK and routes them to the app. initPush registers with
 * the push service. When onCommandResult reports a successful "register", register() runs three
 * steps: it subscribes to the topic for the current network environment, fills classMap with
 * handler classes keyed by command name, and binds the user account and aliases. Pass-through
 * messages are parsed as JSON. Travel-topic messages go to the travel refresh manager. Other
 * messages are matched by their "cmd" to a handler, packed into a Message and posted to `handler`,
 * which must first be set by setUpHandler. Notification clicks are turned into an Intent that is
 * either broadcast or started as an activity.
 */
package com.miui.personalassistant.push

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Handler
import android.os.Message
import android.provider.Settings
import android.text.TextUtils
import android.util.Base64
import android.util.Log
import androidx.core.content.ContextCompat
import com.miui.personalassistant.PAApplication
import com.miui.personalassistant.core.cta.CtaDialogManager
import com.miui.personalassistant.network.util.NetworkParamsUtil
import com.miui.personalassistant.push.offlineMaml.OfflineMamlFromLauncherReceiver
import com.miui.personalassistant.push.offlineMaml.OfflineMamlPushEventHandler
import com.miui.personalassistant.push.offlineWidget.OfflineWidgetFromLauncherReceiver
import com.miui.personalassistant.push.offlineWidget.OfflineWidgetPushEventHandler
import com.miui.personalassistant.push.refreshWidget.RefreshWidgetController
import com.miui.personalassistant.push.refreshWidget.RefreshWidgetPushEventHandler
import com.miui.personalassistant.service.travel.network.AppDownloadRepository
import com.miui.personalassistant.travelservice.TravelCenter
import com.miui.personalassistant.travelservice.datacenter.authority.getCachedXiaomiAccountOpenId
import com.miui.personalassistant.travelservice.util.DeviceIdCache
import com.miui.personalassistant.travelservice.util.TravelMMKVHelper
import com.miui.personalassistant.utils.IntentUtils
import com.miui.personalassistant.utils.JsonUtils
import com.miui.personalassistant.utils.MainThreadHandler
import com.miui.personalassistant.utils.XiaomiAccountUtil
import com.xiaomi.accountsdk.hasheddeviceidlib.HashedDeviceIdUtil
import com.xiaomi.mipush.sdk.MiPushClient
import com.xiaomi.mipush.sdk.MiPushCommandMessage
import com.xiaomi.mipush.sdk.MiPushMessage
import com.xiaomi.mipush.sdk.PushMessageReceiver
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import miui.util.CoderUtils
import org.json.JSONObject
import java.lang.ref.WeakReference
import java.util.HashMap
import java.util.concurrent.atomic.AtomicBoolean

/**
 * All shared state lives in the companion object: the handler maps, the binding flags, deviceId,
 * openId and the retry counter. Receiver instances created by the SDK therefore read the same
 * registrations.
 */
class PAPushMessageReceiver : PushMessageReceiver() {
    companion object {
        var TAG = "PAPushMessageReceiver"
        const val CMD = "cmd"
        const val TOPIC = "topic"
        /**
         * There is one offline-widget topic per network environment. getCurrentNetworkEnvTopic
         * picks exactly one of them, and registerCanOfflineWidgetEvent drops the others.
         */
        const val TOPIC_ONLINE = "online_canOfflineWidget"
        const val TOPIC_STAGING = "staging_canOfflineWidget"
        const val TOPIC_PREVIEW = "preview_canOfflineWidget"
        const val TOPIC_STAGING4QA = "staging4qa_canOfflineWidget"
        /**
         * These are JSON keys read from the payload of a clicked notification to build its Intent.
         */
        const val KEY_ACTION = "action"
        const val KEY_INTENT_TYPE = "intentType"
        const val KEY_PACKAGE = "package"
        const val KEY_EXTRAS = "extras"
        const val KEY_URI = "uri"
        /**
         * Only this intentType value sends a broadcast. Any other value starts an activity,
         * including a missing key, for which optInt gives 0.
         */
        const val INTENT_TYPE_BROADCAST = 1

        private const val SYSTEM_LOGIN_ACCOUNTS_POST_CHANGED_ACTION = "android.accounts.LOGIN_ACCOUNTS_POST_CHANGED"

        /**
         * classMap maps a command name to a handler class. objectMap holds weakly referenced
         * instances of those classes, so an unused handler can be collected and is built again by
         * newInstance on the next message with that cmd.
         */
        var classMap: MutableMap<String, Class<out PushEventHandler>> = HashMap()
        var objectMap: MutableMap<String, WeakReference<out PushEventHandler>> = HashMap()

        /**
         * Counts delayed resubscribe attempts after a failed "subscribe-topic" command. It is
         * compared against MAX_RETRY_TIMES.
         */
        var retryTimes = 0

        const val MAX_RETRY_TIMES = 3
        /**
         * Must be assigned by setUpHandler before a pass-through message for a known cmd arrives.
         * Otherwise the access in onReceivePassThroughMessage throws, and the error is caught and
         * logged.
         */
        lateinit var handler: Handler

        /**
         * Set to true only after setUserAccount has been called with a non-empty openId.
         * registerPushOpenId skips its work while this flag is true.
         */
        val mUserAccountHasRegister = AtomicBoolean(false)

        /**
         * Set to true only after the hashed device id has been set as an alias.
         * registerPushDeviceId skips its work while this flag is true.
         */
        val mDevicedAccountHasRegister = AtomicBoolean(false)

        /**
         * There is one schedule topic per environment. Both staging environments map to
         * TOPIC_TRAVEL_STAGING4QA in getCurrentNetworkTravelTopic.
         */
        const val TOPIC_TRAVEL_ONLINE = "online_schedule"
        const val TOPIC_TRAVEL_PREVIEW = "preview_schedule"
        const val TOPIC_TRAVEL_STAGING4QA = "staging_schedule"
        /**
         * The scope runs on Main. SupervisorJob keeps one failed launch from cancelling the
         * others, and the exception handler logs whatever a launched block throws.
         */
        private val mScope: CoroutineScope by lazy {
            CoroutineScope(Dispatchers.Main + SupervisorJob() + CoroutineExceptionHandler { _, throwable ->
                Log.e(TAG, "error: ", throwable)
            })
        }

        @JvmStatic
        fun initPush() {
            // The outcome of this call is delivered later to onCommandResult as the "register"
            // command, and only that success path calls register().
            MiPushClient.registerPush(PAApplication.get(), "YOUR_MIPUSH_APP_ID", "YOUR_MIPUSH_APP_KEY")
            initHandle()
            // The account-change broadcast comes from the system, so the receiver is registered as
            // exported.
            ContextCompat.registerReceiver(PAApplication.get(), mAccountChangeReceiver,
                IntentFilter(SYSTEM_LOGIN_ACCOUNTS_POST_CHANGED_ACTION), null, null, ContextCompat.RECEIVER_EXPORTED)
        }

        /**
         * Reacts to changes in the login accounts. If XiaomiAccountUtil.hasXiaomiAccount reports
         * an account, it sets the force-refresh flag and binds again; otherwise it unbinds the
         * user account and aliases.
         */
        private val mAccountChangeReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                if (TextUtils.equals(SYSTEM_LOGIN_ACCOUNTS_POST_CHANGED_ACTION, intent.action)) {
                    Log.d(TAG, "onReceive: account changed ${intent.action}")
                    if (XiaomiAccountUtil.hasXiaomiAccount(context)) {
                        // Stores true under "travel_cp_info_force_refresh" before the rebinding is
                        // launched.
                        TravelMMKVHelper.getInstance().put(true, "travel_cp_info_force_refresh", false)
                        Log.i(TAG, "xiaomi account retry login, bind travel cp push alias")
                        registerTravelCpPushAlias()
                    } else {
                        Log.i(TAG, "xiaomi account logout, unbind travel cp push alias")
                        unRegisterTravelCpPushAlias()
                    }
                }
            }
        }

        /**
         * Maps the "refreshWidget" cmd to its handler class and starts the controller's
         * screen-status listener.
         */
        private fun registerRefreshWidgetEvent() {
            registerPushEventHandler("refreshWidget", RefreshWidgetPushEventHandler::class.java)
            RefreshWidgetController.getInstance().registerScreenStatusListener()
        }

        internal fun getCurrentNetworkEnvTopic(): String {
            // For example, "net_environment_staging4qa" gives TOPIC_STAGING4QA. Any unrecognised
            // environment value falls back to TOPIC_PREVIEW.
            return when (NetworkParamsUtil.getEnvironment()) {
                "net_environment_staging" -> TOPIC_STAGING
                "net_environment_staging4qa" -> TOPIC_STAGING4QA
                "net_environment_online" -> TOPIC_ONLINE
                "net_environment_preview" -> TOPIC_PREVIEW
                else -> TOPIC_PREVIEW
            }
        }

        private fun getCurrentNetworkTravelTopic(): String {
            // Both "net_environment_staging" and "net_environment_staging4qa" give
            // TOPIC_TRAVEL_STAGING4QA. Unknown values give the preview topic. Incoming messages
            // are compared against this result in onReceivePassThroughMessage.
            return when (NetworkParamsUtil.getEnvironment()) {
                "net_environment_staging" -> TOPIC_TRAVEL_STAGING4QA
                "net_environment_staging4qa" -> TOPIC_TRAVEL_STAGING4QA
                "net_environment_online" -> TOPIC_TRAVEL_ONLINE
                "net_environment_preview" -> TOPIC_TRAVEL_PREVIEW
                else -> TOPIC_TRAVEL_PREVIEW
            }
        }

        /**
         * Registering a name again replaces its class, but an instance already cached in objectMap
         * under that name is still used until its weak reference is cleared.
         */
        private fun registerPushEventHandler(name: String, clzz: Class<out PushEventHandler>) {
            classMap[name] = clzz
        }

        /**
         * Leaves exactly one offline-widget topic subscribed. It then registers the offlineWidget
         * and offlineMaml handlers and the two launcher notification receivers.
         */
        private fun registerCanOfflineWidgetEvent() {
            val newTopic = getCurrentNetworkEnvTopic()
            val oldTopicList: List<String> = MiPushClient.getAllTopic(PAApplication.get())
            Log.i(TAG, "old topics: $oldTopicList")
            // Every currently subscribed topic that differs from newTopic is unsubscribed,
            // whichever feature it belongs to.
            oldTopicList.forEach {
                if (it != newTopic) {
                    Log.i(TAG, "remove topic: $it")
                    MiPushClient.unsubscribe(PAApplication.get(), it, null)
                }
            }
            Log.i(TAG, "new topic: $newTopic")
            MiPushClient.subscribe(PAApplication.get(), newTopic, null)

            registerPushEventHandler("offlineWidget", OfflineWidgetPushEventHandler::class.java)
            registerPushEventHandler("offlineMaml", OfflineMamlPushEventHandler::class.java)

            val widgetFilter = IntentFilter()
            widgetFilter.addAction("com.miui.home.ACTION_OFFLINE_WIDGET_NOTIFICATION")
            registerReceiverWithVersionCheck(
                OfflineWidgetFromLauncherReceiver(),
                widgetFilter,
                "com.xiaomi.permission.SEND_PERSONAL_ASSISTANT_NOTIFICATION"
            )

            val mamlFilter = IntentFilter()
            mamlFilter.addAction("com.miui.home.ACTION_OFFLINE_MAML_NOTIFICATION")
            registerReceiverWithVersionCheck(
                OfflineMamlFromLauncherReceiver(),
                mamlFilter,
                "com.xiaomi.permission.SEND_PERSONAL_ASSISTANT_NOTIFICATION"
            )
        }
        /**
         * Registers an exported receiver. The sender is required to hold the permission only when
         * the launcher package itself requests that permission.
         */
        private fun registerReceiverWithVersionCheck(
            receiver: BroadcastReceiver,
            filter: IntentFilter,
            permission: String
        ) {
            if (launcherHasPermission(permission)) {
                PAApplication.get().registerReceiver(
                    receiver,
                    filter,
                    permission,
                    null,
                    Context.RECEIVER_EXPORTED
                )
                Log.d(TAG, "Registered receiver with permission")
            } else {
                // Older launchers do not declare the permission, so register without it
                ContextCompat.registerReceiver(PAApplication.get(), receiver, filter, null, null, ContextCompat.RECEIVER_EXPORTED)
                Log.d(TAG, "Registered receiver without permission (old launcher)")
            }
        }
        /**
         * Returns true only if the com.miui.home package lists the permission among its requested
         * permissions. A missing package or any other exception gives false, and so does a null
         * permission list, through the `== true` check.
         */
        private fun launcherHasPermission(permission: String): Boolean {
            return try {
                val pm = PAApplication.get().packageManager
                val packageInfo = pm.getPackageInfo("com.miui.home", PackageManager.GET_PERMISSIONS)
                packageInfo.requestedPermissions?.contains(permission) == true
            } catch (e: Exception) {
                false
            }
        }

        /**
         * The flag only becomes true once the launched coroutine finishes, so two calls made
         * before then both launch a registration.
         */
        @JvmStatic
        fun registerPushDeviceId() {
            if (!mDevicedAccountHasRegister.get()) {
                mScope.launch(Dispatchers.IO) {
                    registerDeviceIdImpl()
                }
            }
        }
        /**
         * On success, it saves the id under "accountDeviceId" and sets it as an alias. On an empty
         * result, it clears the flag so a later registerPushDeviceId tries again.
         */
        internal suspend fun registerDeviceIdImpl() {
            deviceId = withContext(Dispatchers.IO) {
                getHashedDeviceId()
            }
            if (!deviceId.isNullOrEmpty()) {
                TravelMMKVHelper.getInstance().put(deviceId!!, "accountDeviceId", false)
                MiPushClient.setAlias(PAApplication.get(), deviceId, null)
                mDevicedAccountHasRegister.set(true)
            } else {
                Log.i(TAG, "getHashedDeviceId error")
                mDevicedAccountHasRegister.set(false)
            }
            Log.i(TAG, "travel cp ume bind set push ali , deviceId: $deviceId")
        }
        /**
         * Returns an empty string when the CTA has not been agreed or when the library throws. In
         * both cases registerDeviceIdImpl sets no alias.
         */
        internal fun getHashedDeviceId(): String {
            return try {
                if (!CtaDialogManager.isCtaAgreed(PAApplication.get())) {
                    return ""
                } else {
                    HashedDeviceIdUtil(PAApplication.get()).getHashedDeviceId()
                }
            } catch (throwable: Throwable) {
                Log.e(TAG, "getHashedDeviceId error", throwable)
                ""
            }
        }
        @JvmStatic
        fun registerPushOpenId() {
            if (!mUserAccountHasRegister.get()) {
                mScope.launch(Dispatchers.IO) {
                    registerPushOpenIdImpl()
                }
            }
        }

        /**
         * Tries the cached account openId first and falls back to the repository call, turning
         * null into an empty string. The result is kept in openId so unRegisterTravelCpPushAlias
         * can later unset the same account.
         */
        internal suspend fun registerPushOpenIdImpl() {
            var tempOpenId: String = getCachedXiaomiAccountOpenId()
            if (tempOpenId.isEmpty()) {
                tempOpenId = withContext(Dispatchers.IO) {
                    AppDownloadRepository.getOpenId12306(null) ?: ""
                }
            }
            openId = tempOpenId
            if (!openId.isNullOrEmpty()) {
                MiPushClient.setUserAccount(PAApplication.get(), openId, null)
                mUserAccountHasRegister.set(true)
                Log.i(TAG, "travel cp trip bind set push user acc")
            } else {
                Log.i(TAG, "travel cp trip bind failure because openId12306 is null or empty")
                mUserAccountHasRegister.set(false)
            }
        }

        /**
         * Runs in a fixed order: user account, then the android-id alias, then the hashed
         * device-id alias. Unlike the public register methods, it does not check the binding flags
         * first.
         */
        private fun registerTravelCpPushAlias() {
            mScope.launch(Dispatchers.IO) {
                registerPushOpenIdImpl()
                val context: Context? = PAApplication.get()
                // Lazily cache the android id once
                if (DeviceIdCache.androidId.isEmpty() && context != null) {
                    synchronized(DeviceIdCache.androidId) {
                        if (DeviceIdCache.androidId.isEmpty()) {
                            DeviceIdCache.androidId =
                                Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID) ?: ""
                        }
                    }
                }
                MiPushClient.setAlias(context, DeviceIdCache.androidId, null)
                registerDeviceIdImpl()
            }
        }

        /**
         * Launches on the scope's Main dispatcher. The binding flags are cleared only when an
         * openId had been bound, and deviceId keeps its value after its alias is unset.
         */
        private fun unRegisterTravelCpPushAlias() {
            mScope.launch {
                if (!openId.isNullOrEmpty()) {
                    MiPushClient.unsetUserAccount(PAApplication.get(), openId, null)
                    mUserAccountHasRegister.set(false)
                    mDevicedAccountHasRegister.set(false)
                }
                val context: Context? = PAApplication.get()
                // Lazily cache the android id once
                if (DeviceIdCache.androidId.isEmpty() && context != null) {
                    synchronized(DeviceIdCache.androidId) {
                        if (DeviceIdCache.androidId.isEmpty()) {
                            DeviceIdCache.androidId =
                                Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID) ?: ""
                        }
                    }
                }
                MiPushClient.unsetAlias(context, DeviceIdCache.androidId, null)
                if (!deviceId.isNullOrEmpty()){
                    MiPushClient.unsetAlias(PAApplication.get(), deviceId, null)
                }
            }
        }


        /**
         * Called only from a successful "register" command result. It sets up topics and handlers
         * first and then launches the asynchronous account binding.
         */
        fun register() {
            registerCanOfflineWidgetEvent()
            registerRefreshWidgetEvent()
            registerTravelCpPushAlias()
        }

        fun initHandle() {
            MainThreadHandler.post(PushMessageTask())
        }

        /**
         * The Handler(Callback) constructor attaches to the calling thread's Looper, so this has
         * to run on a thread that has one.
         */
        fun setUpHandler() {
            handler = Handler(PushMessageCallback())
        }

        /**
         * Unpacks the array built in onReceivePassThroughMessage. A wrong element type or a
         * missing element is caught and logged. It returns false in every case.
         */
        fun handlePushMessage(msg: Message): Boolean {
            try {
                // obj = [title, description, data, handler]
                val obj = msg.obj as Array<*>
                val handler = obj[3] as PushEventHandler
                val title = obj[0] as String
                val description = obj[1] as String
                val data = obj[2] as String
                handler.onPush(title, description, data)
            } catch (e: Exception) {
                Log.e(TAG, "push error", e)
            }
            return false
        }

        /**
         * Holds the last hashed device id that was fetched. unRegisterTravelCpPushAlias uses it to
         * unset the alias.
         */
        var deviceId: String? = null

        private var openId: String? = null
    }

    /**
     * The message content is expected to be JSON. For example, {"action":"A","intentType":1}
     * broadcasts an Intent with action A, while the same JSON without intentType starts an
     * activity.
     */
    override fun onNotificationMessageClicked(context: Context?, miPushMessage: MiPushMessage?) {
        super.onNotificationMessageClicked(context, miPushMessage)
        if (context == null || miPushMessage == null) {
            return
        }
        try {
            // Base64 here only encodes the content for the log line; it does not hide it.
            Log.i(TAG, "onNotificationMessageClicked ${Base64.encodeToString(miPushMessage.content.toByteArray(), Base64.DEFAULT)}")

            val jsonObject = JSONObject(miPushMessage.content)
            val intent = Intent()

            val action = jsonObject.optString(KEY_ACTION)
            if (!TextUtils.isEmpty(action)) {
                intent.action = action
            }

            val uri = jsonObject.optString(KEY_URI)
            if (!TextUtils.isEmpty(uri)) {
                intent.data = Uri.parse(uri)
            }

            val packageName = jsonObject.optString(KEY_PACKAGE)
            if(!TextUtils.isEmpty(packageName)){
                intent.`package` = packageName
            }

            // optString returns a nested object as its JSON text, which is parsed again here.
            // Every value becomes a String extra, so {"extras":{"n":5}} yields the extra "n" =
            // "5".
            val extras = jsonObject.optString(KEY_EXTRAS)
            if (!TextUtils.isEmpty(extras)) {
                val extraJsonObject = JSONObject(extras)
                val iterator = extraJsonObject.keys()
                while (iterator.hasNext()) {
                    val key = iterator.next()
                    intent.putExtra(key, extraJsonObject.optString(key))
                }
            }

            val intentType = jsonObject.optInt(KEY_INTENT_TYPE)
            if (intentType == INTENT_TYPE_BROADCAST) {
                context.sendBroadcast(intent)
            } else {
                IntentUtils.startActivity(context, intent)
            }

        } catch (e: Exception) {
            // Malformed JSON, or a failure while sending the intent, ends up here. Nothing is
            // launched in that case.
            Log.e(TAG, "onNotificationMessageClicked", e)
        }

    }

    /**
     * Called when a notification message arrives; only an encrypted copy of the message is logged.
     */
    override fun onNotificationMessageArrived(context: Context?, message: MiPushMessage) {
        // The serialized message is AES-encoded with CoderUtils before it is logged.
        val netEncryptedData = CoderUtils.base64AesEncode(JsonUtils.gson.toJson(message), "YOUR_AES_KEY_16B")
        Log.i(TAG, "onNotificationMessageArrived: MiPushMessage: $netEncryptedData")
    }

    override fun onReceivePassThroughMessage(context: Context?, message: MiPushMessage) {
        Log.i(TAG, "Receive a message from push. Topic: ${message.topic}")
        try {
            val netEncryptedData = CoderUtils.base64AesEncode(JsonUtils.gson.toJson(message), "YOUR_AES_KEY_16B")
            Log.i(TAG, "MiPushMessage: $netEncryptedData")
            val json = JSONObject(message.content)
            // A message without a topic field goes straight to cmd routing. The travel topic is
            // handed off, the current environment topic falls through to cmd routing, and any
            // other topic is dropped.
            if (json.has(TOPIC)) {
                val topic = json.getString(TOPIC)
                if (topic == getCurrentNetworkTravelTopic()) {
                    TravelCenter.refreshManager.onReceiveTravelPush(message.content)
                    return
                } else if (topic == getCurrentNetworkEnvTopic()) {
                    // handled below by its cmd
                } else {
                    Log.i(TAG, "onReceivePassThroughMessage: unknown topic: $topic")
                    return
                }
            }

            // getString throws when "cmd" is absent, and the catch below then drops the message.
            val cmd = json.getString(CMD)
            // Returns null both when the cmd was never cached and when its weak reference has
            // already been cleared.
            var handler = if (objectMap[cmd] == null) null else objectMap[cmd]!!.get()
            if (handler == null) {
                val clzz = classMap[cmd]
                // newInstance requires an accessible no-argument constructor. A cmd that is not in
                // classMap leaves handler null, and the message is dropped without a log line.
                val tempHandler = if (clzz == null) null else clzz.newInstance()
                if (tempHandler != null) {
                    objectMap[cmd] = WeakReference(tempHandler)
                    handler = tempHandler
                }
            }
            if (handler != null) {
                val title: String = nullAbleString2String(message.title)
                val description: String = nullAbleString2String(message.description)
                var data: String = ""
                // The `get` operator throws when "data" is missing. A String is passed through as
                // it is, an object is passed as its JSON text, and any other type such as a number
                // leaves data as "".
                val value = json["data"]
                if (value is String) {
                    data = value
                }
                if (value is JSONObject) {
                    data = value.toString()
                }
                // The order must match the indices read in handlePushMessage: title, description,
                // data, handler.
                val args = arrayOf<Any?>(title, description, data, handler)
                val msg = PAPushMessageReceiver.handler.obtainMessage()
                msg.obj = args
                PAPushMessageReceiver.handler.sendMessage(msg)
            }
        } catch (throwable: Exception) {
            Log.e(TAG, "push error", throwable)
        }
    }

    fun nullAbleString2String(value: String?): String {
        return value ?: ""
    }

    /**
     * A successful "register" triggers register(). A failed "subscribe-topic" schedules a
     * resubscribe one minute later, as long as retryTimes is below MAX_RETRY_TIMES.
     */
    override fun onCommandResult(context: Context?, miPushCommandMessage: MiPushCommandMessage?) {
        super.onCommandResult(context, miPushCommandMessage)
        Log.i(TAG, "onCommandResult: command ${miPushCommandMessage?.command ?: ""} resultCode ${miPushCommandMessage?.resultCode ?: -1L}")
        miPushCommandMessage?.let {
            when(it.command) {
                "register" -> {
                    // A resultCode of 0 means the command succeeded.
                    if (it.resultCode.toInt() == 0) {
                        register()
                        Log.i(TAG, "onCommandResult: register push success")
                    }
                }

                "subscribe-topic" -> {
                    if (it.resultCode.toInt() != 0) {
                        // retryTimes rises only after the delayed subscribe has run, so failures
                        // reported within the same minute all see the old count.
                        if (retryTimes < MAX_RETRY_TIMES) {
                            // Retry the subscription after one minute
                            MainScope().launch {
                                delay(1 * 60 * 1000L)
                                // The topic is recomputed when the retry runs, so an environment
                                // change during the delay subscribes to the new topic.
                                val newTopic = getCurrentNetworkEnvTopic()
                                Log.i(TAG, "onCommandResult: resubscribe $newTopic")
                                MiPushClient.subscribe(PAApplication.get(), newTopic, null)
                                retryTimes++
                            }
                        }
                    }
                }
            }
        }
    }
}
