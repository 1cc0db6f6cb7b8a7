package app.deeplink

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Log
import androidx.fragment.app.Fragment
import com.miui.personalassistant.picker.business.search.fragment.PickerSearchFragment
import com.miui.personalassistant.picker.fragment.BasicFragment
import com.miui.personalassistant.picker.fragment.PickerFragmentHelper2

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

    /**
     * Opens the page of [deeplink]: a picker page asked from a picker page opens through that
     * page's navigator, in the same window; any other link starts the app's activity that handles
     * it. False when the link is empty or nothing handles it.
     */
    @JvmStatic
    fun navigate(fragment: Fragment?, deeplink: String?, extras: Bundle?): Boolean {
        val context = fragment?.context ?: return false
        if (deeplink.isNullOrEmpty()) return false
        val uri = Uri.parse(deeplink)
        val bundle = extras ?: Bundle()
        putPageFrom(fragment, bundle)
        val navigator = (fragment as? BasicFragment)?.getFragmentNavigator()
        if (navigator != null && uri.scheme == DeeplinkUris.SCHEME && uri.host == DeeplinkUris.HOST &&
            openInPicker(navigator, fragment as BasicFragment, uri, bundle)) {
            return true
        }
        val intent = Intent(Intent.ACTION_VIEW, uri).setPackage(context.packageName)
        intent.putExtras(bundle)
        return try {
            fragment.startActivity(intent)
            true
        } catch (e: ActivityNotFoundException) {
            Log.w(TAG, "navigate: no page for $deeplink", e)
            false
        }
    }

    /** Hands [uri]'s page to [navigator], its query values added to [bundle]. */
    private fun openInPicker(navigator: PickerFragmentHelper2, fragment: BasicFragment, uri: Uri, bundle: Bundle): Boolean {
        val path = uri.path
        for (name in uri.queryParameterNames) {
            val value = uri.getQueryParameter(name) ?: continue
            if (bundle.containsKey(name)) continue
            // The pages read openSource as a number and the other values as text.
            val source = if (name == "openSource") value.toIntOrNull() else null
            if (source != null) bundle.putInt(name, source) else bundle.putString(name, value)
        }
        bundle.putString(KEY_ROUTER_FROM, path)
        when (path) {
            "/search" -> navigator.openSearch(fragment, bundle)
            "/searchResult" -> if (fragment is PickerSearchFragment) {
                navigator.toggleSearchResult(fragment, bundle)
            } else {
                navigator.openSearch(fragment, bundle)
            }
            DeeplinkUris.PATH_DETAIL -> navigator.openDetail(fragment, bundle)
            "/appList" -> navigator.openAppList(fragment, bundle)
            "/cardList", "/mamlList" -> navigator.openCardList(fragment, bundle)
            "/home" -> navigator.openHome(fragment, bundle)
            else -> return false
        }
        return true
    }

    @JvmStatic
    fun navigateTo(fragment: Fragment?, deeplink: String?, extras: Bundle?): Boolean = navigate(fragment, deeplink, extras)

    @JvmStatic
    fun open(fragment: Fragment?, deeplink: String?, extras: Bundle?): Boolean = navigate(fragment, deeplink, extras)
}
