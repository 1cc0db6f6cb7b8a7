/*
 * Click handler for one edit entry. After the bound-app checks pass, it builds an intent from the
 * IntentConfig action and deep link and starts it from the fragment. The view model's resourceId
 * is appended when the link ends in "localId=".
 */
package com.miui.personalassistant.backscreen.detail.view

import android.content.Intent
import android.util.Log
import android.view.View
import android.widget.Toast
import androidx.core.net.toUri
import com.miui.maml.widget.edit.IntentConfig

private const val TAG = "BSDetailFragment"

internal class EditIntentClickListener(
    private val fragment: BackScreenDetailFragment,
    private val config: IntentConfig,
) : View.OnClickListener {

    override fun onClick(v: View) {
        // 操作前校验绑定应用是否安装、版本是否满足
        if (!fragment.isBindAppInstalled() || !fragment.isBindAppVersionSatisfied()) return

        // Tracked before the resourceId and link checks, so a click is recorded even when no
        // navigation follows.
        fragment.trackClick("\u7f16\u8f91")

        val resourceId = fragment.viewModel.resourceId
        if (resourceId.isNullOrEmpty()) {
            Log.e(TAG, "IntentConfig: resourceId is null")
            return
        }
        val uriStr = config.uri ?: ""
        if (uriStr.isEmpty()) {
            Log.e(TAG, "IntentConfig: deepLink is empty for ${config.name}")
            return
        }
        val uri = if (uriStr.endsWith("localId=")) {
            (uriStr + resourceId).toUri()
        } else {
            // deepLink 未以 localId= 结尾时不追加 resourceId
            Log.w(TAG, "IntentConfig: deepLink missing localId= suffix, resourceId won't be passed to third-party app")
            uriStr.toUri()
        }
        val intent = Intent(config.action, uri)
        // startActivity throws when no activity can handle the intent. The exception is caught,
        // logged and reported with a short toast, so the click does not crash the page.
        try {
            fragment.startActivity(intent)
            Log.i(TAG, "IntentConfig: jumped to ${config.action}, uri=$uri")
        } catch (e: Exception) {
            Log.e(TAG, "IntentConfig: failed to jump", e)
            Toast.makeText(fragment.context, "\u65e0\u6cd5\u6253\u5f00\u7f16\u8f91\u9875\u9762", Toast.LENGTH_SHORT).show()
        }
    }
}
