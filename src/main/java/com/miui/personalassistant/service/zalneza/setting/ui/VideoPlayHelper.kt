/*
 * Plays a video into a TextureView and shows or hides two ImageView covers around it. init builds
 * a MediaPlayer and sets its listeners. When the TextureView's surface becomes available, the
 * surface listener attaches the surface and prepares videoFilePath asynchronously. autoPlayVideo
 * then mutes stream 3 and starts playback. Completion, errors and a surface loss while playing
 * each restore the saved volume; errors and that surface loss also clear initialized, so the next
 * init builds a new player.
 */
package com.miui.personalassistant.service.zalneza.setting.ui

import android.graphics.SurfaceTexture
import android.media.AudioManager
import android.media.MediaPlayer
import android.view.Surface
import android.view.TextureView
import android.view.View
import android.widget.ImageView
import androidx.annotation.Keep
import com.miui.personalassistant.PAApplication
import com.miui.personalassistant.utils.LogUtils

class VideoPlayHelper {
    /**
     * Set only by init; any use before init throws UninitializedPropertyAccessException.
     */
    private lateinit var mediaPlayer: MediaPlayer
    private var initialized = false
    /**
     * Int.MIN_VALUE means no volume has been saved; autoPlayVideo fills it before muting.
     */
    private var savedVolume = Int.MIN_VALUE
    /**
     * The surface listener reads this when the texture appears, so it must be set before then.
     */
    var videoFilePath: String? = null
    private var playState = PlayState.UN_KNOW

    @Keep
    enum class PlayState {
        UN_KNOW,
        PLAY,
        PAUSE,
        COMPLETE
    }

    /**
     * Writes the saved level back to stream 3 with no flags; it does nothing until autoPlayVideo
     * has saved a level.
     */
    fun restoreVolume() {
        if (savedVolume != Int.MIN_VALUE) {
            (PAApplication.instance.getSystemService("audio") as AudioManager).setStreamVolume(3,
                savedVolume, 0)
        }
    }

    /**
     * Saves the current stream 3 volume before muting it, so restoreVolume can put it back. init
     * must have run first.
     */
    fun autoPlayVideo(mCoverImgView: ImageView?) {
        LogUtils.d("VideoPlayHelper", "autoPlayVideo()")
        mCoverImgView?.visibility = View.GONE
        playState = PlayState.PLAY
        savedVolume = (PAApplication.instance.getSystemService("audio") as AudioManager).getStreamVolume(3)
        (PAApplication.instance.getSystemService("audio") as AudioManager).setStreamVolume(3, 0, 0)
        mediaPlayer.start()
    }

    /**
     * Only the first call does any work. Later calls are ignored until onSurfaceTextureDestroyed
     * clears initialized while playing, or a playback error does, and then the old player is
     * released and a new MediaPlayer is made.
     */
    fun init(mCoverVideoView: TextureView?, mCoverImgView: ImageView?, mCoverImgView1: ImageView?) {
        LogUtils.d("VideoPlayHelper", "init()")
        if (!initialized) {
            if (::mediaPlayer.isInitialized) mediaPlayer.release()
            mediaPlayer = MediaPlayer()
            LogUtils.d("VideoPlayHelper", "videoFilePath:$videoFilePath")
            mCoverVideoView?.visibility = View.VISIBLE
            // Loading the video waits for this listener, which runs once the TextureView has a
            // surface.
            mCoverVideoView?.surfaceTextureListener = VideoSurfaceListener(this)
            // The view passed as mCoverImgView1 is shown while buffering and after completion;
            // mCoverImgView is hidden once rendering starts.
            mediaPlayer.setOnPreparedListener(PreparedListener(mCoverImgView1, mCoverImgView))
            mediaPlayer.setOnInfoListener( InfoListener(mCoverImgView, mCoverImgView1) )
            mediaPlayer.setOnCompletionListener(CompletionListener(this, mCoverImgView1, mCoverImgView))
            mediaPlayer.setOnErrorListener(ErrorListener( this))
            initialized = true
        }
    }

