/*
 * Defines what a video playback backend offers: setup with Variables, choosing a source, playback
 * control and a per-tick update, plus size, thumbnail and view hooks that have default bodies.
 */
package com.miui.maml.elements.video;

import android.graphics.Bitmap;
import android.media.MediaDataSource;
import android.view.View;

import androidx.annotation.ColorInt;

import com.miui.maml.data.Variables;

public interface IVideoHolder {
    
    void doTick();

    View getView();

    void init(Variables variables);

    void pause();

    void seekTo(int msec);

    void setFormat(int format);

    void setLooping(boolean looping);

    void setName(String name);

    void setScaleMode(int scaleMode);

    void setVideoDataSource(MediaDataSource dataSource);

    void setVideoPath(String path, boolean isFromAssets);

    void setVolume(float value);

    void start();

    void stopPlayback();

    /**
     * By default the height and width report 0 and the thumbnail is null, so an implementation
     * that does not override these gives no size or frame.
     */
    default int getVideoHeight() {
        return 0;
    }

    default Bitmap getVideoThumbnail() {
        return null;
    }

    default int getVideoWidth() {
        return 0;
    }

    /**
     * The background-colour and z-order hooks do nothing unless an implementation overrides them.
     */
    default void setViewBackgroundColor(@ColorInt int color) {
    }

    default void setViewZOrderOnTop(boolean onTop) {
    }
}
