/*
 * An ImageView that serves as Glide's RequestListener for Bitmap requests: it logs failures and
 * slow or retried successes, and when shouldUseLoadAnim is set it fades newly set images in. The
 * fade moves through flags in order. setImageDrawable arms isNeedLoadAnim. The next onLayout while
 * attached hides the view and sets isLoadAnimationReady. The next onDraw starts a Folme alpha
 * animation to 1 and marks it running. Detaching restores full alpha and clears the flags.
 * setRadius adds rounded clipping on its own.
 */
package com.miui.personalassistant.image

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.util.Log
import android.view.View
import android.widget.ImageView
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import imageload.ImageLoadStateCallback
import imageload.RadiusOutlineProvider
import java.lang.ref.WeakReference
import miuix.animation.Folme
import miuix.animation.controller.AnimState
import miuix.animation.property.ViewProperty
import miuix.animation.utils.EaseManager

@SuppressLint("AppCompatCustomView")
open class ObserveGlideLoadStatusImageView @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null
) : ImageView(context, attributeSet), RequestListener<Bitmap> {
    companion object {
        private const val TAG = "ObserveGlideLoadStatusImageView"

        /**
         * Parses the model's string form as a URI and keeps only its host, so logs show a host
         * rather than the whole model; a null model, a string without a host or any thrown error
         * gives an empty string.
         */
        private fun extractHost(model: Any?): String {
            return try {
                android.net.Uri.parse(model?.toString().orEmpty()).host.orEmpty()
            } catch (_: Throwable) {
                ""
            }
        }
    }
    var imageLoadStateCallback: ImageLoadStateCallback? = null
    private var radiusOutlineProvider: RadiusOutlineProvider? = null
    var loadedUrl: String? = null
    /**
     * Set to true by onResourceReady and never reset in this class.
     */
    var isGlideResourceLoadSuccess = false
    var isLoadCompleted = false
    /**
     * Uptime in milliseconds stamped by callers; 0 means unset, which makes getImageLoadElapsedMs
     * return -1.
     */
    var bindUptimeMs = 0L
    /**
     * Counted only while shouldUseLoadAnim is on and never reset here; any value above 0 makes the
     * next success log regardless of elapsed time.
     */
    var failedCount = 0
    /**
     * Armed by each setImageDrawable, consumed by the next qualifying onLayout, cleared on detach.
     */
    private var isNeedLoadAnim = true
    var isLoadAnimationReady = false
    var loadTransitionListener: ImageLoadTransitionListener? = null
    var isLoadAnimRunning = false
    /**
     * Mirrors window attachment; onLayout and onDraw start nothing while it is false.
     */
    private var isAnimAttached = false

    var shouldUseLoadAnim: Boolean = false

    /**
     * Example: bind at uptime 5000 and now 6200 gives 1200; coerceAtLeast turns a bind stamp later
     * than now into 0 instead of a negative value.
     */
    private fun getImageLoadElapsedMs(): Long {
        if (bindUptimeMs == 0L) {
            return -1L
        }
        return (android.os.SystemClock.uptimeMillis() - bindUptimeMs).coerceAtLeast(0L)
    }

    override fun onLoadFailed(
        error: GlideException?,
        model: Any?,
        target: com.bumptech.glide.request.target.Target<Bitmap>,
        isFirstResource: Boolean
    ): Boolean {
        if (shouldUseLoadAnim) {
            failedCount++
            Log.w(
                TAG,
                "onLoadFailed: viewId=${getId()}, " +
                    "viewInstance=${System.identityHashCode(this)}, " +
                    "host=${extractHost(model)}, modelType=${model?.javaClass?.simpleName}, " +
                    "elapsedSinceBindMs=${getImageLoadElapsedMs()}, failedCount=$failedCount, " +
                    "hasException=${error != null}, exceptionType=${error?.javaClass?.simpleName}"
            )
        }

        // Returning false leaves Glide's normal failure handling to run on the target.
        return false
    }

    override fun onResourceReady(
        resource: Bitmap,
        model: Any,
        target: com.bumptech.glide.request.target.Target<Bitmap>?,
        dataSource: DataSource,
        isFirstResource: Boolean
    ): Boolean {
        isGlideResourceLoadSuccess = true

        val elapsedMs = getImageLoadElapsedMs()
        // Logs only slow or retried loads. For example, elapsed 1200 logs; elapsed 300 with no
        // failures stays quiet; an unset bind time (-1) logs only after a failure.
        if (shouldUseLoadAnim && (elapsedMs >= 1000L || failedCount > 0)) {
            Log.i(
                TAG,
                "onResourceReady: viewId=${getId()}, " +
                    "viewInstance=${System.identityHashCode(this)}, " +
                    "host=${extractHost(model)}, modelType=${model?.javaClass?.simpleName}, " +
                    "elapsedSinceBindMs=$elapsedMs, failedBefore=$failedCount, " +
                    "dataSource=${dataSource?.name}"
            )
        }
        // Returning false lets Glide deliver the bitmap to its target as usual.
        return false
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        isAnimAttached = true
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()

        isAnimAttached = false
        // A view hidden by onLayout but detached before its fade would otherwise keep alpha 0.
        // Clearing isNeedLoadAnim means a reattached view does not fade again until a new drawable
        // is set.
        if (shouldUseLoadAnim) {
            alpha = 1f
            isLoadAnimationReady = false
            isLoadAnimRunning = false
            isNeedLoadAnim = false
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // isLoadAnimRunning keeps later redraws from restarting the fade once it has begun.
        if (shouldUseLoadAnim && isAnimAttached && isLoadAnimationReady && !isLoadAnimRunning) {
            if (loadTransitionListener == null) {
                // Created lazily and reused; the weak reference means the listener does not keep
                // this view alive.
                loadTransitionListener = ImageLoadTransitionListener(WeakReference(this))
            }
            val listener = loadTransitionListener!!

            val randomAlpha = 1.0f
            if (visibility == View.VISIBLE) {
                val style = EaseManager.getStyle(15, 350.0f)
                val initState = AnimState()
                val curState = initState.add(ViewProperty.ALPHA, randomAlpha)
                val config = curState.config.setSpecial(ViewProperty.ALPHA, style).addListeners(listener)
                Folme.use(this).apply {
                    state().to(curState, config)
                }
                isLoadAnimRunning = true
            } else {
                isLoadAnimRunning = false
            }
        }
    }

    override fun onLayout(l: Boolean, t: Int, r: Int, b: Int, bottom: Int) {
        // Only the first layout after a new drawable hides the view. Clearing isNeedLoadAnim stops
        // later layouts from hiding it again, and doing this before super.onLayout keeps the image
        // from showing before the fade.
        if (shouldUseLoadAnim && isAnimAttached && isNeedLoadAnim && !isLoadAnimRunning) {
            isNeedLoadAnim = false
            alpha = 0f
            isLoadAnimationReady = true
        }
        super.onLayout(l, t, r, b, bottom)
    }

    override fun setImageDrawable(drawable: Drawable?) {
        super.setImageDrawable(drawable)
        // Every drawable set re-arms the fade, whether or not a fade is already running.
        isNeedLoadAnim = true
    }

    /**
     * The first call installs the provider and turns on outline clipping; later calls only change
     * the radius on that same provider.
     */
    fun setRadius(radius: Float) {
        if (this.radiusOutlineProvider == null) {
            val outlineProvider = RadiusOutlineProvider().apply { this.radius = radius }
            this.radiusOutlineProvider = outlineProvider
            clipToOutline = true
            setOutlineProvider(this.radiusOutlineProvider)
        } else {
            radiusOutlineProvider?.apply { this.radius = radius }
        }
    }
}
