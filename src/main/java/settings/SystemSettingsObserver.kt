/*
 * A content observer that logs the URI on every change notification and marks ThemeCtaCache's CTA
 * cache invalid, so the next CTA read queries isCtaAllowed again.
 */
package settings

import android.database.ContentObserver
import android.net.Uri
import android.os.Handler
import android.util.Log

/**
 * 监听 ThemeProvider 变更，使 CTA 缓存失效
 */
class SystemSettingsObserver(handler: Handler?) : ContentObserver(handler) {
    override fun onChange(selfChange: Boolean, uri: Uri?) =
        Log.i(
            TAG,
            "ThemeProvider ContentObserver onChange, invalidating CTA cache. uri=$uri"
        ).run {
            ThemeCtaCache.ctaCacheValid = false
        }

    companion object {
        private const val TAG = "SystemSettingsManager"
    }
}
