/*
 * Asks the launcher, through the overlay window's launcher binder, for its MaMl list. The reply is
 * a Bundle whose "maml_list" string holds JSON. That JSON is parsed into MaMlQueryInfo objects,
 * and each one is tagged with source 1. A missing channel, a RemoteException, an empty string or a
 * parse error all give null.
 */
package com.miui.personalassistant.maml.update.collect

import android.os.Bundle
import android.os.RemoteException
import android.text.TextUtils

import com.miui.personalassistant.core.overlay.AssistantOverlayWindow
import com.miui.personalassistant.maml.update.entity.MaMlQueryInfo
import com.miui.personalassistant.maml.update.util.MaMlUpdateLogger
import com.miui.personalassistant.utils.JsonUtils

class LauncherMaMlCollector(var channel: AssistantOverlayWindow?) : MaMlCollector {
    companion object {
        private const val TAG = "LauncherMaMlCollector"
        private const val MAML_LIST_KEY = "maml_list"
        private const val MSG_MAML_COLLECT = "get_maml_list"
    }

    /**
     * 从Launcher侧收集MaML列表
     */
    private fun getUpdateMaMlListFromHome(): Bundle? {
        if (channel == null) {
            MaMlUpdateLogger.warn(
                TAG,
                "getUpdateMaMlListFromHome failed: channel == null"
            )
            return null
        }
        // The request sends a null Bundle with the message "get_maml_list". A RemoteException is
        // printed and turned into null.
        return try {
            this.channel!!.launcherBinder.onRequest(
                null,
                MSG_MAML_COLLECT
            )
        } catch (e: RemoteException) {
            e.printStackTrace()
            null
        }
    }

    override val installedMaMlList: List<MaMlQueryInfo>?
        get() {
            val maMlListResult = getUpdateMaMlListFromHome()
            if (maMlListResult == null) {
                MaMlUpdateLogger.warn(
                    TAG,
                    "getInstalledMaMlList failed: maMlListResult == null"
                )
                return null
            }

            // The launcher's reply must carry the list as a JSON string under "maml_list". An
            // absent key or an empty value ends the collection.
            val maMlListJson = maMlListResult.getString(MAML_LIST_KEY)
            if (TextUtils.isEmpty(maMlListJson)) {
                MaMlUpdateLogger.warn(
                    TAG,
                    "getInstalledMaMlList failed: maMlListJson is empty"
                )
                return null
            }
            try {
                // The TypeToken keeps the element type, so Gson builds MaMlQueryInfo objects
                // rather than generic maps.
                val type = MaMlQueryInfoListTypeToken().type
                val launcherMaMlList: List<MaMlQueryInfo>? = JsonUtils.gson.fromJson(maMlListJson, type)
                MaMlUpdateLogger.debug(TAG, "->$TAG:")
                for (maMlQueryInfo in launcherMaMlList.orEmpty()) {
                    if (maMlQueryInfo != null) {
                        // Null elements in the parsed array are skipped here but stay in the
                        // returned list.
                        maMlQueryInfo.source = 1
                        MaMlUpdateLogger.debug(
                            TAG,
                            "productId: " + maMlQueryInfo.productId + ", title: " +
                                    maMlQueryInfo.title + ", version: " + maMlQueryInfo.mamlVersion
                        )
                    }
                }
                MaMlUpdateLogger.info(TAG, "Launcher # MaMlCount: ${launcherMaMlList?.size ?: 0}")
                return launcherMaMlList
            } catch (e: Exception) {
                MaMlUpdateLogger.error(TAG, "getInstalledMaMlList # parseError: ${e.message}")
            }
            return null
        }
}