    private  class CompletionListener(
        private val helper: VideoPlayHelper,
        private val mCoverImgView2:  ImageView?, private val mCoverImgView: ImageView?) :
        MediaPlayer.OnCompletionListener {
        override fun onCompletion(mp: MediaPlayer?) {
            LogUtils.d("VideoPlayHelper", "onCompletion()")
            // Shows the second cover again and restores the volume. COMPLETE keeps a later surface
            // loss from resetting the helper.
            helper.playState = PlayState.COMPLETE
            mCoverImgView2?.visibility = View.VISIBLE
            helper.restoreVolume()
        }
    }

    private  class ErrorListener(private val helper: VideoPlayHelper) :
        MediaPlayer.OnErrorListener {
        override fun onError(mp: MediaPlayer?, what: Int, extra: Int): Boolean {
            // 处理播放错误
            LogUtils.e(
                "VideoPlayHelper",
                "MediaPlayer error: $what $extra, videoFilePath=" + helper.videoFilePath
            )
            mp?.release()
            // Clearing initialized makes the next init build a new player.
            helper.initialized = false

            helper.restoreVolume()
            // Returning false lets MediaPlayer go on to call the completion listener too.
            return false // 返回 true 表示错误已经被处理
        }
    }

    private  class InfoListener(
        private val  mCoverImgView:  ImageView?,
        private val mCoverImgView2: ImageView?) :
        MediaPlayer.OnInfoListener {
        override fun onInfo(mp: MediaPlayer, what: Int, extra: Int): Boolean {
            when (what) {
                // Rendering start and track lagging both hide the first cover; neither marks the
                // event handled.
                MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START, MediaPlayer.MEDIA_INFO_VIDEO_TRACK_LAGGING -> mCoverImgView?.visibility =
                    View.GONE

                MediaPlayer.MEDIA_INFO_BUFFERING_START -> {
                    // The second cover is shown, and true returned, only when the stream has a
                    // video track. Without one, the case falls through to return false.
                    val placeHolderTv = mp.getTrackInfo()
                        .firstOrNull { it.trackType == MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_VIDEO }
                    if (placeHolderTv != null) {
                        mCoverImgView2?.visibility = View.VISIBLE
                        return true
                    }
                }

                MediaPlayer.MEDIA_INFO_BUFFERING_END -> mCoverImgView2?.visibility = View.GONE
                else -> // 处理其他Info事件
                    return false
            }
            return false
        }
    }

    private class PreparedListener(
        private val mCoverImgView2: ImageView?,
        private val mCoverImgView: ImageView?) :
        MediaPlayer.OnPreparedListener {
        override fun onPrepared(mp: MediaPlayer) {
            LogUtils.d("VideoPlayHelper", "onPrepared() mp=$mp")
            // Both covers hide once the player is prepared, but playback still waits for
            // autoPlayVideo.
            mCoverImgView2?.visibility = View.GONE
            mCoverImgView?.visibility = View.GONE
        }
    }

    private class VideoSurfaceListener(private val helper: VideoPlayHelper) : TextureView.SurfaceTextureListener {
        override fun onSurfaceTextureAvailable(
            surface: SurfaceTexture,
            width: Int,
            height: Int,
        ) {
            LogUtils.d("VideoPlayHelper", "onSurfaceTextureAvailable()")
            // reset returns the player to idle, so setDataSource and prepareAsync are valid each
            // time a new texture arrives.
            helper.mediaPlayer.reset()
            val surfaceCopy = Surface(surface)
            helper.mediaPlayer.setSurface(surfaceCopy)
            surfaceCopy.release()
            helper.mediaPlayer.setDataSource(helper.videoFilePath)
            helper.mediaPlayer.prepareAsync()
        }


        /**
         * Only a loss during PLAY restores the volume and clears initialized, so a later init
         * rebuilds the player. After completion, nothing changes.
         */
        override fun onSurfaceTextureDestroyed(surface: SurfaceTexture): Boolean {
            LogUtils.d("VideoPlayHelper", "onSurfaceTextureDestroyed()  state=" + helper.playState.name)
            if (helper.playState == PlayState.PLAY) {
                helper.playState = PlayState.UN_KNOW
                helper.restoreVolume()
                helper.initialized = false
            }
            // true lets the TextureView release the SurfaceTexture.
            return true
        }

        override fun onSurfaceTextureSizeChanged(
            surface: SurfaceTexture,
            width: Int,
            height: Int,
        ) {
        }

        override fun onSurfaceTextureUpdated(surface: SurfaceTexture) {
        }
    }
}
