/*
 * Advances every spark of one BoomSparkAnimator on each frame of its spark animator. It integrates
 * velocity with drag, eases travel, stroke width and alpha, copies the fade value into the boom
 * for draw, then invalidates the layout. The spark animator is ended here once every spark has
 * slowed down or ten seconds have passed, because its own duration would not end it.
 */
package app.animation.haptic;

import android.animation.ValueAnimator;

/**
 * ValueAnimator's onAnimationUpdate — updates all spark positions, fade, and invalidates layout.
 */
public final class BoomFrameUpdater implements ValueAnimator.AnimatorUpdateListener {
    public final BoomSparkAnimator boom;

    public BoomFrameUpdater(BoomSparkAnimator boom) {
        this.boom = boom;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animation) {
        // Compute delta time since last frame (in seconds)
        long currentTime = animation.getCurrentPlayTime();
        float deltaSeconds;
        float progress;
        // BoomScaleUpdater resets lastPlayTime to 0 before each start, so the first frame moves
        // nothing and only records the time.
        if (boom.lastPlayTime == 0L) {
            deltaSeconds = 0.0f;
        } else {
            deltaSeconds = (float) (currentTime - boom.lastPlayTime) / 1000.0f;
        }
        boom.lastPlayTime = currentTime;
        // Milliseconds become nanoseconds; the end check below compares against 10,000,000,000 ns,
        // which is 10 s.
        boom.elapsedNanos = currentTime * 1000000L;
        boom.progress = (Float) boom.fadeAnimator.getAnimatedValue();

        // Update spark positions
        boolean allFinished = true;
        for (int i = boom.firstSpark; i < boom.endSpark; i++) {
            BoomSparkAnimator.Spark spark = BoomSparkAnimator.sparks[i];
            if (!spark.finished) {
                // This is the time in ms since the spark's random delay ran out; a spark with
                // progress ≤ 0 does not move yet.
                progress = (float) currentTime - spark.delay;
                if (progress > 0.0f && deltaSeconds > 0.0f) {
                    // Compute effective substep
                    float substep = Math.min(deltaSeconds, progress / 1000.0f);
                    // lastTime starts at minus the delay, so it stays ≤ 0 until the first moving
                    // step, and that step covers exactly the time since the delay ended. Example:
                    // delay 30, currentTime 40 and delta 0.016 s give progress 10 and a substep of
                    // 0.010 s, not the full frame.
                    if (spark.lastTime <= 0.0f) {
                        substep = (progress - Math.max(0.0f, spark.lastTime)) / 1000.0f;
                    }
                    spark.lastTime = progress;

                    if (substep > 0.0f) {
                        // Apply drag: velocity *= (1 - drag)^dt
                        float dragFactor = (float) Math.pow(1.0d - spark.drag, substep);
                        float oldVx = spark.velocityX;
                        float newVx = oldVx * dragFactor;
                        spark.velocityX = newVx;
                        // Trapezoidal step: the position advances by the mean of the old and new
                        // velocity times the substep. With drag 0.878 and a substep of 0.016 s,
                        // dragFactor = 0.122^0.016 ≈ 0.967.
                        spark.posX = (oldVx + newVx) * 0.5f * substep + spark.posX;
                        // x chases posX by the speed fraction, which draw sets to the fade value,
                        // so as the fade drops toward 0 the drawn spark stops following its
                        // physics position.
                        spark.x = (spark.posX - spark.x) * spark.speed + spark.x;

                        float oldVy = spark.velocityY;
                        float newVy = dragFactor * oldVy;
                        spark.velocityY = newVy;
                        spark.posY = (oldVy + newVy) * 0.5f * substep + spark.posY;
                        spark.y = (spark.posY - spark.y) * spark.speed + spark.y;

                        // A spark counts as finished once both velocity components are below 12.5
                        // per second; from then on it is skipped.
                        if (Math.abs(newVx) < 12.5f && Math.abs(spark.velocityY) < 12.5f) {
                            spark.finished = true;
                        }
                    }
                }

                // Update travel progress, stroke width and alpha
                progress = (float) currentTime - spark.startTime;
                if (progress > 0.0f) {
                    // Travel eases over 700 ms from startTime: t = 0.5 gives (1 − cos(π/2)) / 2 =
                    // 0.5, which halves the stroke width and takes 0.5 off the alpha.
                    float t = progress / 700.0f;
                    if (t >= 1.0f) {
                        spark.travelProgress = 1.0f;
                    } else {
                        // Cosine interpolation for smooth fade
                        spark.travelProgress = (float) ((1.0d - Math.cos(t * Math.PI)) * 0.5d);
                    }
                    spark.strokeWidth = (1.0f - spark.travelProgress) * spark.baseStrokeWidth;
                    // Alpha reaches zero when travelProgress reaches baseAlpha (0.7 to 1.0), and
                    // after that draw skips the spark.
                    spark.alpha = spark.baseAlpha - spark.travelProgress;
                }

                if (!spark.finished) {
                    allFinished = false;
                }
            }
        }

        boom.layout.invalidate();
        if (allFinished) {
            boom.sparkAnimator.end();
        } else if (boom.elapsedNanos > 10000000000L) {
            boom.sparkAnimator.end();
        }
    }
}
