/*
 * Holds cloud-delivered per-function configs and decides whether a function may be used.
 * isFunctionAllowed scans functionConfigs for the first entry whose function name matches and
 * decides from that entry alone. A server veto wins. Otherwise either the named package's
 * installed version or the SDK version in com.xiaomi.aicr's metadata must meet its configured
 * minimum.
 */
package cloud.torranor

import android.content.pm.PackageManager
import android.text.TextUtils
import android.util.Log

import com.miui.personalassistant.PAApplication
import com.miui.personalassistant.picker.util.PickerAppUtils
import com.miui.personalassistant.service.zalneza.setting.entity.FunctionCloudConfigItem

object FunctionCloudConfigRepository {
    private const val TAG = "ZalneZa_FunctionCloudConfigDataRepository"
    /**
     * isFunctionAllowed never consults entries after the first one with a given function name.
     */
    val functionConfigs = ArrayList<FunctionCloudConfigItem>()

    /**
     * Whether [function] is allowed by its cloud config: the server must allow it and either
     * the installed app or the Zalneza SDK must reach the configured version.
     */
    @JvmStatic
    fun isFunctionAllowed(function: String): Boolean {
        for(config in functionConfigs) {
            if (!TextUtils.equals(config.function, function)) {
                continue
            }
            info("$function:isServerAllowed=${config.isServerAllowed}")
            if (!config.isServerAllowed) {
                return false
            }

            // A pkgVersion of 0 turns the app check off. Example: with pkgVersion 300, an
            // installed version of 250 fails and 300 passes.
            val appInfoVersionOK = if (config.pkgVersion == 0) {
                info("$function:version=0")
                false
            } else {
                val isAppInstalled = PAApplication.instance.packageManager.run {
                    try {
                        getPackageInfo(config.pkgName, 0)
                        true
                    } catch (e: PackageManager.NameNotFoundException) {
                        false
                    }
                }
                if(isAppInstalled) {
                    val appInfo = PickerAppUtils.getVersionCodeByPackage(PAApplication.instance, config.pkgName)
                    info("$function:currVersion=$appInfo,pkgVersion=${config.pkgVersion}")
                    appInfo >= config.pkgVersion
                } else {
                    info("$function:isAppInstalled=false")
                    false
                }
            }

            // The SDK check runs only when the app check failed. Example: a zalnezaSDKVersion of 2
            // with a metadata value of 3 returns true.
            return appInfoVersionOK || if(config.zalnezaSDKVersion == 0) {
                info("$function:zalnezaSDKVersion=0")
                false
            } else {
                val applicationInfo = try {
                    PAApplication.instance?.packageManager?.getApplicationInfo("com.xiaomi.aicr", PackageManager.GET_META_DATA)
                } catch (e: PackageManager.NameNotFoundException) {
                    Log.e(TAG, "NameNotFoundException", e)
                    null
                }
                if (applicationInfo == null) {
                    Log.e(TAG, "Failed to get Zalneza app info")
                    // These returns leave the whole method with false, not just the right-hand
                    // side of the ||.
                    return false
                }
                // A missing metaData bundle gives null and so false. A bundle without the key
                // gives 0, which fails any positive minimum.
                val zalnezaVersion = applicationInfo.metaData?.getInt("Zalneza-Sdk-Version", 0)
                if (zalnezaVersion == null) {
                    Log.e(TAG, "Failed to get Zalneza version from meta data")
                    return false
                }

                info("$function:currVersion=$zalnezaVersion,zalnezaSDKVersion=${config.zalnezaSDKVersion}")
                zalnezaVersion >= config.zalnezaSDKVersion
            }
        }

        // No config for the function means it is not allowed.
        return false
    }

    private fun info(msg: String) {
        Log.i(TAG, msg)
    }
}
