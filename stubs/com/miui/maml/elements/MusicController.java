// Stand-in for the MAML engine's MusicController (what a theme's music element plays from): it
// follows the top media session the session manager reports, with its metadata and playback
// state; the engine's music variables and controls are not rebuilt.
package com.miui.maml.elements;

import android.media.MediaMetadata;
import android.media.session.MediaController;
import android.media.session.PlaybackState;
import android.os.Handler;
import android.os.Looper;

import com.miui.maml.music.ActiveSessionRecord;

import java.util.ArrayList;
import java.util.List;

public class MusicController {
    private static final List<String> sMusicPackages = new ArrayList<>();

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private MediaController mMediaController;
    private MediaMetadata mMetadata;
    private PlaybackState mPlaybackState;

    /** The players whose sessions are followed; empty follows every app's session. */
    public static List<String> getMusicPackageList() {
        return sMusicPackages;
    }

    public Handler getHandler() {
        return mHandler;
    }

    public MediaController getMediaController() {
        return mMediaController;
    }

    public void updateAudioSession(ActiveSessionRecord record) {
        mMediaController = record.getMediaController();
        mMetadata = mMediaController.getMetadata();
        mPlaybackState = mMediaController.getPlaybackState();
    }

    public void onClientMetadataUpdate(ActiveSessionRecord record, MediaMetadata metadata) {
        mMetadata = metadata;
    }

    public void onPlaybackStateChanged(PlaybackState state) {
        mPlaybackState = state;
    }

    public void onSessionDestroyed() {
        mMediaController = null;
        mMetadata = null;
        mPlaybackState = null;
    }
}
