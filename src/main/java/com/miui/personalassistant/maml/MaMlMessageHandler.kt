/*
 * Handles a message only when it is addressed to messenger 2 and carries a
 * MaMlWidgetCompat.ResourceKey; that key's product id and version are then dispatched through the
 * overlay helper as a maml_download_success bundle.
 */
package com.miui.personalassistant.maml

import android.os.Bundle

import app.message.Message2
import app.message.MessageHandler

import com.miui.personalassistant.core.overlay.AssistantOverlayWindow

class MaMlMessageHandler(val mOverlay: AssistantOverlayWindow) : MessageHandler {

    override fun handleMessage(message: Message2?): Boolean {
        val data = message!!.data
        if (message.messengerTo == 2 && data is MaMlWidgetCompat.ResourceKey) {
            mOverlay.overlayHelper.dispatch(Bundle().apply {
                putString("maml_product_id", data.productId)
                putInt("maml_version", data.version)
            }, "maml_download_success")
            return true
        }
        // Any other message is left unhandled by returning false.
        return false
    }
}
