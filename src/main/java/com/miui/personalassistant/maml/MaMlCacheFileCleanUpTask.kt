package com.miui.personalassistant.maml

import android.content.Context
import android.util.Log
import com.miui.maml.widget.edit.cleanMamlResource
import com.miui.personalassistant.utils.AppLogger
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.ObsoleteCoroutinesApi
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Runs cache cleanup passes on demand. doMaMlCleanUp starts a GlobalScope coroutine on
 * Dispatchers.IO that loops over cleanupChannel, running one pass per received value until the
 * channel is closed. The channel is a rendezvous channel, so each send suspends until the loop
 * takes it, and each call to doMaMlCleanUp adds another consumer.
 */
object MaMlCacheFileCleanUpTask {
    val cleanupChannel = Channel<Unit>()

    @ObsoleteCoroutinesApi
    fun doMaMlCleanUp(context: Context) {
        GlobalScope.launch {
            withContext(Dispatchers.IO) {
                for (task in cleanupChannel) {
                    try {
                        cleanUpMaMlCacheFile(context)
                        AppLogger.debug(TAG, "success")
                    } catch (e: Exception ) {
                        e.printStackTrace()
                        AppLogger.debug(TAG, "failure $task")
                    }
                }
            }
        }
    }
    /**
     * Collects product ids and passes them to cleanMamlResource twice: first for resDir with "0"
     * prepended, then for the "0" subdirectory of resDir with the ids alone.
     */
    private fun cleanUpMaMlCacheFile(context: Context){
        val builtInProductIds: List<String> = MaMlProductIdProvider.builtInProductIds
        val productIds: ArrayList<String> = MaMlProductIdProvider.getProductIds(context)
        productIds.forEach{Log.i(TAG, it)}
        val resDir: String = MaMlWidgetCompat.getResDir(context)
        val versionDir: String = File(resDir, "0").absolutePath
        val resRootProductIds = listOf("0") + productIds
        cleanMamlResource(context, resRootProductIds, resDir)
        AppLogger.debug(TAG, "res root cleaned")
        cleanMamlResource(context, productIds, versionDir)
        AppLogger.debug(TAG, "versioned root cleaned")
    }
    private const val TAG = "MMCacheFileCleanUpTask"


}
