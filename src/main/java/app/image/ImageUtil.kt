/*
 * Validates arguments and builds Glide bitmap requests for image views and RemoteViews.
 * buildRequest and buildUrlRequest apply an optional size multiplier and rounded corners scaled
 * with it, while buildTransformedRequest always centre-crops with a cross-fade. View loaders check
 * the target, add optional drawables, reset tracking through GlideTargetHelper and start an
 * asynchronous load. RemoteViews and synchronous loaders block on submit().get() instead.
 */
package app.image

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.os.SystemClock
import android.util.Log
import android.widget.ImageView
import android.widget.RemoteViews
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.load.MultiTransformation
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.load.model.LazyHeaders
import com.bumptech.glide.load.resource.bitmap.BitmapTransitionOptions
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.ViewTarget
import com.miui.personalassistant.image.ObserveGlideLoadStatusImageView
import imageload.ImageLoadStateCallback

object ImageUtil {

    /**
     * Returns false and logs the first failed check, in this order: a null or empty-string path, a
     * null context, a viewId of 0, a null remoteViews.
     */
    fun checkLoadArgs(
        path: Any?,
        context: Context?,
        viewId: Int,
        remoteViews: RemoteViews?
    ): Boolean {
        if (path == null) {
            Log.w("ImageUtil", "path == null")
            return false
        }
        if ("" == path) {
            Log.w("ImageUtil", "path is empty")
            return false
        }
        if (context == null) {
            Log.w("ImageUtil", "context == null")
            return false
        }
        if (viewId == 0) {
            Log.w("ImageUtil", "viewId is 0")
            return false
        }
        if (remoteViews == null) {
            Log.w("ImageUtil", "remoteViews == null")
            return false
        }
        return true
    }

    /**
     * Rejects a null view, a view without a context, a view whose context is a destroyed Activity,
     * and a null or empty-string path, logging the reason.
     */
    fun checkTarget(path: Any?, target: ImageView?): Boolean {
        if (target == null) {
            Log.w("ImageUtil", "target == null")
            return false
        }
        val context = target.context
        if (context == null) {
            Log.w("ImageUtil", "context == null")
            return false
        }
        if (context is Activity && context.isDestroyed) {
            Log.w("ImageUtil", "activity is destroyed")
            return false
        }
        if (path == null) {
            Log.w("ImageUtil", "path == null")
            return false
        }
        if ("" == path) {
            Log.w("ImageUtil", "path is empty")
            return false
        }
        return true
    }

    /**
     * Reorders its arguments and delegates to loadImageDefaults, so the request is built at full
     * scale.
     */
    @JvmStatic
    @SuppressLint("CheckResult")
    @JvmOverloads
    fun loadWithSize(radius: Int, placeholderId: Int, errorId: Int, target: ImageView, url: String?) {
        loadImageDefaults(url, target, radius, placeholderId, errorId)
    }

    @JvmStatic
    @SuppressLint("CheckResult")
    @JvmOverloads
    fun loadImage(target: ImageView, url: String?) {
        loadImageDefaults(url, target)
    }

    /**
     * Placeholder and error drawables are set only for ids above 0, so 0 means none.
     * prepareLoadTracking runs before into() because into() starts the request with whatever
     * listener the builder holds.
     */
    @JvmStatic
    @SuppressLint("CheckResult")
    @JvmOverloads
    fun loadScaled(url: String?, target: ImageView, radius: Int, placeholderId: Int, errorId: Int, scale: Float) {
        if (!checkTarget(url, target)) return
        val builder = buildUrlRequest(target.context, url, radius, scale)
        if (placeholderId > 0) {
            builder.placeholder(placeholderId)
        }
        if (errorId > 0) {
            builder.error(errorId)
        }
        GlideTargetHelper.prepareLoadTracking(target, builder)
        builder.into(target)
    }

