/*
 * Three WeChat targets that differ only in their scene value. They share one share routine that
 * first turns the icon into thumbnail bytes, then sends a webpage request with the url, title,
 * text and those bytes.
 */
package com.miui.personalassistant.picker.business.imagetext.share

import android.content.Context
import com.miui.personalassistant.picker.repository.response.ShareContentResponse
import com.miui.personalassistant.utils.DeferredTask
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX

internal sealed class WeChatShareChannel : ShareChannel() {
    abstract val scene: Int

    object WeChatFavouriteShareChannel : WeChatShareChannel() {
        override val scene: Int
            get() = SendMessageToWX.Req.WXSceneFavorite
    }

    object WeChatSessionShareChannel : WeChatShareChannel() {
        override val scene: Int
            get() = SendMessageToWX.Req.WXSceneSession
    }

    object WeChatTimelineShareChannel : WeChatShareChannel() {
        override val scene: Int
            get() = SendMessageToWX.Req.WXSceneTimeline
    }

    override fun share(context: Context, shareContent: ShareContentResponse) {
        // Image loading uses the application context, while the send call gets the original
        // context. A null byte array still sends the page, only without a thumbnail.
        DeferredTask.of {
            convertImageToByteArray(context.applicationContext, shareContent.shareIcon)
        }.subscribe({ byteArray: ByteArray? ->
            shareUrlToWeChat(
                context,
                shareContent.shareH5Url,
                shareContent.shareTitle,
                shareContent.shareText,
                byteArray,
                scene
            )
        }, null)
    }
}
