/*
 * A WebView subclass that is locked down at construction: no file or content access, no zoom,
 * scroll bars, long press, context menu or multi-touch, and JavaScript only when asked for.
 * Requests to the virtual host are served from the ResourceLoader, with a MIME type guessed from
 * the path, but only when one of the DeviceUtils context checks passes. Navigation is blocked
 * unless it targets the virtual host or uses https. Load progress, completion and errors go to the
 * OnPageLoadListener. setResourceLoader must be called before the page asks for virtual-host
 * assets, and onDestroy ends the view's use.
 */
package com.miui.maml.elements.web

import android.annotation.SuppressLint
import android.content.Context
import android.text.TextUtils
import android.view.ContextMenu
import android.view.MotionEvent
import android.webkit.MimeTypeMap
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient
import com.miui.maml.ResourceLoader
import com.miui.maml.util.DeviceUtils
import com.miui.maml.util.FileUtils
import com.miui.maml.util.MamlLog
import com.miui.maml.util.ZipResourceLoader
import java.io.File
import java.io.FileInputStream
import java.io.InputStream
import java.util.Locale

@SuppressLint("SetJavaScriptEnabled")
class MamlWebView(
    context: Context,
    javaScriptEnabled: Boolean = false,
    userAgent: String = ""
) : WebView(context) {
    private val TAG = "MamlWebView"
    private var mPageLoadListener: OnPageLoadListener? = null
    /**
     * Stays null until setResourceLoader is called; while null, virtual-host requests are not
     * intercepted and preloadAsset does nothing.
     */
    private var mResourceLoader: ResourceLoader? = null

    init {
        // With the empty default, the WebView keeps its own user agent string.
        if (!TextUtils.isEmpty(userAgent)) {
            settings.userAgentString = userAgent
        }

        // Security hardening
        settings.allowFileAccess = false
        settings.allowContentAccess = false
        settings.javaScriptEnabled = javaScriptEnabled
        settings.builtInZoomControls = false
        settings.displayZoomControls = false
        settings.setSupportZoom(false)
        settings.setSupportMultipleWindows(false)

        // DOM storage follows the JavaScript setting
        settings.domStorageEnabled = javaScriptEnabled

        // Require a user gesture for media playback unless JavaScript is enabled
        settings.mediaPlaybackRequiresUserGesture = !javaScriptEnabled

        // Initial scale
        setInitialScale(100)

        // Disable scroll bars
        isHorizontalScrollBarEnabled = false
        isVerticalScrollBarEnabled = false

        // Set touch handling: long clicks are consumed
        setOnLongClickListener { true }
        isLongClickable = false
        isHapticFeedbackEnabled = false

        // Enable hardware acceleration
        setLayerType(LAYER_TYPE_HARDWARE, null)

        // Set WebView and Chrome clients
        webViewClient = MamlWebViewClient()
        webChromeClient = MamlWebChromeClient()
    }

    /**
     * about:blank is loaded before the listener is cleared, so callbacks from that blank load find
     * a null listener and are not passed on. destroy() runs last, and the view must not be used
     * after this call.
     */
    fun onDestroy() {
        loadUrl("about:blank")
        mPageLoadListener = null
        mResourceLoader = null
        clearHistory()
        clearCache(true)
        destroy()
    }

    fun setOnPageLoadListener(listener: OnPageLoadListener) {
        mPageLoadListener = listener
    }

    override fun dispatchTouchEvent(event: MotionEvent): Boolean {
        // Ignore multi-touch events
        if (event.pointerCount > 1) {
            return true
        }
        return super.dispatchTouchEvent(event)
    }

    public override fun onCreateContextMenu(menu: ContextMenu?) {
        // Disable context menu
    }

    fun setResourceLoader(resourceLoader: ResourceLoader) {
        mResourceLoader = resourceLoader
    }

    /**
     * Pre-load an asset from ZIP into the temp directory.
     */
    fun preloadAsset(path: String) {
        // Acts only for a ZipResourceLoader and extracts into the same temp directory that
        // serveResource uses. Failures are logged and swallowed, and an empty result path is not
        // logged.
        try {
            val resourceLoader = mResourceLoader
            if (resourceLoader is ZipResourceLoader) {
                val tempPath = FileUtils.createTempFile(resourceLoader, "/data/system/theme_magic/maml_web_temp/", path)
                if (tempPath.isNotEmpty()) {
                    MamlLog.i(TAG, "Preloaded asset: $path -> $tempPath")
                }
            }
        } catch (e: Exception) {
            MamlLog.e(TAG, "Preload asset failed: $path", e)
        }
    }

    inner class MamlWebViewClient : WebViewClient() {

        override fun shouldInterceptRequest(view: WebView?, request: WebResourceRequest): WebResourceResponse? {
            val uri = request.url
            val host = uri.host
            MamlLog.i(TAG, "shouldInterceptRequest: uri=$uri, host=$host path=${uri.path}")
            if (TextUtils.equals(host, VIRTUAL_HOST)) {
                if (DeviceUtils.isThemeManager(context) ||
                    DeviceUtils.isSubScreenCenter(context) ||
                    DeviceUtils.isSamples(context)) {
                    val path = uri.path
                    if (path != null && path.startsWith("/")) {
                        val resourcePath = path.substring(1)
                        val resourceLoader = mResourceLoader
                        if (resourceLoader != null) {
                            val response = serveResource(resourceLoader, resourcePath)
                            if (response != null) {
                                return response
                            }
                        }
                    }
                }
            }
            return super.shouldInterceptRequest(view, request)
        }

        override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest): Boolean {
            val url = request.url.toString()
            val lowerUrl = url.lowercase(Locale.ROOT)
            if (!TextUtils.equals(request.url.host, VIRTUAL_HOST) && !lowerUrl.startsWith("https://")) {
                MamlLog.w(TAG, "shouldOverrideUrlLoading blocked: $url")
                return true
            }
            return false
        }

        override fun onPageFinished(view: WebView?, url: String?) {
            super.onPageFinished(view, url)
            MamlLog.i(TAG, "Page loaded: $url")
            mPageLoadListener?.onPageFinished(url)
        }

        override fun onReceivedError(view: WebView?, errorCode: Int, description: String?, failingUrl: String?) {
            super.onReceivedError(view, errorCode, description, failingUrl)
            MamlLog.e(TAG, "Error loading page: $description (code: $errorCode)")
            // The listener receives the same code, description and URL that the WebView reported.
            mPageLoadListener?.onPageError(errorCode, description, failingUrl)
        }

        /**
         * A zip loader extracts the file to a temp path and opens it. Any other loader streams the
         * resource directly. Returns null when the resource is missing or any exception is thrown,
         * so the caller can fall back to default loading.
         */
        private fun serveResource(resourceLoader: ResourceLoader, path: String): WebResourceResponse? {
            return try {
                val inputStream: InputStream
                if (resourceLoader is ZipResourceLoader) {
                    // Extract to a temp file
                    val tempFile = FileUtils.createTempFile(resourceLoader, "/data/system/theme_magic/maml_web_temp/", path)
                    val file = File(tempFile)
                    if (!file.exists() || !file.isFile) {
                        MamlLog.w(TAG, "File not found for intercept: $path -> $tempFile")
                        return null
                    }
                    inputStream = FileInputStream(file)
                } else {
                    inputStream = resourceLoader.getInputStream(path) ?: run {
                        MamlLog.w(TAG, "Resource not found: $path")
                        return null
                    }
                }

                val mimeType = guessMimeType(path)
                // Binary types get a null encoding and all other types get UTF-8. Because of the
                // "image/" prefix test, an SVG is treated as binary too.
                val isBinary = mimeType == "application/octet-stream" ||
                        mimeType == "application/wasm" ||
                        mimeType == "model/gltf-binary" ||
                        mimeType.startsWith("image/")

                MamlLog.i(TAG, "Intercepted: $path ($mimeType, binary=$isBinary)")

                WebResourceResponse(
                    mimeType,
                    if (isBinary) null else "UTF-8",
                    200,
                    "OK",
                    linkedMapOf("Access-Control-Allow-Origin" to VIRTUAL_BASE_URL.trimEnd('/')),
                    inputStream
                )
            } catch (e: Exception) {
                MamlLog.e(TAG, "Error serving resource: $path", e)
                null
            }
        }

        /**
         * The platform MimeTypeMap is tried first, and the table below is used only when it has no
         * answer. For example, if the platform does not know ".glb", "model.glb" maps to
         * "model/gltf-binary". Unknown extensions end as application/octet-stream, which
         * serveResource treats as binary.
         */
        fun guessMimeType(path: String): String {
            // Try Android's built-in type guessing first
            val ext = MimeTypeMap.getFileExtensionFromUrl(path)
            if (ext != null) {
                val mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext.lowercase(Locale.ROOT))
                if (mime != null) {
                    return mime
                }
            }
            return when {
                // JavaScript and WASM modules
                path.endsWith(".js", ignoreCase = true) ||
                path.endsWith(".mjs", ignoreCase = true) -> "application/javascript"
                path.endsWith(".wasm", ignoreCase = true) -> "application/wasm"
                // HTML
                path.endsWith(".html", ignoreCase = true) ||
                path.endsWith(".htm", ignoreCase = true) -> "text/html"
                // CSS
                path.endsWith(".css", ignoreCase = true) -> "text/css"
                // JSON / data files
                path.endsWith(".json", ignoreCase = true) -> "application/json"
                // Opaque data files such as .data and .task are sent as raw bytes with no charset.
                path.endsWith(".data", ignoreCase = true) -> "application/octet-stream"
                path.endsWith(".task", ignoreCase = true) -> "application/octet-stream"
                // 3D models
                path.endsWith(".glb", ignoreCase = true) -> "model/gltf-binary"
                path.endsWith(".gltf", ignoreCase = true) -> "model/gltf+json"
                // Images
                path.endsWith(".png", ignoreCase = true) -> "image/png"
                path.endsWith(".jpg", ignoreCase = true) ||
                path.endsWith(".jpeg", ignoreCase = true) -> "image/jpeg"
                path.endsWith(".gif", ignoreCase = true) -> "image/gif"
                path.endsWith(".webp", ignoreCase = true) -> "image/webp"
                path.endsWith(".svg", ignoreCase = true) -> "image/svg+xml"
                // Binary fallback
                else -> "application/octet-stream"
            }
        }
    }



    inner class MamlWebChromeClient : WebChromeClient() {
        override fun onProgressChanged(view: WebView?, newProgress: Int) {
            super.onProgressChanged(view, newProgress)
            // With no listener set, progress updates are dropped.
            mPageLoadListener?.onProgressChanged(newProgress)
        }
    }

    /**
     * Only one listener is held at a time: setOnPageLoadListener replaces it, and onDestroy clears
     * it.
     */
    interface OnPageLoadListener {
        fun onPageFinished(url: String?)
        fun onPageError(errorCode: Int, description: String?, failingUrl: String?)
        fun onProgressChanged(progress: Int)
    }

    companion object {
        /**
         * No real server is contacted for this host when a request is served locally; it exists so
         * that page URLs under VIRTUAL_BASE_URL can be mapped onto the ResourceLoader.
         */
        const val VIRTUAL_HOST = "local.widget"
        const val VIRTUAL_BASE_URL = "https://$VIRTUAL_HOST/"
    }

}
