/*
 * Helpers that build share payloads for the channel classes. They produce formatted title-and-link
 * text, an explicit Weibo send intent, a WeChat webpage request, and a PNG thumbnail held under
 * the WeChat size bound. generateShareContent is the common text source for the Weibo and system
 * channels, and convertImageToByteArray produces the thumbData that shareUrlToWeChat attaches.
 */
package com.miui.personalassistant.picker.business.imagetext.share

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Matrix
import android.util.Log
import app.image.ImageUtil
import com.miui.personalassistant.R
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import java.io.ByteArrayOutputStream
import kotlin.math.sqrt

/**
 * ShareUtil.kt
 */

internal const val SHARE_MIME_DATA_TYPE = "text/plain"
private const val TAG = "ShareUtil"

/** weibo */
const val CLZ_WEIBO_PUBLISH =
    "com.sina.weibo.composerinde.ComposerDispatchActivity"
const val PKG_WEIBO = "com.sina.weibo"

/* Upper bound in bytes for the thumbnail data handed to WeChat */
private const val MAX_LENGTH_THUMB_DATA: Int = 64 * 1024 - 1

/** wechat */
const val PKG_WECHAT = "com.tencent.mm"

/**
 * The component is set explicitly, so only that Weibo activity can receive the intent, with no
 * chooser shown.
 */
internal fun createWeiboShareIntent(context: Context, title: String? = null, url: String? = null): Intent {
    val intent = Intent(Intent.ACTION_SEND).apply {
        type = SHARE_MIME_DATA_TYPE
        setComponent(ComponentName(PKG_WEIBO, CLZ_WEIBO_PUBLISH))
        putExtra(Intent.EXTRA_TEXT, generateShareContent(context, title, url))
    }
    return intent
}

/**
 * A null title or url becomes an empty string, and the two values fill the resource's format
 * arguments in order, title first and url second.
 */
internal fun generateShareContent(context: Context, title: String?, url: String?): String {
    val safeTitle = title ?: ""
    val safeUrl = url ?: ""
    return String.format(
        context.getString(R.string.pa_picker_image_text_share_content),
        safeTitle, safeUrl
    )
}

internal fun shareUrlToWeChat(
    context: Context,
    webpageUrl: String? = "",
    title: String? = "",
    description: String? = "",
    thumbData: ByteArray?, scene: Int
) {
    val webpage = WXWebpageObject().apply {
        this.webpageUrl = webpageUrl
    }
    val msg = WXMediaMessage(webpage).apply {
        this.title = title
        this.description = description
        this.thumbData = thumbData
    }
    val req = SendMessageToWX.Req().apply {
        this.transaction = System.currentTimeMillis().toString()
        this.message = msg
        this.scene = scene
    }
    // Any exception from creating the API or sending the request is only logged, so the caller
    // gets no signal that the share failed.
    try {
        WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID").sendReq(req)
    } catch (e: Exception) {
        Log.e(TAG, "shareUrlToWeChat err! ", e)
    }
}

/**
 * Returns null for a null or empty icon, when no bitmap loads, or when compression throws.
 */
internal fun convertImageToByteArray(context: Context, icon: String?): ByteArray? {
    if (icon.isNullOrEmpty()) {
        Log.e(TAG, "url is null or empty")
        return null
    }
    val bitmap = ImageUtil.loadBitmapSync(context, 0, 128, 128, 36, icon)
    if (null == bitmap) {
        Log.i(TAG, "bitmap is null")
        return null
    }
    try {
        val bos = ByteArrayOutputStream()
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, bos)
        val byteArray: ByteArray
        val oriSize = bos.size()
        Log.i(TAG, "the source bos size is ${bos.size()}")
        // If the first lossless PNG pass already fits within the bound, it is returned unchanged.
        if (bos.size() <= MAX_LENGTH_THUMB_DATA) {
            byteArray = bos.toByteArray()
            return byteArray
        }
        //如果区域过大的话，就就等比例压缩
        bos.reset()

        // Scaling both sides by the square root shrinks the pixel count by the size ratio minus a
        // 0.1 margin. For a 131072-byte first pass, 65535/131072 is about 0.5, minus 0.1 gives
        // 0.4, and the scale is about 0.632.
        val scale = sqrt(MAX_LENGTH_THUMB_DATA.toFloat() / oriSize - 0.1f)

        Log.i(TAG, "scale is $scale")

        val matrix = Matrix().apply {
            setScale(scale, scale)
        }

        // The final true turns on filtering while the matrix scales the bitmap down.
        val destBitmap =
            Bitmap.createBitmap(
                bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true
            )

        destBitmap.compress(Bitmap.CompressFormat.PNG, 100, bos)
        byteArray = bos.toByteArray()
        Log.i(TAG, "the final bos size is ${bos.size()}")
        return byteArray

    } catch (e: Exception) {
        Log.e(TAG, "convert byte array err!", e)
        return null
    }
}