    /**
     * Loads synchronously into the RemoteViews view, so the calling thread waits until the bitmap
     * arrives or the load fails.
     */
    fun loadRemoteImage(url: String?, context: Context?, viewId: Int, remoteViews: RemoteViews?, radius: Int = 0, loadWidth: Int = 0, loadHeight: Int = 0) {
        if (!checkLoadArgs(url, context, viewId, remoteViews)) return
        // Adds the Skip-Rebuild header ("image") to the default headers for this request.
        val requestHeaders = LazyHeaders.Builder().addHeader("Skip-Rebuild", "image").build()
        val imageUrl = GlideUrl(url, requestHeaders)
        loadBitmapIntoViews(this, imageUrl, context, viewId, remoteViews, radius, loadWidth, loadHeight)
    }

    /**
     * Scale 1.0 lies outside the builders' multiplier range of 0.01 to 0.99, so the image is not
     * shrunk.
     */
    fun loadImageDefaults(url: String?, target: ImageView, radius: Int = 0, placeholderId: Int = 0, errorId: Int = 0) {
        loadScaled(url, target, radius, placeholderId, errorId, 1.0f)
    }

    /**
     * Width and height override the decoded size only when both are positive. get() rethrows a
     * failed load wrapped in ExecutionException. views!! throws on null; both callers run
     * checkLoadArgs first.
     */
    fun loadBitmapIntoViews(imageUtil: ImageUtil, path: Any?, context: Context?, viewId: Int, views: RemoteViews?, radius: Int, width: Int, height: Int) {
        val builder = buildRequest(context, path, radius, width, height, 1.0f)
        // Blocks until the bitmap has been loaded
        val futureTarget = builder.submit()
        val bitmap = futureTarget.get()
        views!!.setImageViewBitmap(viewId, bitmap)
    }

    /**
     * Sets the fields ImageLoadListener compares against before the request starts. With
     * isLoadCompleted true, only results whose model equals url reach the callback.
     * ImageLoadListener is attached directly instead of through prepareLoadTracking.
     */
    @SuppressLint("CheckResult")
    fun loadObservedImage(url: String?, target: ObserveGlideLoadStatusImageView, callback: ImageLoadStateCallback?) {
        if (!checkTarget(url, target)) return
        target.imageLoadStateCallback = callback
        target.isGlideResourceLoadSuccess = false
        target.loadedUrl = url
        target.isLoadCompleted = true
        target.bindUptimeMs = SystemClock.uptimeMillis()
        target.failedCount = 0
        buildUrlRequest(target.context, url, 0, 1.0f).listener(ImageLoadListener(target)).into(target)
    }

    /**
     * Same flow as loadScaled but built with buildTransformedRequest; returns Glide's ViewTarget,
     * or null when checkTarget fails.
     */
    @JvmStatic
    @SuppressLint("CheckResult")
    @JvmOverloads
    fun loadIntoTarget(radius: Int, placeholderId: Int, errorId: Int, target: ImageView, url: String?): ViewTarget<*, *>? {
        if (!checkTarget(url, target)) return null
        val builder = buildTransformedRequest(target.context, radius, url)
        if (placeholderId > 0) {
            builder.placeholder(placeholderId)
        }
        if (errorId > 0) {
            builder.error(errorId)
        }
        GlideTargetHelper.prepareLoadTracking(target, builder)
        return builder.into(target)
    }

    /**
     * The resource id is a non-null Int and never an empty string, so only the view checks in
     * checkTarget can reject it.
     */
    @JvmStatic
    @SuppressLint("CheckResult")
    @JvmOverloads
    fun loadResource(target: ImageView, path: Int, radius: Int) {
        if (!checkTarget(path, target)) return
        val builder = buildTransformedRequest(target.context, radius, path)
        GlideTargetHelper.prepareLoadTracking(target, builder)
        builder.into(target)
    }

    /**
     * placeholderId becomes only the error drawable, never a placeholder, and bit 0x10 of flags
     * drops it too. Example: placeholderId 5 with flags 0x11 gives errorId 0; with flags 0x01 it
     * gives 5.
     */
    fun loadIntoTargetDefaults(radius: Int, placeholderId: Int, flags: Int, view: ImageView, url: String?): ViewTarget<*, *>? {
        var errorId = placeholderId
        if ((flags and 0x10) != 0) errorId = 0
        return loadIntoTarget(radius, 0, errorId, view, url)
    }

