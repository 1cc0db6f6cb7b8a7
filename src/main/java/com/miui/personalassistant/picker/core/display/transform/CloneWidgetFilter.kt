/*
 * Filters a Gson array of widget items, dropping entries whose expandContent.mamlImplInfo object
 * has appCloneType 1 unless the flag and the XSpaceUserHandle check let them through. Items
 * lacking that nested object, or with any other type, are kept, and check results are cached per
 * package for one filterCloneWidgets call only.
 */
package com.miui.personalassistant.picker.core.display.transform

import android.util.Log
import com.google.gson.JsonArray
import com.miui.personalassistant.PAApplication
import com.miui.personalassistant.picker.business.detail.DetailConfigSupplier
import miui.securityspace.XSpaceUserHandle

object CloneWidgetFilter {

    private const val TAG = "CloneWidgetFilter"

    /**
     * Read once, on first access from shouldKeepCloneWidget; while true, every type-1 item is
     * rejected before any package check.
     */
    private val cloneFilterDisabled: Boolean by lazy {
        DetailConfigSupplier(1).invoke() as Boolean
    }

    fun filterCloneWidgets(array: JsonArray): JsonArray {
        val xspaceCheckCache = HashMap<String, Boolean>()
        return JsonArray().apply {
            for (item in array) {
                // An exception while walking the nested objects leaves contentJson null, which
                // keeps the item.
                val contentJson = try {
                    item.takeIf { it.isJsonObject }?.asJsonObject
                        ?.get("expandContent")?.takeIf { it.isJsonObject }?.asJsonObject
                        ?.get("mamlImplInfo")?.takeIf { it.isJsonObject }?.asJsonObject
                } catch (e: Exception) {
                    Log.e(TAG, "parse content failed", e)
                    null
                }
                val keep = if (contentJson == null) {
                    true
                } else {
                    // A non-numeric appCloneType becomes null through runCatching, so it does not
                    // count as type 1 and the item stays.
                    val cloneType = contentJson.get("appCloneType")
                        ?.takeIf { it.isJsonPrimitive }?.asJsonPrimitive
                        ?.let { runCatching { it.asInt }.getOrNull() }
                    val pkg = contentJson.get("clonePackage")
                        ?.takeIf { it.isJsonPrimitive }?.asJsonPrimitive?.asString
                    shouldKeepCloneWidget(cloneType, pkg, xspaceCheckCache)
                }
                if (keep) {
                    add(item)
                }
            }
        }
    }

    fun shouldKeepCloneWidget(
        cloneType: Int?,
        pkg: String?,
        xspaceCheckCache: HashMap<String, Boolean>
    ): Boolean {
        if (cloneType != 1) {
            return true
        }
        if (cloneFilterDisabled) {
            return false
        }
        if (pkg.isNullOrEmpty()) {
            Log.w(TAG, "clone widget missing clonePackage, filter out")
            return false
        }
        // Each package is checked at most once per call; a thrown check is logged and cached as
        // false, dropping all type-1 items for that package.
        val cloneEnabled = xspaceCheckCache.getOrPut(pkg) {
            var result = false
            try {
                result = XSpaceUserHandle.isAppInXSpace(PAApplication.instance, pkg)
            } catch (e: Exception) {
                Log.e(TAG, "isAppInXSpace error for $pkg", e)
            }
            Log.i(TAG, "clone filter: pkg=$pkg, cloneEnabled=$result")
            result
        }
        return cloneEnabled
    }
}
