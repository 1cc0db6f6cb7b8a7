/*
 * Creates typefaces from font paths, family names or a replacement of a base typeface, caching
 * each under a string key in one process-wide map. Path loading first resolves where the font
 * lives (assets, an existing extra file, a theme path, else the raw path) and folds the weight
 * into the key. Every route goes through obtain, which returns a cached typeface, or else runs the
 * factory and caches only non-null results. Failures are logged and yield null.
 */
package com.miui.maml.util

import android.graphics.Typeface
import android.text.TextUtils
import com.miui.maml.ScreenContext
import java.util.concurrent.ConcurrentHashMap
import text.LikeUtils

class TypefaceLoader {
    companion object {
        private const val TAG = "TypefaceLoader"

        /**
         * The map is static and shared by all callers, and nothing here removes entries.
         */
        private val sCache = ConcurrentHashMap<String, Typeface>()

        fun loadPath(context: ScreenContext, path: String?, theme: String?, weight: Int): Typeface? {
            if (path.isNullOrEmpty()) return null
            val source = resolveSource(context, path, theme)
            // For example, source key file:/f/a.ttf with weight 500 gives file:/f/a.ttf#wght=500.
            val cacheKey = source.key + "#wght=" + weight
            return obtain(cacheKey) {
                val builder = source.newBuilder()
                // Weight 0 leaves the variation settings unset, but the result is still cached
                // under #wght=0.
                if (weight != 0) {
                    builder.setFontVariationSettings("'wght' $weight")
                }
                builder.build()
            }
        }

        fun loadFamily(fontFamily: String, style: Int): Typeface? {
            // For example, sans-serif with style 1 gives family:sans-serif#style=1.
            val cacheKey = "family:$fontFamily#style=$style"
            return obtain(cacheKey) { Typeface.create(fontFamily, style) }
        }

        fun loadMiuiReplace(context: ScreenContext, base: Typeface?): Typeface? {
            // A null base uses the NORMAL style and has identity hash 0.
            val style = base?.style ?: Typeface.NORMAL
            // The key depends on the base typeface instance and its style, so different base
            // typefaces with the same style cache separately.
            val cacheKey = "miuiReplace:${System.identityHashCode(base)}#style=$style"
            return obtain(cacheKey) {
                HideSdkDependencyUtils.TypefaceUtils_replaceTypeface(context.mContext, base)
            }
        }

        /**
         * The first matching rule wins, and only the extra file is checked for existence.
         */
        private fun resolveSource(context: ScreenContext, path: String, theme: String?): FontSource {
            val resourceLoader = context.mResourceManager.getResourceLoader()
            if (resourceLoader is AssetsResourceLoader) {
                val assetsPath = resourceLoader.getAssetsPath(path)
                return FontSource(
                    "assets:$assetsPath",
                    builderFactory = {
                        Typeface.Builder(context.mContext.assets, assetsPath)
                    })
            }

            val extraFile = resourceLoader.getExtraFile(path)
            if (extraFile != null && extraFile.exists()) {
                return FontSource(
                    "file:${extraFile.absolutePath}",
                    builderFactory = {
                        Typeface.Builder(extraFile)
                    })
            }

            // A non-empty theme takes precedence over the plain path.
            if (!TextUtils.isEmpty(theme)) {
                val themePath = LikeUtils.resolveThemePath(theme, path)
                return FontSource(
                    "theme:$themePath",
                    builderFactory = {
                        Typeface.Builder(themePath)
                    })
            }

            return FontSource(
                "path:$path",
                builderFactory = {
                    Typeface.Builder(path)
                })
        }

        private fun obtain(key: String, create: () -> Typeface?): Typeface? {
            val cached = sCache[key]
            if (cached != null) return cached
            try {
                // A null result is not cached, so the next call with this key tries creation
                // again.
                val created = create() ?: return null
                sCache[key] = created
                return created
            } catch (e: Exception) {
                MamlLog.e(TAG, "create typeface failed. $e key=$key")
                return null
            }
        }

        /**
         * The factory gives a fresh builder on each call and runs only on a cache miss.
         */
        class FontSource(val key: String, private val builderFactory: () -> Typeface.Builder) {
            fun newBuilder(): Typeface.Builder = builderFactory()
        }
    }
}
