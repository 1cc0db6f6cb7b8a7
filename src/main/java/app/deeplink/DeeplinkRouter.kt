package app.deeplink

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Log
import androidx.fragment.app.Fragment

/**
 * Opens a picker deeplink from a fragment: the app's own activity that handles the link is
 * started with the given extras and the page it comes from.
 */
object DeeplinkRouter {
    private const val TAG = "DeeplinkRouter"
    const val KEY_PAGE_FROM = "pageFrom"
    private const val KEY_ROUTER_FROM = "routerFrom"

    /** Records in [bundle] the page [fragment] is, as the next page reads it under "pageFrom". */
    @JvmStatic
    fun putPageFrom(fragment: Fragment?, bundle: Bundle?) {
        if (fragment == null || bundle == null || bundle.containsKey(KEY_PAGE_FROM)) return
        val page = fragment.arguments?.getString(KEY_ROUTER_FROM) ?: fragment.javaClass.simpleName
        bundle.putString(KEY_PAGE_FROM, page)
    }

    /** Starts the page of [deeplink]; false when the link is empty or nothing handles it. */
    @JvmStatic
    fun navigate(fragment: Fragment?, deeplink: String?, extras: Bundle?): Boolean {
        val context = fragment?.context ?: return false
        if (deeplink.isNullOrEmpty()) return false
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(deeplink)).setPackage(context.packageName)
        val bundle = extras ?: Bundle()
        putPageFrom(fragment, bundle)
        intent.putExtras(bundle)
        return try {
            fragment.startActivity(intent)
            true
        } catch (e: ActivityNotFoundException) {
            Log.w(TAG, "navigate: no page for $deeplink", e)
            false
        }
    }

    @JvmStatic
    fun navigateTo(fragment: Fragment?, deeplink: String?, extras: Bundle?): Boolean = navigate(fragment, deeplink, extras)

    @JvmStatic
    fun open(fragment: Fragment?, deeplink: String?, extras: Bundle?): Boolean = navigate(fragment, deeplink, extras)
}
