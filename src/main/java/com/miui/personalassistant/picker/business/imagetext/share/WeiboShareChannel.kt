/*
 * Opens Weibo's compose screen with the formatted title and link, using the explicit intent from
 * createWeiboShareIntent and the default launch flags.
 */
package com.miui.personalassistant.picker.business.imagetext.share

import android.content.Context
import com.miui.personalassistant.picker.repository.response.ShareContentResponse
import com.miui.personalassistant.utils.IntentUtils2

internal object WeiboShareChannel : ShareChannel() {
    override fun share(context: Context, shareContent: ShareContentResponse) {
        IntentUtils2.startActivityWithFlags(
            context,
            createWeiboShareIntent(
                context, shareContent.shareTitle, shareContent.shareH5Url
            ),
            IntentUtils2.DEFAULT_FLAGS
        )
    }
}
