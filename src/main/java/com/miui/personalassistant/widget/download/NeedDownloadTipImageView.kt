/*
 * Tip icon driven by an integer download status. Status 2 shows a downloading icon that spins
 * endlessly, while 1 and 3 show a static download icon and 0 hides it. The last status is
 * remembered, so repeated calls with the same code do nothing. onResume and setVisibility restart
 * the spin only while the status is 2, and hiding the view cancels it.
 */
package com.miui.personalassistant.widget.download

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.RotateAnimation

import androidx.appcompat.widget.AppCompatImageView

import com.miui.personalassistant.R

class NeedDownloadTipImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr) {
    /**
     * One full turn about the view's centre every ROTATE_DURATION, at constant speed, restarting
     * from 0 degrees forever.
     */
    private val rotateAnimation = RotateAnimation(
        0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f
    ).apply {
        duration = ROTATE_DURATION
        interpolator = LinearInterpolator()
        repeatCount = Animation.INFINITE
        repeatMode = Animation.RESTART
    }
    /**
     * -1 means no status yet, so the first call with any code, including 0, is applied.
     */
    private var mCurrentDownloadStatus = -1
    fun onResume() {
        if (mCurrentDownloadStatus == 2) startAnimation(
            rotateAnimation
        )
    }

    /**
     * Any non-visible value (INVISIBLE or GONE) cancels the spin but keeps the status, so becoming
     * visible again at status 2 resumes it.
     */
    override fun setVisibility(visibility: Int) {
        super.setVisibility(visibility)
        if (visibility == View.VISIBLE) {
            if (mCurrentDownloadStatus == 2) startAnimation(
                rotateAnimation
            )
        } else rotateAnimation.cancel()
    }

    fun setDownloadStatus(
        downloadStatus: Int,
        downloadingDrawable: Drawable? = null,
        downloadDrawable: Drawable? = null
    ) {
        // Drawables passed with an unchanged status are ignored. For example, (2, d1) then (2, d2)
        // keeps d1.
        if (mCurrentDownloadStatus == downloadStatus) return
        // The status is stored before the when, so an unmatched code such as 4 is recorded yet
        // leaves the icon and visibility as they were.
        mCurrentDownloadStatus = downloadStatus
        // 0 hides the tip, 1 and 3 show the static download icon, 2 shows the rotating downloading icon
        when (downloadStatus) {
            0 -> visibility = INVISIBLE
            1,
            3 -> {
                if (downloadDrawable != null) setImageDrawable(downloadDrawable) else setImageResource(
                    R.drawable.pa_need_download_tip_download
                )
                // Stops any spin left over from status 2.
                rotateAnimation.cancel()
                visibility = VISIBLE
            }

            2 -> {
                if (downloadingDrawable != null) setImageDrawable(downloadingDrawable) else setImageResource(
                    R.drawable.pa_need_download_tip_downloading
                )
                startAnimation(rotateAnimation)
                visibility = VISIBLE
            }
        }
    }
    companion object {
        /**
         * Milliseconds per full rotation.
         */
        const val ROTATE_DURATION = 2000L
    }
}
