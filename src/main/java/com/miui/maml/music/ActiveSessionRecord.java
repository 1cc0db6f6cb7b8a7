/*
 * Wraps one MediaController, registers a callback on it, and relays metadata, playback-state and
 * destruction events to its ActiveAudioSessionManager. Callbacks run on the given Handler or, with
 * the three-argument constructor, on a HandlerThread that the record starts and owns. Once
 * release() sets mReleased, callbacks return at once.
 */
package com.miui.maml.music;

import android.media.MediaMetadata;
import android.media.session.MediaController;
import android.media.session.PlaybackState;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;

import androidx.annotation.NonNull;

public class ActiveSessionRecord {

    private static final String TAG = "ActiveSessionRecord";

    private final ActiveAudioSessionManager mActiveAudioSessionManager;
    private final MediaController mMediaController;
    private volatile boolean mReleased = false;
    private final AppMetaData mAppMetaData;
    /**
     * Holds the last state forwarded, starting at STATE_NONE. Repeated reports of the same state
     * are dropped, so a first null or STATE_NONE update is never forwarded.
     */
    private int mLastPlaybackState = PlaybackState.STATE_NONE;
    private final MediaControllerCallback mControllerCallback;
    private Handler mHandler;
    private HandlerThread mHandlerThread;

    public ActiveSessionRecord(ActiveAudioSessionManager manager, @NonNull MediaController controller, AppMetaData pkgName, Handler handler) {
        mActiveAudioSessionManager = manager;
        mMediaController = controller;
        mAppMetaData = pkgName;
        mControllerCallback = new MediaControllerCallback();
        mHandler = handler;
        mMediaController.registerCallback(mControllerCallback, mHandler);
    }

    public ActiveSessionRecord(ActiveAudioSessionManager manager, @NonNull MediaController controller, AppMetaData pkgName) {
        mActiveAudioSessionManager = manager;
        mMediaController = controller;
        mAppMetaData = pkgName;
        mControllerCallback = new MediaControllerCallback();
        // Records built this way each get their own thread, which release() quits.
        mHandlerThread = new HandlerThread("MediaControllerHandlerThread");
        mHandlerThread.start();
        mHandler = new Handler(mHandlerThread.getLooper());
        mMediaController.registerCallback(mControllerCallback, mHandler);
    }

    public MediaController getMediaController() {
        return mMediaController;
    }

    public String getPackageName() {
        return mAppMetaData.getPackageName();
    }

    /**
     * Read live from the controller rather than from mLastPlaybackState; a missing PlaybackState
     * reads as STATE_NONE.
     */
    public int getPlaybackState() {
        final PlaybackState playbackState = mMediaController.getPlaybackState();
        if (playbackState == null) {
            return PlaybackState.STATE_NONE;
        }
        return playbackState.getState();
    }

    public boolean isReleased() {
        return mReleased;
    }

    /**
     * The record is marked released first so callbacks already queued bail out. It then
     * unregisters, clears pending messages and stops an owned thread. The handler fields are
     * nulled, so a second call skips those handler steps.
     */
    public void release() {
        mReleased = true;
        mMediaController.unregisterCallback(mControllerCallback);
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
        if (mHandlerThread != null) {
            // quitSafely lets messages already due finish before the looper stops.
            mHandlerThread.quitSafely();
            mHandlerThread = null;
        }
        Log.d(TAG, "release: " + mAppMetaData.getPackageName());
    }

    public final class MediaControllerCallback extends MediaController.Callback {

        private MediaControllerCallback() {
        }

        @Override
        public void onMetadataChanged(MediaMetadata metadata) {
            super.onMetadataChanged(metadata);
            if (mReleased) {
                return;
            }
            Log.d(TAG, "onMetadataChanged: " + mAppMetaData.getPackageName());
            mActiveAudioSessionManager.onActiveSessionMediaMetadataChange(ActiveSessionRecord.this, metadata);
        }

        @Override
        public void onPlaybackStateChanged(PlaybackState state) {
            super.onPlaybackStateChanged(state);
            if (mReleased) {
                return;
            }
            // A null state counts as STATE_NONE for the comparison, but the original, possibly
            // null, state is what gets forwarded, and the manager ignores null.
            int currentState = state != null ? state.getState() : PlaybackState.STATE_NONE;
            if (currentState != mLastPlaybackState) {
                mLastPlaybackState = currentState;
                Log.d(TAG, "onPlaybackStateChanged: " + currentState + " pkg=" + mAppMetaData.getPackageName());
                mActiveAudioSessionManager.onActiveSessionPlaybackStateChange(ActiveSessionRecord.this, state);
            }
        }

        @Override
        public void onSessionDestroyed() {
            super.onSessionDestroyed();
            if (mReleased) {
                return;
            }
            Log.d(TAG, "onSessionDestroyed: " + mAppMetaData.getPackageName());
            mActiveAudioSessionManager.onActiveSessionDestroyed(ActiveSessionRecord.this);
        }

        @Override
        public void onSessionEvent(String event, Bundle extras) {
            super.onSessionEvent(event, extras);
        }
    }
}
