/*
 * Decodes an image from a byte array, file path, asset or content URI through ImageDecoder and
 * keeps it in one of two fields. Every load overload funnels into one decode routine that first
 * clears both fields, so at most one field holds a drawable afterwards. Callers read the result
 * back through the getters.
 */
package com.miui.maml;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.ImageDecoder;
import android.graphics.drawable.AnimatedImageDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.miui.maml.util.MamlLog;

import java.io.File;
import java.nio.ByteBuffer;

public class GifDrawable {
    private static final String TAG = "GifDrawable";
    private AnimatedImageDrawable mAnimatedImageDrawable;
    private Drawable mStaticImageDrawable;

    /**
     * Returns false and leaves both fields null when decoding throws, so a failed load also
     * discards any earlier image.
     */
    private boolean loadWithImageDecoder(ImageDecoder.Source src) {
        mAnimatedImageDrawable = null;
        mStaticImageDrawable = null;
        try {
            Drawable drawable = ImageDecoder.decodeDrawable(src);
            if (drawable instanceof AnimatedImageDrawable) {
                mAnimatedImageDrawable = (AnimatedImageDrawable) drawable;
                // Loop the animation indefinitely
                mAnimatedImageDrawable.setRepeatCount(-1);
                // Playback starts here, so an animated drawable is already running when a getter
                // hands it out.
                mAnimatedImageDrawable.start();
            } else {
                mStaticImageDrawable = drawable;
            }
            return true;
        } catch (Exception e) {
            MamlLog.e(TAG, "loadWithImageDecoder failed", e);
            return false;
        }
    }

    public boolean load(Context context, byte[] data) {
        return loadWithImageDecoder(ImageDecoder.createSource(ByteBuffer.wrap(data)));
    }

    public boolean load(Context context, String path) {
        return loadWithImageDecoder(ImageDecoder.createSource(new File(path)));
    }

    public boolean load(Context context, AssetManager manager, String path) {
        return loadWithImageDecoder(ImageDecoder.createSource(manager, path));
    }

    /**
     * This is the only overload that uses the context, which supplies the content resolver for the
     * URI.
     */
    public boolean load(Context context, Uri uri) {
        return loadWithImageDecoder(ImageDecoder.createSource(context.getContentResolver(), uri));
    }

    public AnimatedImageDrawable getAnimatedImageDrawable(){
        return mAnimatedImageDrawable;
    }

    public Drawable getStaticImageDrawable() {
        return mStaticImageDrawable;
    }

    /**
     * Prefers the animated drawable, and returns null when nothing has loaded or the last load
     * failed.
     */
    public Drawable getDrawable() {
        if (mAnimatedImageDrawable != null) {
            return mAnimatedImageDrawable;
        } else {
            return mStaticImageDrawable;
        }
    }

    /**
     * True only after a successful load whose source decoded to an AnimatedImageDrawable.
     */
    public boolean isAnimated() {
        return mAnimatedImageDrawable != null;
    }
}
