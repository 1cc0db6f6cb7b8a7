/*
 * Runs as a single shared reply stub that starts the voice assistant, either plainly or with a
 * text query. With no query, it sends an assist intent to the assistant's service and picks
 * startForegroundService or startService from the target SDK of the resolved service. With a
 * query, assistants at or above a fixed version code get an ActionTask run over a bound query
 * service, and older ones a started-service intent. bindServiceThen keeps one bound
 * VoiceAssistantService in queryRequest, registers this object as its reply callback and runs the
 * task once connected, reusing a live binder instead of binding again.
 */
package com.miui.personalassistant.service.zalneza.ability

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo
import android.content.pm.ServiceInfo
import android.os.IBinder
import android.os.RemoteException
import android.util.Log
import com.miui.personalassistant.PAApplication
import com.miui.personalassistant.service.zalneza.metro_code.comm.CommHelper
import com.miui.personalassistant.utils.AppLog
import com.miui.personalassistant.utils.PackageUtils2
import app.task.ActionTask
import voiceassist.QueryReplyStub
import voiceassist.VoiceAssistantService

object VoiceAssistantAbility: QueryReplyStub() {

    init {
        // Binds this object to the reply descriptor, so a queryLocalInterface lookup of that
        // descriptor on this binder returns it directly.
        attachInterface(this, "com.xiaomi.voiceassistant.query.IQueryReply")
    }

    /**
     * Shared connection to the query service. It is null before binding, after a dead binder is
     * found, or after a disconnect, and is read and written by bindServiceThen and its connection
     * callbacks.
     */
    @JvmField
    var queryRequest: VoiceAssistantService? = null

    /**
     * The application instance is resolved on first use rather than when the object is
     * initialized.
     */
    @JvmField
    val appLazy = lazy { PAApplication.instance }

    interface IActionResultListener

    @JvmStatic
    fun startVoiceAssist(userIntent: Int, query: String?, from: String?) {

        // A null or empty query takes the plain assist launch.
        if (query.isNullOrEmpty()) {
            val intent = Intent("android.intent.action.ASSIST")
            intent.setClassName("com.miui.voiceassist", "com.xiaomi.voiceassistant.VoiceService")
            intent.putExtra("voice_assist_start_from_key", from)
            intent.putExtra("voice_assist_from_h5", userIntent)
            intent.putExtra("displayBallTime", -1)
            AppLog.debug("IntentUtil", "startServiceSafely")
            val context: Context = PAApplication.instance
            val packageManager: PackageManager = context.packageManager
            // A failed lookup is treated like no match: targetSdkVersion stays 0, so startService
            // is used.
            val list: List<ResolveInfo>? = try {
                packageManager.queryIntentServices(intent, 0)
            } catch (e: Exception) {
                Log.e("PackageUtils", "query intent services error", e)
                null
            }
            var targetSdkVersion = 0
            // Only the first resolved service is consulted; a missing service or application info
            // leaves the value at 0.
            if (list != null && list.size > 0) {
                val serviceInfo: ServiceInfo? = list[0].serviceInfo
                if (serviceInfo != null) {
                    val applicationInfo: ApplicationInfo? = serviceInfo.applicationInfo
                    if (applicationInfo != null) {
                        targetSdkVersion = applicationInfo.targetSdkVersion
                    }
                }
            }
            AppLog.info("IntentUtil", "targetSdkVersion = $targetSdkVersion")
            // A target SDK of 26 and up is started as a foreground service, but only at 31 and up
            // is a start failure caught and logged here.
            if (targetSdkVersion >= 31) {
                try {
                    context.startForegroundService(intent)
                } catch (e: Exception) {
                    AppLog.errorWithException("IntentUtil", "start service not allowed", e)
                }
            } else if (targetSdkVersion >= 26) {
                context.startForegroundService(intent)
            } else {
                context.startService(intent)
            }
        } else {
            // The installed assistant's version code decides whether the query goes through the
            // bound service or through a started service intent.
            if (PackageUtils2.getVersionCode(appLazy.value, "com.miui.voiceassist") >= 505121001) {
                bindServiceThen(
                    ActionTask(query, 0)
                )
            } else {
                val intent = Intent()
                intent.action = "com.miui.voiceassist.query"
                intent.putExtra("voice_assist_start_from_key", "zalneza")
                intent.putExtra("assist_query", query)
                intent.putExtra("assist_text_shown", 1)
                intent.setClassName(
                    "com.miui.voiceassist",
                    "com.xiaomi.voiceassistant.SpeechQueryService"
                )
                appLazy.value.startService(intent)
            }
        }
    }


