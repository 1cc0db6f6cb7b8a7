/*
 * Decides whether a candidate smart shortcut may be offered, returning false at the first failed
 * check and logging most rejections. Items of type "app" are checked against privacy apps and
 * already-listed packages or URIs. Native-action items must then be installed, launchable and
 * absent from the dock, while other actions must resolve to an intent. Items of type "shortcut"
 * need a non-null nested shortcut that is not already selected and whose package is installed and
 * not a privacy app. Any other type is rejected.
 */
package app.shortcut3

import android.content.Context
import android.text.TextUtils
import android.util.Log
import com.miui.personalassistant.database.entity.shortcut.SmartShortcut
import com.miui.personalassistant.service.shortcut.utils.ShortcutHelper
import com.miui.personalassistant.utils.AppPackageUtils
import com.miui.personalassistant.utils.IntentUtils2

/**
 * 智能快捷方式校验工具
 */
object SmartShortcutChecker {

    private const val TAG = "SmartShortcutChecker"

    @JvmStatic
    fun isShortcutValid(
        context: Context,
        item: SmartShortcut,
        dockerApps: List<String>,
        privacyApps: List<String>,
        allPackageName: ArrayList<String?>,
        allUri: ArrayList<String?>,
        selectedShortcutIds: List<String>
    ): Boolean {
        // Each branch exits early with false, so reaching a trailing true means every check in
        // that branch passed.
        return when (item.type) {
            "app" -> {
                val uri = item.uri
                val actionType = item.action
                val packageName = item.packageName

                // Both the package name and the action are required for every app item, including
                // h5 items that are later matched by URI.
                if (TextUtils.isEmpty(packageName) || TextUtils.isEmpty(actionType)) {
                    return false
                }

                if (privacyApps.contains(packageName)) {
                    Log.i(TAG, "smart shortcut is privacy app $packageName")
                    return false
                }

                // Because && binds tighter than ||, h5 items are deduplicated by URI and all other
                // actions by package name; for example, an h5 item whose package is already listed
                // still passes if its URI is new.
                if (item.action != "h5" && allPackageName.contains(packageName) || item.action == "h5" && allUri.contains(uri)
                ) {
                    return false
                }

                // Only native actions need the app itself to be installed, launchable and absent
                // from the dock; every other action only needs the intent built from its URI,
                // package and action to resolve.
                if (actionType == "native") {
                    if (!AppPackageUtils.isAppInstalled(context, packageName)) {
                        Log.i(TAG, "smart shortcut not install $packageName")

                        return false
                    }

                    // An exception thrown by the package manager counts as having no launch intent
                    // instead of propagating.
                    val hasLaunchIntent = !TextUtils.isEmpty(packageName) &&
                            try {
                                context.packageManager.getLaunchIntentForPackage(packageName!!) != null
                            } catch (e: Exception) {
                                Log.e("l1", "hasLaunchIntent($packageName)", e)
                                false
                            }

                    if (!hasLaunchIntent) {
                        Log.i(
                            TAG,
                            "smart shortcut doesn't have launch intent $packageName"
                        )
                        return false
                    }

                    if (dockerApps.contains(packageName)) {
                        Log.i(TAG, "smart shortcut in docker $packageName")
                        return false
                    }
                } else {
                    val intent =
                        ShortcutHelper.obtainIntent(uri, packageName, actionType)
                    if (!IntentUtils2.canIntentBeResolved(context, intent)) {
                        Log.i(TAG, "invalid action: $uri")
                        return false
                    }
                }
                true
            }

            "shortcut" -> {
                val smartShortcutEntity = item.shortcut
                if (smartShortcutEntity == null) {
                    Log.w(
                        TAG,
                        "smart shortcut's shortcut is null, shortcutId: ${item.shortcutId}"
                    )
                    return false
                }

                // Rejects a shortcut whose id is already among the selected ones, so the same
                // shortcut is not offered twice.
                if (selectedShortcutIds.contains(smartShortcutEntity.id)) {
                    Log.i(TAG, "shortcut is selected, id: ${smartShortcutEntity.id}")
                    return false
                }

                if (!AppPackageUtils.isAppInstalled(
                        context,
                        smartShortcutEntity.packageName
                    )
                ) {
                    Log.i(
                        TAG,
                        "smart shortcut's shortcut not install ${smartShortcutEntity.packageName}"
                    )
                    return false
                }

                if (privacyApps.contains(smartShortcutEntity.packageName)) {
                    Log.i(
                        TAG,
                        "smart shortcut's shortcut is privacy app ${smartShortcutEntity.packageName}"
                    )
                    return false
                }
                true
            }

            else -> false
        }
    }
}
