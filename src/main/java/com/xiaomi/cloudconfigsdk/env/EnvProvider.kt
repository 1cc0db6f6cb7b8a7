/*
 * Stores the selected server environment as an enum ordinal under env_key in the cloud
 * preferences, and maps it to an Env, a short name or a base URL. setEnv writes the ordinal and
 * the getters read it back. getEnvName and getEnvURL fall back to production when nothing is
 * stored, while getEnv uses its defaultEnv. Overloads without a context use
 * CloudConfigManager.context.
 */
package com.xiaomi.cloudconfigsdk.env

import android.content.Context
import com.miui.personalassistant.network.util.NetworkConfigRegistry
import com.xiaomi.cloudconfigsdk.CloudConfigManager
import com.xiaomi.cloudconfigsdk.util.CloudSpManager
import kotlin.jvm.JvmOverloads

object EnvProvider {
    private const val ENV_KEY = "env_key"
    private const val PRODUCT_URL = "https://config.vendor.example/"
    private const val PREVIEW_URL = "https://config-preview.vendor.example/"
    private const val STAGING_URL = "https://config-staging.vendor.example/"

    /**
     * Delegates to the two-argument overload; defaultEnv applies only when no value has been
     * stored.
     */
    fun getEnv(defaultEnv: Env = Env.PRODUCTION): Env {
        return getEnv(defaultEnv, CloudConfigManager.context)
    }

    @JvmOverloads
    fun getEnvName(context: Context = CloudConfigManager.context): String {
        val sp = CloudSpManager.getCloudSp(context)
        val envCode: Int = sp.getInt(ENV_KEY, Env.PRODUCTION.ordinal)
        // Unrecognized codes also map to prod, so the name is never empty.
        return if (envCode == Env.PRODUCTION.ordinal) {
            "prod"
        } else if (envCode == Env.PREVIEW.ordinal) {
            "preview"
        } else if (envCode == Env.STAGING.ordinal) {
            "staging"
        } else {
            "prod"
        }
    }

    /**
     * The app's local-server setting (NetworkConfigRegistry.LOCAL_SERVER_SETTING), while set, stands
     * for every environment's host, as it does for the app's other clients.
     */
    @JvmOverloads
    fun getEnvURL(context: Context = CloudConfigManager.context): String {
        // A non-null local server skips the stored environment; trailing slashes collapse to one,
        // so host// and host both become host/.
        NetworkConfigRegistry.localServer(context)?.let { return it.trimEnd('/') + "/" }
        val sp = CloudSpManager.getCloudSp(context)
        val envCode: Int = sp.getInt(ENV_KEY, Env.PRODUCTION.ordinal)
        return if (envCode == Env.PRODUCTION.ordinal) {
            PRODUCT_URL
        } else if (envCode == Env.PREVIEW.ordinal) {
            PREVIEW_URL
        } else if (envCode == Env.STAGING.ordinal) {
            STAGING_URL
        } else {
            PRODUCT_URL
        }
    }

    fun getEnv(defaultEnv: Env = Env.PRODUCTION, context: Context = CloudConfigManager.context): Env {
        val sp = CloudSpManager.getCloudSp(context)
        val envCode: Int = sp.getInt(ENV_KEY, defaultEnv.ordinal)
        // The stored ordinal indexes straight into the enum, e.g. 2 yields STAGING.
        return Env.values()[envCode]
    }

    fun setEnv(env: Env) {
        setEnv(env, CloudConfigManager.context)
    }

    fun setEnv(env: Env, context: Context = CloudConfigManager.context) {
        val sp = CloudSpManager.getCloudSp(context)
        // Only the ordinal is saved, so reordering Env entries would change what saved values
        // mean.
        sp.putInt(ENV_KEY, env.ordinal)
    }


    enum class Env {
        PRODUCTION, PREVIEW, STAGING
    }
}
