package com.miui.personalassistant.picker.business.imagetext.share

import android.content.Context

import com.miui.personalassistant.picker.repository.response.ShareContentResponse

/**
 * Sealed. The default share does nothing, so a channel must override it.
 */
sealed class ShareChannel {

    /**
     * To share a [ShareContentResponse] with [Context]
     *
     * @param context Context used for sharing
     * @param shareContent The content to share
     */
    open fun share(
        context: Context,
        shareContent: ShareContentResponse,
    ) {
    }
}
