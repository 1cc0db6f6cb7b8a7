/*
 * Plays a video with Android MediaPlayer on a TextureView for a MAML video element, and mirrors
 * playback into named script variables: duration, position and a play-state name. A source set
 * through setVideoPath or setVideoDataSource is opened by openVideo on a background executor once
 * a valid Surface exists. The prepared, info, completion, error and size listeners then drive the
 * state kept in mCurrentState and the caller's wish kept in mTargetState. A serial counter guarded
 * by mPlayerLock lets releaseMedia invalidate any open still in flight, and errors schedule a
 * bounded number of retries through errorOpen. Detaching from the window releases the player and
 * marks the view so that the next available surface reopens the same source.
 */
package com.miui.maml.elements.video;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.media.MediaDataSource;
import android.media.MediaPlayer;
import android.media.ThumbnailUtils;
import android.text.TextUtils;
import android.util.Log;
import android.util.Size;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;

import androidx.annotation.NonNull;

import com.miui.maml.data.IndexedVariable;
import com.miui.maml.data.Variables;
import com.miui.maml.util.ExecutorHelper;
import com.miui.maml.util.MamlLog;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.atomic.AtomicInteger;

public class TextureVideoView extends TextureView implements IVideoHolder {
    private static final String DURATION = ".duration";
    /**
     * Eight is the bound on error retries and on start retries, counted separately in
     * mErrorRetryCount and mStartRetryCount.
     */
    private static final int MAX_RETRY_COUNT = 8;
    private static final String PLAY_STATE = ".playState";
    private static final String POSITION = ".position";
    /**
     * Values accepted by setScaleMode. FIT_XY is the default and keeps TextureView's stretch to
     * the view bounds. FIT_CROP applies the crop matrix from doScaleFitCrop once prepared.
     * FIT_START switches onMeasure to aspect-ratio sizing.
     */
    public static final int SCALE_MODE_FIT_CROP = 2;
    public static final int SCALE_MODE_FIT_START = 3;
    public static final int SCALE_MODE_FIT_XY = 1;
    /**
     * States are stored in mCurrentState and written as names into the play-state variable.
     * ATTACH_WINDOW is set on attach and, like PREPARED, PAUSED and PLAYBACK_COMPLETED, lets a
     * rendering-start event promote the state to PLAYING.
     */
    private static final int STATE_ATTACH_WINDOW = -2;
    private static final int STATE_ERROR = -1;
    private static final int STATE_IDLE = 0;
    private static final int STATE_PAUSED = 4;
    private static final int STATE_PLAYBACK_COMPLETED = 5;
    private static final int STATE_PLAYING = 3;
    private static final int STATE_PREPARED = 2;
    private static final int STATE_PREPARING = 1;
    private static final String TAG = "TextureVideoView";
    protected Context mContext;
    private MediaDataSource mDataSource;
    private IndexedVariable mDurationVar;
    private boolean mIsAsset;
    private boolean mLooping;
    private String mName;
    private String mPath;
    private IndexedVariable mPositionVar;
    /**
     * Position in milliseconds to seek to once the player can accept seeks. seekTo stores it while
     * not in a playback state and clears it to 0 after a real seek.
     */
    private int mSeekWhenPrepared;
    private IndexedVariable mStateVar;
    protected Surface mSurface = null;
    private float mVolume;
    protected int mScaleMode = 1;
    /**
     * What the player is doing now. The failure path of openVideo writes it from the executor
     * thread, hence volatile.
     */
    private volatile int mCurrentState = 0;
    /**
     * What callers asked for: 3 to play, 4 paused, 5 completed, 0 none. onPrepared, rendering
     * start and surface size changes read it to decide whether to start.
     */
    private volatile int mTargetState = 0;
    /**
     * Only the open task whose serial is still current publishes a player here, and it does so
     * under mPlayerLock; releaseMedia clears it under the same lock. It is volatile so UI-thread
     * reads see the background publication.
     */
    private volatile MediaPlayer mMediaPlayer = null;
    // Bumped on every open/release so that stale background open tasks can detect they are outdated.
    private final AtomicInteger mOpenRequestSerial = new AtomicInteger();
    /**
     * Makes the serial check-and-publish in openVideo atomic with the serial bump-and-clear in
     * releaseMedia, so a released view does not receive a player from an older request.
     */
    private final Object mPlayerLock = new Object();
    private VideoElement.VideoListener mVideoListener;
    protected int mVideoHeight;
    protected int mVideoWidth;
    private AudioManager mAudioManager;
    /**
     * 0 when the volume is muted, 3 otherwise. setVolume sets it, and it decides whether audio
     * focus is requested or abandoned.
     */
    private int mAudioFocusType = 0;
    /**
     * Set on detach, so the next surface-available callback reopens the stored source through
     * restoreVideoAfterDetach, and so reattaching registers the surface listener again.
     */
    private boolean isFromDetached = false;
    private int mErrorRetryCount = 0;
    private int mStartRetryCount = 0;
    /**
     * The error listener posts this with a delay of one second per retry already made.
     * onDetachedFromWindow removes it so a detached view does not reopen.
     */
    private Runnable mErrorRetryRunnable = () -> errorOpen();
    private MediaPlayer.OnCompletionListener mCompletionListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mp) {
            if (TextureVideoView.this.mVideoListener != null) {
                TextureVideoView.this.mVideoListener.onComplete();
            }
            // Completion also becomes the target, so a later prepared callback, rendering start or
            // surface size change does not restart playback.
            TextureVideoView.this.mTargetState = 5;
            TextureVideoView.this.updateStateVar(5);
            // The state is already PLAYBACK_COMPLETED, which counts as a playback state, so
            // getDuration returns the real duration rather than -1 and that becomes the final
            // position.
            TextureVideoView.this.updatePositionVar(TextureVideoView.this.getDuration());
            if (!(TextureVideoView.this.mAudioFocusType == 0 || TextureVideoView.this.mAudioManager == null)) {
                TextureVideoView.this.mAudioManager.abandonAudioFocus(TextureVideoView.this.mAudioFocusChangeListener);
            }
            // A video that reached its end resets both retry budgets, so later failures again get
            // the full eight attempts.
            TextureVideoView.this.mErrorRetryCount = 0;
            TextureVideoView.this.mStartRetryCount = 0;
        }
    };
    private MediaPlayer.OnInfoListener mInfoListener = new MediaPlayer.OnInfoListener() {
        @Override
        public boolean onInfo(MediaPlayer mp, int what, int extra) {
            MamlLog.d(TextureVideoView.TAG, "onInfo: " + what + "," + extra);
            // Info code 3 is handled as the start of rendering, which may promote the state to
            // PLAYING. Every info code is reported as handled.
            if (what == 3) {
                TextureVideoView.this.handleVideoRenderingStart();
                return true;
            }
            return true;
        }
    };
    private MediaPlayer.OnErrorListener mErrorListener = new MediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
            MamlLog.e(TextureVideoView.TAG, "Error: " + what + "," + extra);
            // Marks ERROR, then schedules errorOpen. With mErrorRetryCount at 0 the first retry is
            // posted with no delay, the second after 1000 ms, and so on up to 7000 ms. openVideo's
            // failure path also calls this with a null player.
            TextureVideoView.this.updateStateVar(STATE_ERROR);
            TextureVideoView textureVideoView = TextureVideoView.this;
            textureVideoView.postDelayed(textureVideoView.mErrorRetryRunnable, TextureVideoView.this.mErrorRetryCount * 1000);
            // Returning true reports the error as handled to MediaPlayer, which then does not call
            // the completion listener.
            return true;
        }
    };
    private MediaPlayer.OnVideoSizeChangedListener mSizeChangedListener = new MediaPlayer.OnVideoSizeChangedListener() {
        @Override
        public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
            // Ignores size reports from a player that is no longer the current one.
            if (mp == TextureVideoView.this.mMediaPlayer) {
                TextureVideoView.this.mVideoWidth = width;
                TextureVideoView.this.mVideoHeight = height;
                // A zero size means the size is not known yet, so only real sizes trigger a new
                // layout.
                if (TextureVideoView.this.mVideoWidth != 0 && TextureVideoView.this.mVideoHeight != 0) {
                    TextureVideoView.this.updateVideoSize();
                }
            }
        }
    };
    private TextureView.SurfaceTextureListener mSurfaceTextureListener = new TextureView.SurfaceTextureListener() {
        @Override
        public void onSurfaceTextureAvailable(@NonNull SurfaceTexture surface, int width, int height) {
            MamlLog.w(TextureVideoView.TAG, "onSurfaceTextureAvailable " + TextureVideoView.this);
            // Each available texture gets a new Surface wrapper; onSurfaceDestroyed releases it
            // and clears the field.
            TextureVideoView.this.mSurface = new Surface(surface);
            TextureVideoView.this.handleSurfaceAvailable();
        }

        @Override
        public void onSurfaceTextureSizeChanged(@NonNull SurfaceTexture surface, int width, int height) {
            TextureVideoView.this.handleSurfaceSizeChanged(width, height);
        }

        @Override
        public boolean onSurfaceTextureDestroyed(@NonNull SurfaceTexture surface) {
            MamlLog.w(TextureVideoView.TAG, "onSurfaceTextureDestroyed " + TextureVideoView.this);
            TextureVideoView.this.onSurfaceDestroyed();
            // Returning true lets TextureView release the SurfaceTexture itself after the Surface
            // wrapper has been released.
            return true;
        }

        @Override
        public void onSurfaceTextureUpdated(@NonNull SurfaceTexture surface) {
        }
    };
    private MediaPlayer.OnPreparedListener mPreparedListener = new MediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(MediaPlayer mp) {
            // The video size is only known after preparation, and the crop matrix depends on it,
            // so FIT_CROP is applied here using the current view size.
            TextureVideoView.this.mVideoWidth = mp.getVideoWidth();
            TextureVideoView.this.mVideoHeight = mp.getVideoHeight();
            if (TextureVideoView.this.mScaleMode == 2) {
                TextureVideoView textureVideoView = TextureVideoView.this;
                textureVideoView.doScaleFitCrop(textureVideoView.getWidth(), TextureVideoView.this.getHeight());
            }
            // Looping and volume may have been set before any player existed, so they are applied
            // to the new player here.
            mp.setLooping(TextureVideoView.this.mLooping);
            mp.setVolume(TextureVideoView.this.mVolume, TextureVideoView.this.mVolume);
            // PREPARED is stored before seeking and starting because seekTo and start both require
            // isInPlaybackState, which rejects PREPARING.
            TextureVideoView.this.updateStateVar(2);
            if (TextureVideoView.this.mVideoListener != null) {
                TextureVideoView.this.mVideoListener.onPrepared();
            }
            TextureVideoView.this.updateDurationVar(TextureVideoView.this.getDuration());
            // setVideoPath and setVideoDataSource reset this to 0, so a fresh source seeks to the
            // start. A position stored by seekTo while preparing is applied here.
            int seekToPosition = TextureVideoView.this.mSeekWhenPrepared;
            if (seekToPosition >= 0) {
                TextureVideoView.this.seekTo(seekToPosition);
            }
            // Starts only if a caller asked to play while the player was still preparing or did
            // not exist yet.
            if (TextureVideoView.this.mTargetState == 3) {
                TextureVideoView.this.start();
            }
        }
    };
    private AudioManager.OnAudioFocusChangeListener mAudioFocusChangeListener = new AudioManager.OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(int focusChange) {
            // Only a permanent loss of focus pauses playback. Regaining focus and transient losses
            // are ignored, so nothing resumes on its own.
            switch (focusChange) {
                case AudioManager.AUDIOFOCUS_GAIN:
                case AudioManager.AUDIOFOCUS_GAIN_TRANSIENT:
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                default:
                    return;
                case AudioManager.AUDIOFOCUS_LOSS:
                    TextureVideoView.this.pause();
                    return;
            }
        }
    };

    /**
     * The surface listener is not registered here. init must run before the texture becomes
     * available, or mSurface is never set and no video opens.
     */
    public TextureVideoView(Context context, VideoElement.VideoListener videoListener) {
        super(context, null);
        this.mContext = context;
        this.mVideoListener = videoListener;
        this.mVideoWidth = 0;
        this.mVideoHeight = 0;
        // "audio" is Context.AUDIO_SERVICE.
        this.mAudioManager = (AudioManager) context.getSystemService("audio");
        this.mCurrentState = 0;
        this.mTargetState = 0;
    }

    private void adjustSizeByAspectRatio(int widthSize, int heightSize) {
    }

    /**
     * Keeps the video's aspect ratio for a fixed width and caps the height under AT_MOST
     * (Integer.MIN_VALUE). The caller ensures mVideoWidth is positive. For a 1920x1080 video at
     * width 720, the height is 1080*720/1920 = 405, or 300 under an AT_MOST limit of 300.
     */
    private int calculateHeightFromWidth(int widthSize, int heightMode, int heightSize) {
        int finalHeight = (this.mVideoHeight * widthSize) / this.mVideoWidth;
        return (heightMode == Integer.MIN_VALUE && finalHeight > heightSize) ? heightSize : finalHeight;
    }

    /**
     * Starts from the natural video size and shrinks it under AT_MOST limits: height first, then
     * width, with the height recomputed from the original video ratio. For 1920x1080 with AT_MOST
     * 960x400, height 1080 exceeds 400, so width becomes 1920*400/1080 = 711 and height 400. 711
     * fits within 960, so the result is 711x400. Integer division rounds down.
     */
    private int[] calculateSizeWithoutConstraints(int widthMode, int widthSize, int heightMode, int heightSize) {
        int finalWidth = this.mVideoWidth;
        int finalHeight = this.mVideoHeight;
        if (heightMode == Integer.MIN_VALUE && finalHeight > heightSize) {
            finalWidth = (finalWidth * heightSize) / finalHeight;
            finalHeight = heightSize;
        }
        if (widthMode == Integer.MIN_VALUE && finalWidth > widthSize) {
            finalHeight = (this.mVideoHeight * widthSize) / this.mVideoWidth;
            finalWidth = widthSize;
        }
        return new int[]{finalWidth, finalHeight};
    }

    /**
     * Mirror of calculateHeightFromWidth for a fixed height; the caller ensures mVideoHeight is
     * positive.
     */
    private int calculateWidthFromHeight(int heightSize, int widthMode, int widthSize) {
        int finalWidth = (this.mVideoWidth * heightSize) / this.mVideoHeight;
        return (widthMode == Integer.MIN_VALUE && finalWidth > widthSize) ? widthSize : finalWidth;
    }

    /**
     * A muted volume abandons focus. Otherwise focus is requested only when a player exists, so a
     * volume set before opening requests focus only once start calls this again. Stream 3 is
     * STREAM_MUSIC, the same stream set on the player in openVideo.
     */
    private void checkAudioFocus() {
        if (this.mAudioFocusType == 0 && this.mAudioManager != null) {
            this.mAudioManager.abandonAudioFocus(this.mAudioFocusChangeListener);
        } else if (this.mMediaPlayer != null && this.mAudioManager != null) {
            this.mAudioManager.requestAudioFocus(this.mAudioFocusChangeListener, 3, 3);
        }
    }

    /**
     * TextureView stretches the video to the view bounds. The matrix therefore first undoes that
     * stretch (video size over view size), then scales uniformly by the larger of the two fit
     * ratios so the video fills the view, with the overflow cropped and centred by the
     * translation.
     */
    private void doScaleFitCrop(float width, float height) {
        // A zero size, such as a video size not yet known or a view not yet laid out, leaves the
        // transform unchanged.
        if (this.mVideoWidth > 0 && this.mVideoHeight > 0 && width > 0.0f && height > 0.0f) {
            Matrix saveMatrix = new Matrix();
            float scaleX = width / this.mVideoWidth;
            float scaleY = height / this.mVideoHeight;
            saveMatrix.preScale(this.mVideoWidth / width, this.mVideoHeight / height);
            // For a 1920x1080 video in a 1000x500 view, scaleX is 0.521 and scaleY is 0.463. The
            // video is then drawn at 1000x562.5 and shifted up by (500-562.5)/2 = -31.25 px, so
            // top and bottom are cropped equally.
            if (scaleX >= scaleY) {
                saveMatrix.preScale(scaleX, scaleX);
                saveMatrix.postTranslate(0.0f, (height - (this.mVideoHeight * scaleX)) / 2.0f);
            } else {
                saveMatrix.preScale(scaleY, scaleY);
                saveMatrix.postTranslate((width - (this.mVideoWidth * scaleY)) / 2.0f, 0.0f);
            }
            setTransform(saveMatrix);
            postInvalidate();
        }
    }

    /**
     * Runs from the posted retry. It reopens only while shouldRetryOnError holds, and counts the
     * attempt after queueing the open, so the next error's delay uses the new count. Once eight
     * retries have been made, the view stays in ERROR and later errors end here again without
     * reopening.
     */
    private void errorOpen() {
        logPlaybackState("errorOpen");
        if (shouldRetryOnError()) {
            MamlLog.w(TAG, "openVideo for error,mRetryCount=" + this.mErrorRetryCount);
            openVideo();
            this.mErrorRetryCount++;
        } else if (this.mErrorRetryCount >= 8) {
            MamlLog.e(TAG, "Max retry count reached, giving up");
            updateStateVar(STATE_ERROR);
        }
    }

    /**
     * These names are what the play-state variable holds; an unknown state yields an empty string.
     */
    private String getStateName(int state) {
        switch (state) {
            case STATE_ATTACH_WINDOW:
                return "state_attach_window";
            case STATE_ERROR:
                return "state_error";
            case STATE_IDLE:
                return "state_idle";
            case STATE_PREPARING:
                return "state_preparing";
            case STATE_PREPARED:
                return "state_prepared";
            case STATE_PLAYING:
                return "state_playing";
            case STATE_PAUSED:
                return "state_paused";
            case STATE_PLAYBACK_COMPLETED:
                return "state_playback_completed";
            default:
                return "";
        }
    }

    /**
     * After a detach, the stored source is set again through the public setters, which reset the
     * seek position and reopen. Otherwise a source set before the surface existed is opened now,
     * since openVideo returns early without a valid surface.
     */
    private void handleSurfaceAvailable() {
        if (this.isFromDetached) {
            restoreVideoAfterDetach();
            this.isFromDetached = false;
        } else if (!TextUtils.isEmpty(this.mPath) || this.mDataSource != null) {
            openVideo();
        }
    }

    /**
     * Starts a requested playback once the surface size equals the video size, applying any stored
     * seek first. A size mismatch or a missing player does nothing here.
     */
    private void handleSurfaceSizeChanged(int width, int height) {
        boolean isTargetPlaying = this.mTargetState == 3;
        boolean hasValidDimensions = this.mVideoWidth == width && this.mVideoHeight == height;
        if (this.mMediaPlayer != null && isTargetPlaying && hasValidDimensions) {
            int seekWhenPrepared = this.mSeekWhenPrepared;
            if (seekWhenPrepared != 0) {
                seekTo(seekWhenPrepared);
            }
            start();
        }
    }

    /**
     * Promotes to PLAYING on rendering start only when playing was requested and the current state
     * allows it. A frame arriving after a pause (target 4) or in ERROR therefore does not mark the
     * view as playing.
     */
    private void handleVideoRenderingStart() {
        if (this.mTargetState == 3 && isStateReadyForPlaying()) {
            updateStateVar(3);
        }
    }

    /**
     * Variable names are the element name plus a suffix: name "clip" yields clip.duration,
     * clip.position and clip.playState. With no name, none are created and every update method
     * skips its write, so setName must come before init.
     */
    private void initIndexedVariable(Variables var) {
        if (!TextUtils.isEmpty(this.mName)) {
            this.mDurationVar = new IndexedVariable(this.mName + DURATION, var, true);
            this.mPositionVar = new IndexedVariable(this.mName + POSITION, var, true);
            this.mStateVar = new IndexedVariable(this.mName + PLAY_STATE, var, false);
            this.mStateVar.set(getStateName(this.mCurrentState));
        }
    }

    /**
     * Needs both a source and a live Surface. Without them openVideo only logs, and the
     * surface-available callback opens the source later.
     */
    private boolean isReadyForPlayback() {
        boolean hasValidSource = !TextUtils.isEmpty(this.mPath) || this.mDataSource != null;
        boolean isSurfaceValid = this.mSurface != null && this.mSurface.isValid();
        return hasValidSource && isSurfaceValid;
    }

    /**
     * ATTACH_WINDOW, PREPARED, PAUSED and PLAYBACK_COMPLETED qualify; PLAYING is left out because
     * it is already the result.
     */
    private boolean isStateReadyForPlaying() {
        return this.mCurrentState == -2 || this.mCurrentState == 2 || this.mCurrentState == 4 || this.mCurrentState == 5;
    }

    private void logOpenVideoFailed() {
        Log.w(TAG, "openVideo failed mPath=" + this.mPath + " mDataSource=" + this.mDataSource + " surface=" + this.mSurface + " isValid=" + (this.mSurface != null && this.mSurface.isValid()) + " mMediaPlayer=" + this.mMediaPlayer + " mCurrentState=" + this.mCurrentState + " Visibility=" + getVisibility() + " TextureVideoView=" + this);
    }

    private void logPlaybackState(String operation) {
        MamlLog.w(TAG, operation + ": isInPlaybackState is false, mMediaPlayer=" + this.mMediaPlayer + " mCurrentState=" + this.mCurrentState + " Visibility=" + getVisibility() + " TextureVideoView=" + this);
    }

    /**
     * Sizes the view to the video's aspect ratio within the measure specs. 1073741824 is
     * MeasureSpec.EXACTLY and Integer.MIN_VALUE is MeasureSpec.AT_MOST. Until the video size is
     * known, getDefaultSize is used with a zero video size.
     */
    private void measureWithFitStart(int widthMeasureSpec, int heightMeasureSpec) {
        int finalWidth = getDefaultSize(this.mVideoWidth, widthMeasureSpec);
        int finalHeight = getDefaultSize(this.mVideoHeight, heightMeasureSpec);
        if (this.mVideoWidth > 0 && this.mVideoHeight > 0) {
            int widthMode = MeasureSpec.getMode(widthMeasureSpec);
            int widthSize = MeasureSpec.getSize(widthMeasureSpec);
            int heightMode = MeasureSpec.getMode(heightMeasureSpec);
            int heightSize = MeasureSpec.getSize(heightMeasureSpec);
            // Both sides fixed: the view takes exactly the offered size.
            if (widthMode == 1073741824 && heightMode == 1073741824) {
                adjustSizeByAspectRatio(widthSize, heightSize);
                finalWidth = widthSize;
                finalHeight = heightSize;
            } else if (widthMode == 1073741824) {
                finalHeight = calculateHeightFromWidth(widthSize, heightMode, heightSize);
                finalWidth = widthSize;
            } else if (heightMode == 1073741824) {
                finalWidth = calculateWidthFromHeight(heightSize, widthMode, widthSize);
                finalHeight = heightSize;
            } else {
                int[] ret = calculateSizeWithoutConstraints(widthMode, widthSize, heightMode, heightSize);
                finalWidth = ret[0];
                finalHeight = ret[1];
            }
        }
        setMeasuredDimension(finalWidth, finalHeight);
    }

    private void openVideo() {
        if (!isReadyForPlayback()) {
            logOpenVideoFailed();
            return;
        }
        // Releases any current player without clearing mTargetState, so a start requested earlier
        // still fires in the new player's onPrepared.
        releaseMedia(false);
        // The serial is taken after releaseMedia's own bump and identifies this request; any later
        // open or release makes it stale.
        int serial = this.mOpenRequestSerial.incrementAndGet();
        // Source and surface are captured on the calling thread, so the task works from one
        // consistent snapshot even if the fields change meanwhile.
        final String path = this.mPath;
        final boolean isAsset = this.mIsAsset;
        final MediaDataSource dataSource = this.mDataSource;
        final Surface surface = this.mSurface;
        // PREPARING makes start only record the wish to play, and stops shouldRetryOnStart from
        // reopening while this request runs.
        updateStateVar(STATE_PREPARING);
        ExecutorHelper.getVideoTaskExecutor().execute(new Runnable() {
            @Override
            public void run() {
                MediaPlayer mediaPlayer = null;
                boolean published = false;
                try {
                    // A request superseded before the task ran creates no player.
                    if (serial != TextureVideoView.this.mOpenRequestSerial.get()) {
                        return;
                    }
                    mediaPlayer = new MediaPlayer();
                    mediaPlayer.setOnPreparedListener(TextureVideoView.this.mPreparedListener);
                    mediaPlayer.setOnVideoSizeChangedListener(TextureVideoView.this.mSizeChangedListener);
                    mediaPlayer.setOnCompletionListener(TextureVideoView.this.mCompletionListener);
                    mediaPlayer.setOnErrorListener(TextureVideoView.this.mErrorListener);
                    mediaPlayer.setOnInfoListener(TextureVideoView.this.mInfoListener);
                    mediaPlayer.setSurface(surface);
                    // Check and publish happen under the lock so releaseMedia cannot run between
                    // them. Either the player is published and the next releaseMedia frees it, or
                    // it is released just below.
                    synchronized (TextureVideoView.this.mPlayerLock) {
                        boolean isCurrentRequest = serial == TextureVideoView.this.mOpenRequestSerial.get();
                        published = isCurrentRequest;
                        if (isCurrentRequest) {
                            TextureVideoView.this.mMediaPlayer = mediaPlayer;
                        }
                    }
                    if (!published) {
                        mediaPlayer.release();
                        return;
                    }
                    // A non-empty path takes precedence over a data source. Asset paths are opened
                    // through the AssetManager, and the descriptor is closed after setDataSource
                    // returns.
                    if (!TextUtils.isEmpty(path)) {
                        if (isAsset) {
                            AssetFileDescriptor afd = TextureVideoView.this.mContext.getAssets().openFd(path);
                            try {
                                mediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
                            } finally {
                                if (afd != null) {
                                    afd.close();
                                }
                            }
                        } else {
                            mediaPlayer.setDataSource(path);
                        }
                    } else if (dataSource != null) {
                        mediaPlayer.setDataSource(dataSource);
                    } else {
                        throw new IllegalStateException("no data source: path=" + path + " dataSource=" + dataSource);
                    }
                    // FIT_CROP also sets scaling mode 2 on the player, alongside the matrix
                    // applied in onPrepared.
                    if (TextureVideoView.this.mScaleMode == 2) {
                        mediaPlayer.setVideoScalingMode(2);
                    }
                    mediaPlayer.setAudioStreamType(3);
                    // Preparation finishes asynchronously in mPreparedListener; failures arrive
                    // through mErrorListener.
                    mediaPlayer.prepareAsync();
                } catch (Exception | Error e) {
                    MamlLog.e(TextureVideoView.TAG, "Unable to open content: path=" + path + " dataSource=" + dataSource, e);
                    // A player that was never published is released here; a published one is left
                    // to releaseMedia below.
                    if (!(mediaPlayer == null || TextureVideoView.this.mMediaPlayer == mediaPlayer)) {
                        mediaPlayer.release();
                    }
                    // Only the current request reports a failure: it releases the player, marks
                    // ERROR and runs the error listener with no player, which schedules a retry.
                    // Stale requests stay silent.
                    if (serial == TextureVideoView.this.mOpenRequestSerial.get()) {
                        TextureVideoView.this.releaseMedia(false);
                        TextureVideoView.this.mCurrentState = TextureVideoView.STATE_ERROR;
                        TextureVideoView.this.mErrorListener.onError(null, 1, 0);
                    }
                }
            }
        });
    }

    /**
     * Releases on the calling thread and logs any failure instead of throwing it.
     */
    static void releaseMedia(final MediaPlayer mediaPlayer) {
        try {
            mediaPlayer.release();
        } catch (Exception | Error e) {
            MamlLog.e(TAG, "releaseMedia failed", e);
        }
    }

    /**
     * Bumping the serial under the lock invalidates any open still in flight, so it cannot publish
     * a player after this call. With clearTargetState true a pending start is forgotten; with
     * false it survives for the next open.
     */
    public void releaseMedia(boolean clearTargetState) {
        MediaPlayer playerToRelease;
        synchronized(this.mPlayerLock) {
            this.mOpenRequestSerial.incrementAndGet();
            playerToRelease = this.mMediaPlayer;
            this.mMediaPlayer = null;
        }
        if (playerToRelease != null) {
            // Listeners are cleared before release so late callbacks from the old player cannot
            // change this view's state.
            playerToRelease.setOnPreparedListener(null);
            playerToRelease.setOnVideoSizeChangedListener(null);
            playerToRelease.setOnCompletionListener(null);
            playerToRelease.setOnErrorListener(null);
            playerToRelease.setOnInfoListener(null);
            // The state is reset only when a player existed. With no player, for example while an
            // open is pending, the state is left unchanged.
            this.mCurrentState = 0;
            updateStateVar(0);
            if (clearTargetState) {
                this.mTargetState = 0;
            }
            if (!(this.mAudioFocusType == 0 || this.mAudioManager == null)) {
                this.mAudioManager.abandonAudioFocus(this.mAudioFocusChangeListener);
            }
            // The release itself runs on the video executor rather than the calling thread.
            ExecutorHelper.getVideoTaskExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    releaseMedia(playerToRelease);
                }
            });
        }
    }

    /**
     * Dereferences mMediaPlayer without a null check, so callers must first confirm
     * isInPlaybackState. Seek mode 0 is used while PAUSED and mode 2 otherwise.
     */
    private void performSeek(int msec) {
        this.mMediaPlayer.seekTo(msec, this.mCurrentState == 4 ? 0 : 2);
    }

    /**
     * Goes through the public setters, which reset the seek position to 0 and reopen the source.
     */
    private void restoreVideoAfterDetach() {
        if (!TextUtils.isEmpty(this.mPath)) {
            setVideoPath(this.mPath, this.mIsAsset);
        } else if (this.mDataSource != null) {
            setVideoDataSource(this.mDataSource);
        }
    }

    /**
     * Only path sources are retried, so a failed MediaDataSource is not reopened. The player must
     * be gone or in ERROR, so a player in any other state is not replaced.
     */
    private boolean shouldRetryOnError() {
        return this.mErrorRetryCount < 8 && !TextUtils.isEmpty(this.mPath) && (this.mMediaPlayer == null || this.mCurrentState == STATE_ERROR);
    }

    /**
     * Same as the error check, but it also skips while PREPARING, so repeated start calls do not
     * stack opens.
     */
    private boolean shouldRetryOnStart() {
        return this.mStartRetryCount < 8 && !TextUtils.isEmpty(this.mPath) && this.mCurrentState != 1 && (this.mMediaPlayer == null || this.mCurrentState == STATE_ERROR);
    }

    /**
     * Called when start finds no usable player. It reopens within the start-retry budget and
     * counts the attempt.
     */
    private void startOpen() {
        logPlaybackState("startOpen");
        if (shouldRetryOnStart()) {
            MamlLog.w(TAG, "openVideo for error,mStartRetryCount=" + this.mStartRetryCount);
            openVideo();
            this.mStartRetryCount++;
        }
    }

    private void updateDurationVar(int duration) {
        if (this.mDurationVar != null) {
            this.mDurationVar.set(duration);
        }
    }

    private void updatePositionVar(int position) {
        if (this.mPositionVar != null) {
            this.mPositionVar.set(position);
        }
    }

    /**
     * Keeps mCurrentState and the play-state variable in step; the variable receives the state's
     * name, not its number.
     */
    private void updateStateVar(int state) {
        this.mCurrentState = state;
        if (this.mStateVar != null) {
            this.mStateVar.set(getStateName(this.mCurrentState));
        }
    }

    public void addSurfaceHolderCallback() {
    }

    /**
     * Refreshes the position variable only while the player is actually playing, so a paused or
     * completed position stays where it is.
     */
    @Override // com.miui.maml.elements.video.IVideoHolder
    public void doTick() {
        if (isPlaying()) {
            updatePositionVar(getCurrentPosition());
        }
    }

    /**
     * Returns 0 rather than querying the player before preparation, after release or in ERROR.
     */
    public int getCurrentPosition() {
        if (isInPlaybackState()) {
            return this.mMediaPlayer.getCurrentPosition();
        }
        return 0;
    }

    /**
     * Returns -1 for an unknown duration outside a playback state.
     */
    public int getDuration() {
        if (isInPlaybackState()) {
            return this.mMediaPlayer.getDuration();
        }
        return -1;
    }

    @Override // com.miui.maml.elements.video.IVideoHolder
    public int getVideoHeight() {
        return this.mVideoHeight;
    }

    /**
     * Only path sources can be thumbnailed, and the path is read as a file. The requested size is
     * the current video size, which is still 0x0 before the size is known.
     */
    @Override // com.miui.maml.elements.video.IVideoHolder
    public Bitmap getVideoThumbnail() {
        if (!TextUtils.isEmpty(this.mPath)) {
            try {
                return ThumbnailUtils.createVideoThumbnail(new File(this.mPath), new Size(this.mVideoWidth, this.mVideoHeight), null);
            } catch (IOException e) {
                MamlLog.e(TAG, "getVideoThumbnail failed", e);
            }
        }
        return null;
    }

    @Override // com.miui.maml.elements.video.IVideoHolder
    public int getVideoWidth() {
        return this.mVideoWidth;
    }

    @Override // com.miui.maml.elements.video.IVideoHolder
    public View getView() {
        return this;
    }

    /**
     * Registers the surface listener and creates the script variables; setName must be called
     * before this.
     */
    @Override // com.miui.maml.elements.video.IVideoHolder
    public void init(Variables var) {
        Log.i(TAG, "init: ");
        setSurfaceTextureListener(this.mSurfaceTextureListener);
        initIndexedVariable(var);
    }

    /**
     * Not a playback state when there is no player, or in ERROR, IDLE or PREPARING. ATTACH_WINDOW
     * counts as one when a player exists.
     */
    public boolean isInPlaybackState() {
        return (this.mMediaPlayer == null || this.mCurrentState == STATE_ERROR || this.mCurrentState == 0 || this.mCurrentState == 1) ? false : true;
    }

    public boolean isPlaying() {
        return isInPlaybackState() && this.mMediaPlayer.isPlaying();
    }

    /**
     * ATTACH_WINDOW is recorded before the superclass call. The surface listener is registered
     * again only when returning from a detach.
     */
    @Override // android.view.View
    public void onAttachedToWindow() {
        MamlLog.w(TAG, "onAttachedToWindow " + this);
        updateStateVar(STATE_ATTACH_WINDOW);
        super.onAttachedToWindow();
        if (this.isFromDetached) {
            setSurfaceTextureListener(this.mSurfaceTextureListener);
        }
    }

    /**
     * Cancels a pending retry, resets both budgets and releases the player with the wanted state
     * cleared. The flag then makes the next available surface reopen the source.
     */
    @Override // android.view.View
    public void onDetachedFromWindow() {
        MamlLog.w(TAG, "onDetachedFromWindow " + this);
        if (this.mErrorRetryRunnable != null) {
            removeCallbacks(this.mErrorRetryRunnable);
        }
        this.mErrorRetryCount = 0;
        this.mStartRetryCount = 0;
        releaseMedia(true);
        super.onDetachedFromWindow();
        this.isFromDetached = true;
    }

    /**
     * Only FIT_START sizes the view from the video; the other modes use TextureView's own
     * measuring.
     */
    @Override // android.view.View
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (this.mScaleMode == 3) {
            measureWithFitStart(widthMeasureSpec, heightMeasureSpec);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    /**
     * Clears the field before releasing, so isReadyForPlayback sees no surface. The player itself
     * is not released here.
     */
    public void onSurfaceDestroyed() {
        Surface surface = this.mSurface;
        this.mSurface = null;
        if (surface != null) {
            surface.release();
        }
    }

    /**
     * PAUSED is recorded as the wish even when nothing is playing, so a player still preparing
     * does not auto-start in onPrepared.
     */
    @Override // com.miui.maml.elements.video.IVideoHolder
    public void pause() {
        if (isInPlaybackState() && this.mMediaPlayer.isPlaying()) {
            this.mMediaPlayer.pause();
            updateStateVar(STATE_PAUSED);
        }
        this.mTargetState = STATE_PAUSED;
    }

    /**
     * Outside a playback state, the position is stored for onPrepared or a matching surface size
     * change. A real seek clears it.
     */
    @Override // com.miui.maml.elements.video.IVideoHolder
    public void seekTo(int msec) {
        if (isInPlaybackState()) {
            performSeek(msec);
            this.mSeekWhenPrepared = 0;
        } else {
            this.mSeekWhenPrepared = msec;
        }
    }

    /**
     * Makes the view non-opaque, so transparent parts of frames show what lies behind it.
     */
    @Override // com.miui.maml.elements.video.IVideoHolder
    public void setFormat(int format) {
        setOpaque(false);
    }

    /**
     * The value is kept for players created later too, since onPrepared applies mLooping.
     */
    @Override // com.miui.maml.elements.video.IVideoHolder
    public void setLooping(boolean looping) {
        if (this.mLooping != looping) {
            if (this.mMediaPlayer != null) {
                this.mMediaPlayer.setLooping(looping);
            }
            this.mLooping = looping;
        }
    }

    @Override // com.miui.maml.elements.video.IVideoHolder
    public void setName(String name) {
        this.mName = name;
    }

    /**
     * Values outside 1 to 3 are ignored. FIT_CROP is read when a player is opened and prepared,
     * and FIT_START is read on each measure.
     */
    @Override // com.miui.maml.elements.video.IVideoHolder
    public void setScaleMode(int type) {
        if (type <= 3 && type >= 1) {
            this.mScaleMode = type;
        }
    }

    /**
     * Resets the stored seek and reopens at once if a surface exists; otherwise the surface
     * callback opens the source later. A non-empty path, if set earlier, still wins in openVideo.
     */
    @Override // com.miui.maml.elements.video.IVideoHolder
    public void setVideoDataSource(MediaDataSource dataSource) {
        this.mDataSource = dataSource;
        this.mSeekWhenPrepared = 0;
        openVideo();
        requestLayout();
        invalidate();
    }

    /**
     * Resets the stored seek and reopens at once if a surface exists; otherwise the surface
     * callback opens the source later. isAsset chooses between AssetManager and a plain path.
     */
    @Override // com.miui.maml.elements.video.IVideoHolder
    public void setVideoPath(String path, boolean isAsset) {
        this.mPath = path;
        this.mIsAsset = isAsset;
        this.mSeekWhenPrepared = 0;
        openVideo();
        requestLayout();
        invalidate();
    }

    /**
     * Clamps the volume to 0..1, so 1.5 becomes 1.0 and -0.2 becomes 0, which also abandons audio
     * focus. Any volume above 0 requests focus when a player exists. The value is stored for later
     * players, which onPrepared configures.
     */
    @Override // com.miui.maml.elements.video.IVideoHolder
    public void setVolume(float volume) {
        if (volume < 0.0f) {
            volume = 0.0f;
        } else if (volume > 1.0f) {
            volume = 1.0f;
        }
        int audioType = volume == 0.0f ? 0 : 3;
        if (audioType != this.mAudioFocusType) {
            this.mAudioFocusType = audioType;
        }
        checkAudioFocus();
        if (this.mVolume != volume) {
            if (this.mMediaPlayer != null) {
                this.mMediaPlayer.setVolume(volume, volume);
            }
            this.mVolume = volume;
        }
    }

    /**
     * In a playback state the player starts at once; PAUSED moves straight to PLAYING, while other
     * states wait for the rendering-start info. While PREPARING only the wish is recorded for
     * onPrepared. Otherwise a reopen is attempted within the start-retry budget.
     */
    @Override // com.miui.maml.elements.video.IVideoHolder
    public void start() {
        if (isInPlaybackState()) {
            checkAudioFocus();
            this.mTargetState = 3;
            this.mMediaPlayer.start();
            if (this.mCurrentState == STATE_PAUSED) {
                updateStateVar(STATE_PLAYING);
            }
        } else if (this.mCurrentState == 1) {
            this.mTargetState = 3;
        } else {
            this.mTargetState = 3;
            startOpen();
        }
    }

    /**
     * Clears the wanted state too, so nothing starts on its own until start is called again.
     */
    @Override // com.miui.maml.elements.video.IVideoHolder
    public void stopPlayback() {
        releaseMedia(true);
    }

    /**
     * The new layout lets onMeasure resize the view to the new video size in FIT_START mode.
     */
    public void updateVideoSize() {
        requestLayout();
    }
}
