/*
 * Draws a GIF inside the element's box and controls its animation. On each visible tick the source
 * path is re-read from a formatter, and a new GifDrawable is built and loaded when the path
 * changes or no drawable exists. The GIF is read from a file at that path if one exists, and
 * otherwise from the resource loader's bytes. The tick then starts or stops the animated drawable
 * to match a running flag that play and pause set. finish stops playback and drops the drawable,
 * so the next visible tick reloads it.
 */
package com.miui.maml.elements;

import android.graphics.Canvas;
import android.graphics.drawable.AnimatedImageDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.miui.maml.GifDrawable;
import com.miui.maml.ScreenElementRoot;
import com.miui.maml.util.MamlLog;
import com.miui.maml.util.TextFormatter;

import java.io.File;

import org.w3c.dom.Element;

public class GifScreenElement extends AnimatedScreenElement {
    private static final String LOG_TAG = "GifScreenElement";
    public static final String TAG_NAME = "Gif";
    /**
     * Wanted playback state, checked on every tick; it starts from autoPlay and is changed by play
     * and pause.
     */
    private boolean mAnimationRunning;
    private boolean mAutoPlay;
    private GifDrawable gifDrawable;
    /**
     * Result of the last load attempt; while false, the tick does not touch the animation.
     */
    private boolean mLoaded;
    private String mSrc;
    private TextFormatter mSrcFormatter;

    public GifScreenElement(Element ele, ScreenElementRoot root) {
        super(ele, root);
        load(ele);
    }

    private void load(Element ele) {
        if (ele == null) {
            return;
        }
        this.mSrcFormatter = TextFormatter.fromElement(getVariables(), ele, "src", "srcFormat", "srcParas", "srcExp", "srcFormatExp");
        // Boolean.parseBoolean is true only for "true" in any letter case, so any other value
        // leaves autoplay off.
        this.mAnimationRunning = Boolean.parseBoolean(getAttr(ele, "autoPlay"));
        this.mAutoPlay = this.mAnimationRunning;
    }

    private boolean loadGif() {
        try {
            // An existing file at this path wins over a resource of the same name.
            if (new File(this.mSrc).exists()) {
                return this.gifDrawable.load(getContext().mContext, this.mSrc);
            }
            byte[] bytes = getContext().mResourceManager.getResourceLoader().getBytes(this.mSrc);
            return this.gifDrawable.load(getContext().mContext, bytes);
        } catch (Exception e) {
            MamlLog.e(LOG_TAG, "loadGif failed", e);
            return false;
        }
    }

    @Override
    public void doRender(Canvas c) {
        if (isVisible()) {
            int alpha = getAlpha();
            float w = getWidth();
            float h = getHeight();
            // A zero width or height skips drawing entirely.
            if (w != 0.0f && h != 0.0f) {
                int left = (int) getLeft(0.0f, w);
                int top = (int) getTop(0.0f, h);
                c.save();
                // The edges are truncated to int, so left 10 with w 100.5 gives right 110.
                int right = (int) (((float) left) + w);
                int bottom = (int) (((float) top) + h);
                // The clip keeps the drawable inside the box, and the restore below undoes it.
                c.clipRect(left, top, right, bottom);
                if (this.gifDrawable != null) {
                    Drawable drawable = this.gifDrawable.getDrawable();
                    if (drawable != null) {
                        drawable.setBounds(left, top, right, bottom);
                        drawable.setAlpha(alpha);
                        drawable.draw(c);
                    }
                }
                c.restore();
            }
        }
    }

    @Override
    public void doTick(long currentTime) {
        super.doTick(currentTime);
        if (isVisible()) {
            String oldSrc = this.mSrc;
            String str = null;
            if (this.mSrcFormatter != null) {
                str = this.mSrcFormatter.getText();
            }
            this.mSrc = str;
            if (!TextUtils.isEmpty(this.mSrc)) {
                // After a failed load gifDrawable stays non-null, so the same src is not retried
                // until the text changes or finish clears the drawable.
                if (!TextUtils.equals(oldSrc, this.mSrc) || this.gifDrawable == null) {
                    this.gifDrawable = new GifDrawable();
                    this.mLoaded = loadGif();
                    if (!this.mLoaded) {
                        MamlLog.e(LOG_TAG, "load gif failed: " + this.mSrc + ", parsing failed");
                        return;
                    }
                }
                if (this.mLoaded) {
                    AnimatedImageDrawable animatedImageDrawable = this.gifDrawable.getAnimatedImageDrawable();
                    if (animatedImageDrawable != null) {
                        if (this.mAnimationRunning) {
                            if (!animatedImageDrawable.isRunning()) {
                                animatedImageDrawable.start();
                                return;
                            }
                        } else if (animatedImageDrawable.isRunning()) {
                            animatedImageDrawable.stop();
                        }
                    }
                }
            }
        }
    }

    @Override
    public void finish() {
        super.finish();
        if (this.gifDrawable != null) {
            AnimatedImageDrawable animatedImageDrawable = this.gifDrawable.getAnimatedImageDrawable();
            if (animatedImageDrawable != null && animatedImageDrawable.isRunning()) {
                animatedImageDrawable.stop();
            }
            this.gifDrawable = null;
        }
    }

    @Override
    public void init() {
        super.init();
        // Seeds mSrc before the first tick; that tick still loads the GIF, because gifDrawable is
        // null.
        this.mSrc = this.mSrcFormatter != null ? this.mSrcFormatter.getText() : null;
    }

    @Override
    public void pause() {
        // The flag is cleared even with no drawable, so a GIF loaded later does not start.
        this.mAnimationRunning = false;
        if (this.gifDrawable != null) {
            AnimatedImageDrawable animatedImageDrawable = this.gifDrawable.getAnimatedImageDrawable();
            if (animatedImageDrawable != null && animatedImageDrawable.isRunning()) {
                animatedImageDrawable.stop();
            }
        }
    }

    public void play() {
        this.mAnimationRunning = true;
        if (this.gifDrawable != null) {
            AnimatedImageDrawable animatedImageDrawable = this.gifDrawable.getAnimatedImageDrawable();
            if (animatedImageDrawable != null && !animatedImageDrawable.isRunning()) {
                animatedImageDrawable.start();
            }
            // requestUpdate runs only when a drawable exists; otherwise the flag takes effect on
            // the tick after the next load.
            requestUpdate();
        }
    }
}
