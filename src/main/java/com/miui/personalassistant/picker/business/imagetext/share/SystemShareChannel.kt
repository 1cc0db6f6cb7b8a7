/*
 * Two system share targets that send the same formatted title-and-link text from
 * generateShareContent, one through the system chooser and one by placing it on the clipboard.
 */
package com.miui.personalassistant.picker.business.imagetext.share

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import com.miui.personalassistant.picker.repository.response.ShareContentResponse
import com.miui.personalassistant.utils.IntentUtils2

internal sealed class SystemShareChannel : ShareChannel() {

    object MoreShareChannel : SystemShareChannel() {
        override fun share(context: Context, shareContent: ShareContentResponse) {
            // No component is set, so the chooser offers every app that accepts plain text, and
            // the chooser's title is the share title.
            val intent = Intent(Intent.ACTION_SEND).apply {
                type = SHARE_MIME_DATA_TYPE
                putExtra(
                    Intent.EXTRA_TEXT,
                    generateShareContent(context, shareContent.shareTitle, shareContent.shareH5Url)
                )
            }
            IntentUtils2.startActivityWithFlags(
                context,
                Intent.createChooser(intent, shareContent.shareTitle),
                IntentUtils2.DEFAULT_FLAGS
            )
        }
    }
    object CopyUrlShareChannel : SystemShareChannel() {
        override fun share(context: Context, shareContent: ShareContentResponse) {
            // The clip label is the share title, while the clip text is the full formatted
            // title-and-link string.
            val clipboardManager =
                context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            clipboardManager.setPrimaryClip(
                ClipData.newPlainText(shareContent.shareTitle, generateShareContent(context, shareContent.shareTitle, shareContent.shareH5Url))
            )
        }

    }
}