    /**
     * The drawable, when given, becomes the request's fallback drawable; no placeholder or error
     * drawable is set.
     */
    fun loadWithFallback(url: String?, target: ImageView, drawable: Drawable?) {
        if (!checkTarget(url, target)) return
        val builder = buildTransformedRequest(target.context, 0, url)
        if (drawable != null) {
            builder.fallback(drawable)
        }
        GlideTargetHelper.prepareLoadTracking(target, builder)
        builder.into(target)
    }

    /**
     * Bit 4 of flags forces square corners: radius 12 with flags 5 gives 0, with flags 1 it stays
     * 12. No argument check runs first, so a null context throws IllegalArgumentException in
     * buildRequest.
     */
    fun loadBitmapSync(context: Context?, radius: Int, width: Int, height: Int, flags: Int, url: String): Bitmap? {
        val effectiveRadius = if ((flags and 4) != 0) 0 else radius
        val builder = buildRequest(context, url, effectiveRadius, width, height, 1.0f)
        // Blocks until the bitmap has been loaded
        val futureTarget = builder.submit()
        return futureTarget.get()
    }

    /**
     * The multiplier applies only for a scale from 0.01 to 0.99, so 1.0 leaves the size alone. The
     * radius shrinks with it but stays at least 1: radius 10 at scale 0.5 gives 5, and radius 1 at
     * 0.5 gives 0, raised to 1.
     */
    fun buildRequest(context: Context?, model: Any?, radius: Int, width: Int, height: Int, scale: Float): RequestBuilder<Bitmap> {
        var builder = Glide.with(context ?: throw IllegalArgumentException("Context cannot be null for Glide image loading")).asBitmap().load(model)
        val needScale = scale in 0.01f..0.99f
        if (needScale) {
            builder = builder.apply(RequestOptions().sizeMultiplier(scale))
        }
        if (width > 0 && height > 0) {
            builder = builder.apply(RequestOptions().override(width, height))
        }
        if (radius > 0) {
            var r = radius
            if (needScale) {
                r = (radius * scale).toInt()
                if (r < 1) {
                    r = 1
                }
            }
            builder = builder.apply(RequestOptions().transform(RoundedCorners(r)))
        }
        return builder
    }

    /**
     * Same as buildRequest without the size override, taking a String model.
     */
    fun buildUrlRequest(context: Context?, url: String?, radius: Int, scale: Float): RequestBuilder<Bitmap> {
        var builder = Glide.with(context ?: throw IllegalArgumentException("Context cannot be null for Glide image loading")).asBitmap().load(url)
        val needScale = scale in 0.01f..0.99f
        if (needScale) {
            builder = builder.apply(RequestOptions().sizeMultiplier(scale))
        }
        if (radius > 0) {
            var r = radius
            if (needScale) {
                r = (radius * scale).toInt()
                if (r < 1) {
                    r = 1
                }
            }
            builder = builder.apply(RequestOptions().transform(RoundedCorners(r)))
        }
        return builder
    }

    @Suppress("UNCHECKED_CAST")
    fun buildTransformedRequest(context: Context?, radius: Int, model: Any?): RequestBuilder<Bitmap> {
        // Both branches use CenterCrop; a positive radius combines it with RoundedCorners, unscaled. A null context
        // throws NullPointerException here, not IllegalArgumentException.
        if (radius <= 0) {
            val builder = Glide.with(context!!).asBitmap().load(model)
            return builder.transition(BitmapTransitionOptions.withCrossFade()).transform(CenterCrop())
        }
        val builder = Glide.with(context!!).asBitmap().load(model)
        return builder.transition(BitmapTransitionOptions.withCrossFade()).transform(MultiTransformation(CenterCrop(), RoundedCorners(radius)))
    }

    /**
     * Resource counterpart of loadRemoteImage, with no extra header; it also blocks until the
     * bitmap is set.
     */
    fun loadRemoteResource(resId: Int, context: Context?, viewId: Int, remoteViews: RemoteViews?, radius: Int, loadWidth: Int, loadHeight: Int) {
        if (!checkLoadArgs(resId, context, viewId, remoteViews)) return
        loadBitmapIntoViews(this, resId, context, viewId, remoteViews, radius, loadWidth, loadHeight)
    }
}
