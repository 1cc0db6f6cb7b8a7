/*
 * Makes sure the resource files for one MaML product version exist locally, then hands the
 * resulting widget list to a callback through MainHandler. The work is set up with attachContext,
 * setMaMlInfo and setCallback before it runs. run() checks the context and productId, resolves the
 * version's resource directory and reads any widget info already there. If nothing is found there,
 * it copies the resources in and uses that list. Any failure logs and returns without calling the
 * callback.
 */
package com.miui.personalassistant.maml.update.delegate

import android.content.Context
import android.text.TextUtils
import app.privonex.task.MaMlUtilCompat
import com.miui.maml.widget.edit.findLocalMamlInfo
import com.miui.personalassistant.maml.MaMlWidgetCompat
import com.miui.personalassistant.maml.update.entity.UpdateResult
import com.miui.personalassistant.maml.update.util.MaMlUpdateLogger
import com.miui.personalassistant.utils.CollectionUtils2
import com.miui.personalassistant.utils.MainHandler

class MaMlResourceUpdateWork : Runnable {

    private var context: Context? = null
    private var productId: String? = null
    /**
     * Stays -1 until setMaMlInfo is called; checkKeyParams does not check the version, so it is
     * passed on as it is.
     */
    private var version = -1

    private var callback: OnMaMlResourceUpdateCallback? = null

    private fun checkKeyParams(): Boolean {
        if (context == null) {
            MaMlUpdateLogger.warn(TAG, "checkKeyParams: context == null")
            return false
        }
        if (TextUtils.isEmpty(productId)) {
            MaMlUpdateLogger.warn(TAG, "checkKeyParams: productId == null")
            return false
        }
        return true
    }

    fun attachContext(context: Context?): MaMlResourceUpdateWork {
        this.context = context
        return this@MaMlResourceUpdateWork
    }

    override fun run() {
        if (!checkKeyParams()) {
            return
        }
        // Exceptions from the directory lookup, the read or the copy are caught and logged, so a
        // failed work never reaches the callback.
        try {
            MaMlUpdateLogger.info(TAG, "updateWork: {productId: $productId, version: $version}")

            val context = context!!
            val mamlVersionResDir = MaMlWidgetCompat.getVersionResDir(
                context,
                productId,
                version
            )
            if (TextUtils.isEmpty(mamlVersionResDir)) {
                MaMlUpdateLogger.warn(TAG, "prepare resDir failed: mamlVersionResDir == null")
                return
            }

            // First looks for widget info already stored in the version's resource directory.
            var mamlWidgetList = findLocalMamlInfo(
                context,
                mamlVersionResDir,
                productId,
                version = version
            )
            if (CollectionUtils2.isListEmpty(mamlWidgetList)) {
                // Used only when nothing was found locally; an empty copy result ends the work
                // with a warning.
                mamlWidgetList = MaMlUtilCompat.copyMaMlResource(version, productId!!, context)
                if (mamlWidgetList.isNullOrEmpty()) {
                    MaMlUpdateLogger.warn(TAG, "copyMamlResource failed: mamlWidgetList is empty")
                    return
                }
            }
            val upgradeSource = UpdateResult(productId, version, mamlWidgetList)
            // With no callback set, the posted block does nothing.
            MainHandler.post { callback?.onUpdateMaMlResource(upgradeSource) }
        } catch (e: Exception) {
            MaMlUpdateLogger.error(TAG, "update maml res failed: ${e.message}")
        }
    }

    fun setCallback(callback: OnMaMlResourceUpdateCallback?): MaMlResourceUpdateWork {
        this.callback = callback
        return this@MaMlResourceUpdateWork
    }

    fun setMaMlInfo(productId: String?, version: Int): MaMlResourceUpdateWork {
        this.productId = productId
        this.version = version
        return this@MaMlResourceUpdateWork
    }

    companion object {
        const val TAG = "MaMlResourceUpdateWork"
    }
}
