/*
 * Decides whether one SmartShortcut candidate may be offered and rejects it at the first check
 * that fails. "app" items are checked for required fields, for the privacy list and for duplicates
 * among used apps or URIs. Native actions then need an installed package with a launch intent that
 * is not in dockerApps, and other actions need an intent that can be resolved. "shortcut" items
 * are checked for presence, earlier selection, installation and the privacy list, and any other
 * type is rejected. The passed lists are only read and never changed, so callers must record used
 * apps and URIs themselves.
 */
package app.shortcut

import android.content.Context
import android.text.TextUtils
import android.util.Log
import androidx.appfunctions.x_2
import androidx.appfunctions.y_2
import com.miui.personalassistant.database.entity.shortcut.SmartShortcut
import com.miui.personalassistant.service.shortcut.utils.ShortcutLauncher
import com.miui.personalassistant.utils.AppInfoUtil
import com.miui.personalassistant.utils.IntentUtils2

object SmartShortcutChecker {
    private const val TAG = "SmartShortcutChecker"

    @JvmStatic
    fun isShortcutValid(
        context: Context,
        item: SmartShortcut,
        dockerApps: List<String>,
        privacyApps: List<String>,
        usedApp: ArrayList<String>,
        usedUri: ArrayList<String>,
        selectedShortcutIds: List<String> = emptyList()
    ): Boolean {
        // Dispatches on the item type, and an unrecognised type falls to else and returns false.
        when (item.type) {
            "app" -> {
                val packageName = item.packageName
                val uri = item.uri
                val action = item.action
                // Package and action are required, but uri may be empty; it is only read for
                // duplicate checks and for non-native intents.
                if (TextUtils.isEmpty(packageName) || TextUtils.isEmpty(action)) {
                    return false
                }
                if (privacyApps.contains(packageName)) {
                    Log.i(TAG, y_2.a("smart shortcut is privacy app ", packageName))
                    return false
                }
                // && binds tighter than ||, so this means (non-h5 and package used) or (h5 and uri
                // used). Two h5 items from one package with different URIs both pass, while a
                // second native item for an already-used package is rejected.
                if (item.action != "h5" && usedApp.contains(packageName) ||
                    item.action == "h5" && usedUri.contains(uri)
                ) {
                    return false
                }
                if (action == "native") {
                    if (!AppInfoUtil.isAppInstalled(context, packageName)) {
                        Log.i(TAG, y_2.a("smart shortcut not install ", packageName))
                        return false
                    }
                    var hasLaunchIntent = false
                    if (!TextUtils.isEmpty(packageName)) {
                        try {
                            // getLaunchIntentForPackage returns null when the package has no
                            // launcher entry; an exception leaves hasLaunchIntent false, so the
                            // item is rejected either way.
                            hasLaunchIntent = context.packageManager.getLaunchIntentForPackage(packageName) != null
                        } catch (e: Exception) {
                            Log.e("n1", x_2.a("hasLaunchIntent(", packageName, ")"), e)
                        }
                    }
                    if (!hasLaunchIntent) {
                        Log.i(TAG, y_2.a("smart shortcut doesn't have launch intent ", packageName))
                        return false
                    }
                    if (dockerApps.contains(packageName)) {
                        Log.i(TAG, y_2.a("smart shortcut in docker ", packageName))
                        return false
                    }
                } else {
                    // Non-native actions build an intent from uri, package and action, and the
                    // item is rejected when IntentUtils2.canIntentBeResolved reports false.
                    val shortcutIntent = ShortcutLauncher.parseShortcutIntent(uri, packageName, action)
                    if (!IntentUtils2.canIntentBeResolved(context, shortcutIntent)) {
                        Log.i(TAG, y_2.a("invalid action: ", uri))
                        return false
                    }
                }
            }
            "shortcut" -> {
                val shortcut = item.shortcut
                if (shortcut == null) {
                    Log.w(TAG, "smart shortcut's shortcut is null, shortcutId: " + item.shortcutId)
                    return false
                }
                // selectedShortcutIds defaults to empty, so callers that omit it exclude nothing
                // here.
                if (selectedShortcutIds.contains(shortcut.id)) {
                    Log.i(TAG, y_2.a("shortcut is selected, id: ", shortcut.id))
                    return false
                }
                // The install check runs before the privacy check here, the reverse of the "app"
                // branch; both return false, so the order only changes which reason gets logged.
                if (!AppInfoUtil.isAppInstalled(context, shortcut.packageName)) {
                    Log.i(TAG, y_2.a("smart shortcut's shortcut not install ", shortcut.packageName))
                    return false
                }
                if (privacyApps.contains(shortcut.packageName)) {
                    Log.i(TAG, y_2.a("smart shortcut's shortcut is privacy app ", shortcut.packageName))
                    return false
                }
            }
            else -> {
                return false
            }
        }
        // Reached only when every check in the matched branch has passed.
        return true
    }
}
