// Stand-in: the launcher overlay library's pane router (the part the tree holds has no router); it opens a link's page.
package com.miui.launcher.overlay.server.pane

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.Log

object PaneRouter {
    private const val TAG = "PaneRouter"

    /** Opens [url]'s page (a web page in the browser); false when the link is empty or nothing opens it. */
    @JvmStatic
    fun startRouter(context: Context, url: String?): Boolean {
        if (url.isNullOrEmpty()) return false
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
        if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        return try {
            context.startActivity(intent)
            true
        } catch (e: ActivityNotFoundException) {
            Log.w(TAG, "startRouter: nothing opens $url", e)
            false
        }
    }
}
