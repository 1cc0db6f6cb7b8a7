/*
 * Decides whether a named function is enabled, based on the cloud config items held in a shared
 * list. isFunctionAllowed scans configItems in order, and the first item with a matching name
 * settles the answer. That item must be server-allowed, and then it passes if either the installed
 * package's version code or the SDK version in the meta-data of com.xiaomi.aicr reaches its
 * configured minimum. The result depends wholly on what configItems holds at call time; an empty
 * list gives false.
 */
package zalneza.config

import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.text.TextUtils
import android.util.Log
import com.miui.personalassistant.PAApplication
import com.miui.personalassistant.utils.PackageUtils2
import com.miui.personalassistant.service.zalneza.setting.entity.FunctionCloudConfigItem

object FunctionCloudConfigChecker {
    /**
     * Public and mutable, with no locking: the list must not be changed while isFunctionAllowed
     * iterates it, or the iterator throws.
     */
    @JvmField
    val configItems: ArrayList<FunctionCloudConfigItem> = ArrayList()

    /**
     * Only the first item matching [functionName] decides; it is allowed when the app version
     * or the Zalneza SDK version reaches the configured minimum.
     */
    @JvmStatic
    fun isFunctionAllowed(functionName: String): Boolean {
        val it: Iterator<FunctionCloudConfigItem> = configItems.iterator()
        while (true) {
            if (!it.hasNext()) {
                break
            }
            val item: FunctionCloudConfigItem = it.next()
            // TextUtils.equals treats a null item.function as unequal to any non-null name.
            if (TextUtils.equals(item.function, functionName)) {
                Log.i(
                    "ZalneZa_FunctionCloudConfigDataRepository",
                    item.function + ":isServerAllowed=" + item.isServerAllowed
                )
                // A server-disabled item returns false at once, with no version checks and no look
                // at later items.
                if (!item.isServerAllowed) {
                    break
                }
                // A pkgVersion of 0 skips the package check and goes straight to the SDK check.
                if (0 == item.pkgVersion)
                    Log.i(
                        "ZalneZa_FunctionCloudConfigDataRepository",
                        item.function + ":version=0"
                    )
                else {
                    val packageManager = PAApplication.sInstance.packageManager
                    val isAppInstalled = try {
                        // getPackageInfo throws NameNotFoundException for a package that is not
                        // installed, and that is turned into false here.
                        packageManager.getPackageInfo(item.pkgName, 0)
                        true
                    } catch (e: PackageManager.NameNotFoundException) {
                        false
                    }
                    // A missing package does not return false; control still falls through to the
                    // SDK check.
                    if (!isAppInstalled)
                        Log.i(
                            "ZalneZa_FunctionCloudConfigDataRepository",
                            item.function + ":isAppInstalled=false"
                        )
                    else {
                        val currentPkgVersion = PackageUtils2.getVersionCode(
                            PAApplication.sInstance,
                            item.pkgName
                        )
                        Log.i(
                            "ZalneZa_FunctionCloudConfigDataRepository",
                            item.function + ":currVersion=" + currentPkgVersion + ",pkgVersion=" + item.pkgVersion
                        )
                        // For example, installed version 120 against pkgVersion 100 returns true,
                        // while 90 against 100 falls through to the SDK check.
                        if (currentPkgVersion >= item.pkgVersion) return true
                    }
                }
                // An zalnezaSDKVersion of 0 skips the SDK check. So an item with both versions at 0
                // is allowed by the server yet still returns false.
                if (0 == item.zalnezaSDKVersion)
                    Log.i(
                        "ZalneZa_FunctionCloudConfigDataRepository",
                        item.function + ":zalnezaSDKVersion=0"
                    )
                else {
                    val zalnezaAppInfo: ApplicationInfo? = try {
                        // GET_META_DATA is needed so that the returned ApplicationInfo carries a
                        // filled metaData bundle.
                        PAApplication.sInstance?.packageManager?.getApplicationInfo(
                            "com.xiaomi.aicr",
                            PackageManager.GET_META_DATA
                        )
                    } catch (e: PackageManager.NameNotFoundException) {
                        Log.e(
                            "ZalneZa_FunctionCloudConfigDataRepository",
                            "NameNotFoundException",
                            e
                        )
                        null
                    }
                    if (zalnezaAppInfo == null) {
                        Log.e(
                            "ZalneZa_FunctionCloudConfigDataRepository",
                            "Failed to get Zalneza app info"
                        )
                    } else {
                        // A null metaData bundle gives null here, while a bundle without the key
                        // gives 0. For example, a meta-data value of 3 against a required 2
                        // returns true below.
                        val currentVersion = zalnezaAppInfo.metaData?.getInt("Zalneza-Sdk-Version", 0)
                        if (currentVersion == null) {
                            Log.e(
                                "ZalneZa_FunctionCloudConfigDataRepository",
                                "Failed to get Zalneza version from meta data"
                            )
                        } else {
                            Log.i(
                                "ZalneZa_FunctionCloudConfigDataRepository",
                                item.function + ":currVersion=" + currentVersion + ",zalnezaSDKVersion=" + item.zalnezaSDKVersion
                            )
                            if (currentVersion >= item.zalnezaSDKVersion) return true
                        }


                    }
                }
                // A matched item that fails both checks ends the search with false, even if a
                // later item has the same name.
                return false
            }
        }
        // Reached only when no item's function matches functionName, or when the first match is
        // server-disabled.
        return false
    }
}
