package com.miui.personalassistant.maml

import android.os.Bundle
import com.miui.personalassistant.core.overlay.AssistantOverlayWindow
import event.EventMessage
import event.MessageHandler

/**
 * Turns type-2 event messages carrying a ResourceKey into a "maml_download_success" overlay call
 * with the key's product id and version in a Bundle; it returns true only for such messages, and
 * false for null or any other message.
 */
class MaMlDownloadMessageHandler(
    private val mOverlay: AssistantOverlayWindow
): MessageHandler {

    override fun handleMessage(msg: EventMessage?): Boolean {
        var handle = false
        val payload = msg?.payload
        if (msg?.type == 2 && payload is MaMlWidgetCompat.ResourceKey) {
            handle = handleMaMlDownload(payload)
        }
        return handle
    }

    private fun handleMaMlDownload(key: MaMlWidgetCompat.ResourceKey): Boolean {
        val lifecycleHelper = mOverlay.lifecycleHelper
        val bundle = Bundle()
        bundle.putString("maml_product_id", key.productId)
        bundle.putInt("maml_version", key.version)
        lifecycleHelper.callOverlay(bundle, "maml_download_success")
        return true
    }
}
