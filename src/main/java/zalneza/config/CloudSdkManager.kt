/*
 * Starts the cloud config SDK once per process and switches its server environment. init skips all
 * work while AppMsgBridge.isCtaNeeded() is true, and it uses the initialized flag to return early
 * on later calls. getEnvName maps the app's network environment to the names that switchEnv
 * accepts.
 */
package zalneza.config

import android.content.Context
import android.util.Log
import com.miui.personalassistant.database.repository.LogMessages
import com.miui.personalassistant.network.util.NetworkParamsUtil
import com.miui.personalassistant.service.zalneza.common.communication.AppMsgBridge
import com.xiaomi.cloudconfigsdk.CloudConfigInitial
import com.xiaomi.cloudconfigsdk.CloudConfigManager
import com.xiaomi.cloudconfigsdk.env.EnvProvider

var initialized = false
private fun actualInit(context: Context) {
    val tag = TAG
    try {
        val start = System.currentTimeMillis()
        // The TokenGetter starts with empty token strings. This sets its lateinit fields and makes
        // its first getToken call fetch a real token.
        CloudConfigInitial.init(context, TokenGetter().apply {
            this.token = ""
            this.refreshedToken = ""
        }) //初始化
        val timeCost = System.currentTimeMillis() - start
        Log.e(tag, "actualInit costTime=$timeCost")
    } catch (e: Exception) {
        Log.e(tag, LogMessages.formatError("actualInit error= ", e))
    }
}

fun init(context: Context) {
    if (!AppMsgBridge.isCtaNeeded()) {
        if (initialized) {
            Log.i(TAG, "init cloud sdk is not needed as it's already happened")
            return
        }
        actualInit(context)
        // The flag is set once actualInit returns, whether or not its SDK call threw, because
        // actualInit catches and logs the exception; later calls then return early.
        initialized = true
        Log.i(TAG, "init cloud sdk success")
    }
}

fun switchEnv(env: String) {
    Log.i(TAG, "switchEnv env=$env")
    if (env.equals("product")) {
        CloudConfigManager.switchEnv(EnvProvider.Env.PRODUCTION)
    } else if (env.equals("preview")) {
        CloudConfigManager.switchEnv(EnvProvider.Env.PREVIEW)
    } else {
        Log.e(TAG, "switchEnv unknown env=$env")
    }
}

fun getEnvName(): String {
    // Only the three preview or staging environments give "preview", and any other value gives
    // "product", so switchEnv(getEnvName()) always selects a known environment.
    return when (NetworkParamsUtil.getEnvironment()) {
        "net_environment_preview",
        "net_environment_staging",
        "net_environment_staging4qa" -> "preview"

        else -> "product"
    }
}

private const val TAG = "CloudSdkManager"
