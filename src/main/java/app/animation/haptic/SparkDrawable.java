package app.animation.haptic;

import android.graphics.Canvas;

/**
 * Something drawn onto a host's canvas; returns whether it drew.
 */
public interface SparkDrawable {
    /**
     * Returns true only if something was drawn; BoomSparkAnimator returns false while not running.
     */
    boolean draw(Canvas canvas);
}