    @JvmStatic
    fun bindServiceThen(actionTask: Runnable) {
        val queryRequest1 = queryRequest
        // z is true when a bind is needed: either there is no connection, or the stored binder is
        // no longer alive, in which case the stale reference is cleared first.
        val z = if (queryRequest1 == null) {
            true
        } else if (!queryRequest1.asBinder().isBinderAlive) {
            queryRequest = null
            true
        } else {
            false
        }
        Log.i("ZalneZa_VoiceAssistantAbility", "bindServiceIfNeeded isNeedBindService = $z")
        if (z) {
            val intent = Intent("xiaoai.intent.action.SPEECH_QUERY")
            intent.setPackage("com.miui.voiceassist")
            // With BIND_AUTO_CREATE the service is created if needed. actionTask runs only from
            // onServiceConnected, so it waits for the connection and does not run if the
            // connection never comes.
            appLazy.value.bindService(intent, object : ServiceConnection {

                override fun onServiceConnected(componentName: ComponentName, iBinder: IBinder) {
                    Log.i("ZalneZa_VoiceAssistantAbility", "onServiceConnected componentName = $componentName")
                    // An existing connection is kept; this extra binding is released and actionTask
                    // runs on the existing connection.
                    if (queryRequest != null) {
                        appLazy.value.unbindService(this)
                        actionTask.run()
                        return
                    }

                    // The in-process implementation is used when the binder is local; otherwise
                    // the remote binder is wrapped in a proxy.
                    val localInterface =
                        iBinder.queryLocalInterface("com.xiaomi.voiceassistant.query.IQueryRequest")
                    val iQueryRequest: VoiceAssistantService =
                        if (localInterface != null && localInterface is VoiceAssistantService) {
                            localInterface
                        } else {
                            VoiceAssistantService.Stub.Proxy().also { it.remote = iBinder }
                        }

                    queryRequest = iQueryRequest
                    // A failed callback registration is only logged; the connection stays stored
                    // and actionTask still runs.
                    try {
                        iQueryRequest.registerReplyCallback(this@VoiceAssistantAbility)
                    } catch (e: RemoteException) {
                        Log.e("ZalneZa_VoiceAssistantAbility", "registerReplyCallback error", e)
                    }
                    actionTask.run()

                }

                override fun onServiceDisconnected(componentName: ComponentName) {
                    Log.i(
                        "ZalneZa_VoiceAssistantAbility", "onServiceDisconnected componentName = $componentName"
                    )
                    // Acts only when a connection is stored: it unregisters the reply callback,
                    // unbinds this connection and clears queryRequest, so the next bindServiceThen
                    // binds anew.
                    queryRequest?.let {
                        try {
                            it.unregisterReplyCallback(this@VoiceAssistantAbility)
                        } catch (e: RemoteException) {
                            Log.e("ZalneZa_VoiceAssistantAbility", "unregisterReplyCallback error", e)
                        }
                        appLazy.value.unbindService(this)
                        queryRequest = null
                    }
                }
            }, Context.BIND_AUTO_CREATE)
        } else {
            actionTask.run()
        }
    }

    /**
     * Set by the metro code's launch (the WeChat mini program) before it sends the action; while
     * set, a failed send or a failed reply is shown to the user as a toast.
     */
    @JvmField
    var commHelper: IActionResultListener? = null
}
