// Stand-in for the MAML library's BaseVideoView: the video element's base view, here only its
// hand-off of a player that is done with, released off the view's thread.
package com.miui.maml.elements.video;

import android.media.MediaPlayer;
import android.util.Log;

public class BaseVideoView {
    /** Releases a player handed to the video executor (ActionRunnable, kind 0). */
    public static void handlePlayer(MediaPlayer mediaPlayer) {
        try {
            mediaPlayer.release();
        } catch (Exception | Error e) {
            Log.e("BaseVideoView", "release player failed", e);
        }
    }
}
