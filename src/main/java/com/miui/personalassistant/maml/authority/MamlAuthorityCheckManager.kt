/*
 * Re-checks the DRM authority of one product on a worker thread. ReCheckTask looks up the
 * product's AuthorityEntry in a shared concurrent map, downloads and copies the widget's rights
 * into its versioned resource directory, then asks isLegal for a DrmResult. A success removes the
 * entry from the map and a failure stores the new result on it. Whatever happens, the task counts
 * down a latch, so a caller can wait for a batch of tasks to finish.
 */
package com.miui.personalassistant.maml.authority

import android.util.Log
import androidx.annotation.WorkerThread
import app.widget.HomeWidget
import com.miui.maml.widget.edit.downloadAndCopyRight
import com.miui.maml.widget.edit.isLegal
import com.miui.personalassistant.PAApplication
import com.miui.personalassistant.maml.MaMlWidgetCompat
import com.miui.personalassistant.widget.iteminfo.MaMlItemInfo
import miui.drm.DrmManager
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CountDownLatch

class MamlAuthorityCheckManager {

    /**
     * Pairs the last DRM result for a product with the widget that holds it. authorityResult is a
     * var so that a failed re-check can overwrite it in place.
     */
    class AuthorityEntry(var authorityResult: DrmManager.DrmResult, val itemHolder: HomeWidget)

    @WorkerThread
    class ReCheckTask(
        val productId: String,
        val entryMap: ConcurrentHashMap<String, AuthorityEntry>,
        val latch: CountDownLatch
    ) : Runnable {
        override fun run() {
            try {
                val entry = entryMap[productId]
                if (entry != null) {
                    val item = entry.itemHolder.itemInfo
                    // A product absent from the map is skipped. An entry whose item is not a
                    // MaMlItemInfo is removed from the map in the else branch below, because it
                    // has no download data to re-check with.
                    if (item is MaMlItemInfo) {
                        val versionCode = item.versionCode
                        val downloadCopyRight = downloadAndCopyRight(
                            PAApplication.get(),
                            productId,
                            item.title,
                            item.maMlDownloadUrl,
                            versionCode,
                            item.mtzSizeInKb.toInt(),
                            MaMlWidgetCompat.getVersionResDir(
                                PAApplication.get(),
                                productId,
                                versionCode
                            ),
                            false
                        )
                        // Any non-zero result from downloadAndCopyRight ends the task here without
                        // touching the entry, so its stored authorityResult stays unchanged.
                        if (downloadCopyRight != 0) {
                            Log.i(
                                "MamlAuthorityCheckManager",
                                "reCheck failed pId $productId downloadCopyResult $downloadCopyRight"
                            )
                            return
                        }

                        // An empty productId yields DRM_ERROR_UNKNOWN without calling isLegal.
                        val drmResult = if (productId.isNotEmpty()) {
                            val maMlVersionResDir =
                                MaMlWidgetCompat.getVersionResDir(
                                    PAApplication.get(), productId, versionCode
                                )
                            isLegal(
                                PAApplication.get(), productId, maMlVersionResDir,
                            )
                        } else {
                            DrmManager.DrmResult.DRM_ERROR_UNKNOWN
                        }
                        if (drmResult == DrmManager.DrmResult.DRM_SUCCESS) {
                            entryMap.remove(productId)
                            Log.i("MamlAuthorityCheckManager", "reCheck success pId $productId")
                        } else {
                            // Looks the entry up again instead of reusing entry, so nothing is
                            // written if another task removed it in the meantime.
                            entryMap[productId]?.authorityResult = drmResult
                            Log.i(
                                "MamlAuthorityCheckManager",
                                "reCheck failed pId $productId drmResult $drmResult"
                            )
                        }
                    } else {
                        entryMap.remove(productId)
                    }
                }

            } catch (e: Exception) {
                e.printStackTrace()
                Log.i(
                    "MamlAuthorityCheckManager",
                    "reCheck error pId $productId drmResult ${e.message ?: "null msg"}"
                )
            } finally {
                // Runs on every path, including early returns and exceptions, so a thread awaiting
                // the latch is released once per task.
                latch.countDown()
            }
        }
    }
}
