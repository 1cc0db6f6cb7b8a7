/*
 * Handles the card-removed broadcast by deleting that card's files from the public directory.
 * onReceive checks the action and the resId extra, then starts the delete on an IO coroutine.
 * goAsync keeps the broadcast open until the coroutine calls finish.
 */
package com.miui.personalassistant.backscreen.common.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.util.Log
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import app.resource.ResourceManager2

/**
 * 卡片移除广播接收器
 * <p>
 * 收到卡片移除广播时，删除公用目录下对应的卡片文件
 * <p>
 * 广播 Action: miui.intent.action.APP_CARD_REMOVED
 * Extra: packageName (String) - 卡片包名
 * Extra: resId (String) - 资源包 ID
 *
 * @see ResourceManager2.deleteFromPublicDirectory
 */
class AppCardRemovedReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        // Intents with any other action are ignored.
        if (intent.action != ACTION_APP_CARD_REMOVED) return

        val resId = intent.getStringExtra("resId")
        if (resId.isNullOrEmpty()) {
            Log.w(TAG, "onReceive: resId is null or empty")
            return
        }
        // Only a single path name gets through: "xiaomi.music" passes, while "a/b" and ".." are
        // rejected before they reach the delete call.
        if (!isSingleNameComponent(resId)) {
            Log.w(TAG, "onReceive: invalid resId=$resId")
            return
        }

        Log.i(
            TAG,
            "onReceive: packageName=${intent.getStringExtra("packageName")}, resId=$resId"
        )

        // 使用 goAsync() + 协程确保异步任务完成后再结束 receiver
        val pendingResult = goAsync()
        // finish sits in finally, so the broadcast is closed even when the delete throws.
        GlobalScope.launch(ReceiverScope.scope) {
            try {
                val result = ResourceManager2.deleteFromPublicDirectory(resId)
                Log.i(TAG, "delete public directory result=$result")
            } finally {
                pendingResult.finish()
            }
        }
    }

    /**
     * Returns false for '/', '\\' or NUL anywhere in the name, and for exactly "." or "..". Any
     * other string, including names that only contain dots, returns true.
     */
    private fun isSingleNameComponent(name: String): Boolean {
        return !name.contains('/') && !name.contains('\\') && !name.contains('\u0000') &&
            name != "." && name != ".."
    }

    companion object {
        private const val TAG = "AppCardRemovedReceiver"

        // 卡片移除广播 Action
        private const val ACTION_APP_CARD_REMOVED = "miui.intent.action.APP_CARD_REMOVED"
    }
}
