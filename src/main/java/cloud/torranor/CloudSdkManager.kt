/*
 * Initializes the cloud config SDK at most once per process and maps the app's network environment
 * onto the SDK's two environments.
 */
package cloud.torranor

import android.content.Context
import android.util.Log

import com.miui.personalassistant.network.util.NetworkParamsUtil
import com.miui.personalassistant.service.zalneza.common.communication.AppMsgBridge
import com.xiaomi.cloudconfigsdk.CloudConfigInitial
import com.xiaomi.cloudconfigsdk.CloudConfigManager
import com.xiaomi.cloudconfigsdk.env.EnvProvider

/**
 * 该类负责管理CloudConfig SDK
 */
object CloudSdkManager {

    private val TAG: String = "CloudSdkManager"

    var isSdkInitialized = false

    @JvmStatic
    fun getEnvName(): String {
        // The three staging and preview environments map to "preview". Every other value,
        // including unknown ones, maps to "product".
        return when (NetworkParamsUtil.getEnvironment()) {
            "net_environment_staging4qa", "net_environment_staging", "net_environment_preview" -> "preview"
            else -> "product"
        }
    }

    @JvmStatic
    fun init(context: Context) {
        // When needCta is true, init returns without setting the flag, so a later call can still
        // initialize.
        if (AppMsgBridge.needCta()) {
            return
        }
        if (isSdkInitialized) {
            Log.i(TAG, "init cloud sdk is not needed as it's already happened")
            return
        }
        val startTime = System.currentTimeMillis()
        try {
            // Empty strings make TokenProvider fetch from ZalneZaAuthUtils on the first request.
            val tokenProvider = TokenProvider().apply {
                token = ""
                refreshToken = ""
            }
            CloudConfigInitial.init(context, tokenProvider)
            val costTime = System.currentTimeMillis() - startTime
            Log.e(TAG, "actualInit costTime=$costTime")
        } catch (e: Exception) {
            Log.e(TAG, "actualInit error= $e")
        }
        // Set even when CloudConfigInitial.init threw, so later calls do not retry a failed
        // attempt.
        isSdkInitialized = true
        Log.i(TAG, "init cloud sdk success")
    }

    @JvmStatic
    fun switchEnv(env: String) {
        Log.i(TAG, "switchEnv env=$env")
        // Accepts the same two names getEnvName returns. Anything else is only logged and leaves
        // the SDK environment unchanged.
        when (env) {
            "product" -> {
                CloudConfigManager.switchEnv(EnvProvider.Env.PRODUCTION);
            }
            "preview" -> {
                CloudConfigManager.switchEnv(EnvProvider.Env.PREVIEW);
            }
            else -> {
                Log.e(TAG, "switchEnv unknown env=$env")
            }
        }
    }

}
