/*
 * Builds and draws a grid of particle sparks from a bitmap of a view. The constructor samples the
 * bitmap's colours into the static Spark array and gives each spark a random direction, start
 * offset around the centre, speed, drag and delay. It also wires two animators: sparkAnimator,
 * whose frames BoomFrameUpdater handles and whose lifecycle BoomAnimatorListener handles, and
 * fadeAnimator, which that listener starts. While the instance sits in the layout's sparkDrawables
 * list, the layout calls draw, and draw invalidates the layout so drawing goes on until running is
 * cleared.
 */
package app.animation.haptic;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.Log;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;

import com.miui.personalassistant.PAApplication;
import com.miui.personalassistant.homepage.cell.view.CellLayout;
import com.miui.personalassistant.utils.DisplayUtil;

import java.util.ArrayList;
import java.util.Random;

import miuix.animation.listener.TransitionListener;

public final class BoomSparkAnimator implements SparkDrawable {
    /**
     * Passed as the tag to every TransitionListener callback; all instances share this one object.
     */
    public static final Object lock = new Object();
    public static boolean initialized;  // whether static sparks are initialized
    /**
     * Not allocated in this class, yet the constructor reads its length, so callers check
     * initialized first, as BoomAnimations does. Every instance fills it from index 0, so all
     * instances share the same Spark objects.
     */
    public static Spark[] sparks;

    public final Paint paint;
    public final int rows;
    public final int columns;
    public final Random random;
    public final CellLayout layout;
    public final int firstSpark;
    public final int endSpark;
    /**
     * Runs from 1 to 0 over 450 ms with deceleration; BoomFrameUpdater copies its current value
     * into progress.
     */
    public final ValueAnimator fadeAnimator;
    public final ValueAnimator sparkAnimator;

    public static int sparkCount = 18;
    public static int sparkStyle = -1;

    public static final int sparkRadiusPx = DisplayUtil.dpToPx(PAApplication.instance, 5.0f);

    public boolean running;
    public long lastPlayTime;
    public long elapsedNanos;
    /**
     * Starts at 1 so sparks follow their physics position fully until the fade begins.
     */
    public float progress;
    public boolean cancelled;
    public final ArrayList<TransitionListener> listeners;

    public BoomSparkAnimator(CellLayout layout, Bitmap bitmap, int[] center) {
        paint = new Paint();
        random = new Random();
        running = false;
        progress = 1.0f;
        listeners = new ArrayList<>(2);
        this.layout = layout;

        fadeAnimator = new ValueAnimator();
        fadeAnimator.setInterpolator(new DecelerateInterpolator(1.5f));
        fadeAnimator.setFloatValues(1.0f, 0.0f);
        fadeAnimator.setDuration(450L);

        sparkAnimator = ValueAnimator.ofFloat(0.0f, 1.0f);
        // The duration is so large that this animator ends only when BoomFrameUpdater calls end().
        sparkAnimator.setDuration(4611686018427387903L);
        sparkAnimator.setInterpolator(new LinearInterpolator());
        sparkAnimator.addUpdateListener(new BoomFrameUpdater(this));
        sparkAnimator.addListener(new BoomAnimatorListener(this));

        int bitmapWidth = bitmap.getWidth();
        int bitmapHeight = bitmap.getHeight();

        // The grid is square. Style 2 gives min(23, √2116 = 46) = 23 columns, style 1 gives
        // min(18, 36) = 18, and any other style, including the default −1, gives min(13, 26) = 13,
        // which makes 169 sparks.
        if (sparkStyle == 2) {
            columns = Math.min(23, (int) Math.sqrt(2116.0d / 1));
        } else if (sparkStyle == 1) {
            columns = Math.min(18, (int) Math.sqrt(1296.0d / 1));
        } else {
            columns = Math.min(13, (int) Math.sqrt(676.0d / 1));
        }
        rows = columns;

        // Samples sit on an evenly spaced lattice with a margin cell on each side. Example: a
        // width of 150 with 13 columns gives stepX 10, so pixelX runs 9, 19, … 129.
        int stepX = bitmapWidth / (columns + 2);
        int stepY = bitmapHeight / (rows + 2);

        int[] sample = new int[bitmapWidth * bitmapHeight];
        bitmap.getPixels(sample, 0, bitmapWidth, 0, 0, bitmapWidth, bitmapHeight);

        // BoomScaleUpdater starts the boom only when sparks holds at least endSpark + 1 entries.
        int totalSparks = rows * columns;
        firstSpark = 0;
        endSpark = totalSparks - 1;

        // If the shared array is too small, the sparks keep their old values and only a log line
        // records it.
        if (sparks.length < totalSparks) {
            Log.i("BoomAnimator", "Too many spark");
        } else {
            for (int row = 0; row < rows; row++) {
                for (int col = 0; col < columns; col++) {
                    // Because rows equals columns, rows * row + col walks the array row by row.
                    Spark spark = sparks[firstSpark + (rows * row + col)];
                    int pixelX = (col + 1) * stepX - 1;
                    int pixelY = (row + 1) * stepY - 1;

                    // Sample pixel color for the spark
                    spark.color = sample[pixelY * bitmapWidth + pixelX];
                    spark.travelProgress = 0.0f;
                    spark.alpha = 0.0f;

                    // Random angle → cos/sin stored as double precision values
                    double angle = random.nextFloat() * 2.0f * 3.1415927f;
                    spark.cosAngle = Math.cos(angle);
                    spark.sinAngle = Math.sin(angle);
                    spark.phase = random.nextFloat() * 1000.0f;
                    spark.speed = 1.0f;

                    // Random radius as fraction of bitmap width
                    float radius = bitmapWidth / (random.nextFloat() * 2.0f + 20.0f);
                    Context appCtx = PAApplication.instance;
                    float cx = center[0];
                    // Compute position: center + cos * radius, converted from px to dp and rounded
                    spark.x = (float) (int) ((cx + (radius * (float) spark.cosAngle))
                            / appCtx.getResources().getDisplayMetrics().density + 0.5f);
                    appCtx = PAApplication.instance;
                    float cy = center[1];
                    spark.y = (float) (int) ((cy + (radius * (float) spark.sinAngle))
                            / appCtx.getResources().getDisplayMetrics().density + 0.5f);

                    // Random alpha
                    float alpha = 0.7f + 0.3f * random.nextFloat();

                    // The base stroke width is 0.1 to 0.4 of sparkRadiusPx; BoomFrameUpdater
                    // shrinks strokeWidth from this base.
                    spark.baseStrokeWidth =
                            spark.strokeWidth = sparkRadiusPx * (0.3f * random.nextFloat() + 0.1f);
                    spark.alpha = alpha;
                    spark.baseAlpha = alpha;

                    // Distance: 70 to 670
                    spark.distance = random.nextFloat() * 600.0f + 70.0f;

                    // Drag formula: 1 - e^(-4.2 * (random - 0.1))
                    spark.drag = (float) (1.0d - Math.pow(Math.E,
                            -4.2d * ((-0.1f) + random.nextFloat())));
                    // The horizontal speed gets 30 more than the distance, so sparks spread
                    // slightly wider than tall.
                    spark.velocityX = (float) ((spark.distance + 30.0f) * spark.cosAngle);
                    spark.velocityY = (float) (spark.distance * spark.sinAngle);
                    spark.posX = spark.x;
                    spark.posY = spark.y;
                    // lastTime starts at minus the 0 to 50 ms delay, and BoomFrameUpdater relies
                    // on it staying ≤ 0 until the spark first moves.
                    spark.lastTime = -(spark.delay = random.nextFloat() * 50.0f);
                    // Farther sparks start fading earlier: a distance of 70 gives 186 ms, and 670
                    // gives 66 ms.
                    spark.startTime = Math.max(0.0f, 200.0f - spark.distance / 5.0f);
                    spark.finished = false;
                }
            }
        }

        // Round caps on a stroked point draw each spark as a dot whose diameter is the stroke
        // width.
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStyle(Paint.Style.STROKE);
    }

    public static final class Spark {
        public float x;
        public float y;
        public double cosAngle;
        public double sinAngle;
        public float speed;
        public float baseStrokeWidth;
        public float strokeWidth;
        public float alpha;
        public float baseAlpha;
        public float travelProgress;
        public float drag;
        public float distance;
        public float velocityX;
        public float velocityY;
        public float posX;
        public float posY;
        public float delay;
        public float startTime;
        public int color;
        public float phase;
        public boolean finished;
        public float lastTime;
    }

    @Override
    public final boolean draw(Canvas canvas) {
        // Returning false tells the host nothing was drawn; running is false before the boom
        // starts and after sparkAnimator ends.
        if (!running) return false;

        // Draw each active spark
        for (int i = firstSpark; i < endSpark; i++) {
            Spark spark = sparks[i];
            Paint paint = this.paint;
            float progress = this.progress;
            // Sparks whose alpha has reached zero or below are skipped, and they do not take the
            // new speed either.
            if (spark.alpha <= 0.0f) continue;

            // Feeding the fade value back as speed makes BoomFrameUpdater's x and y lag further
            // behind posX and posY as the fade advances.
            spark.speed = progress;
            // The sampled colour's own alpha is scaled, so a transparent pixel gives an invisible
            // spark.
            int dynamicAlpha = (int) (Color.alpha(spark.color) * spark.alpha);

            paint.setColor(spark.color);
            paint.setAlpha(dynamicAlpha);
            // Doubling makes strokeWidth act as the dot's radius.
            paint.setStrokeWidth(2.0f * spark.strokeWidth);

            float drawX = spark.x;
            float drawY;

            if (sparkStyle == 2 || sparkStyle == 1) {
                // Wave-like vertical offset (sparkStyle 1 or 2)
                float baseY = spark.distance / 16.0f * spark.travelProgress + spark.y;
                float wavePhase = spark.strokeWidth / 5.0f + spark.phase;
                double wave = (float) Math.sin(1.0d);
                wave = (float) (Math.sin(2.1d + wavePhase) * 4.5d + wave);
                wave = (float) (Math.sin(1.121d * wavePhase + 1.72d) * 4.0d + wave);
                wave = (float) (Math.sin(0.437d * wavePhase + 2.221d) * 5.0d + wave);
                // The wobble is a fixed sum of sines of the spark's phase and stroke width, scaled
                // by travelProgress, so it is zero at the start and shifts as the stroke width
                // shrinks.
                drawY = (float) ((float) (Math.sin(wavePhase * 4.269d + 3.1122d) * 2.5d + wave) * 0.06d)
                        * 35.0f * spark.travelProgress / 2.0f + baseY;
            } else {
                // Default scatter based on travel progress
                drawY = spark.y + (spark.distance / 16.0f) * spark.travelProgress;
            }

            canvas.drawPoint(
                    DisplayUtil.dpToPx(PAApplication.instance, drawX),
                    DisplayUtil.dpToPx(PAApplication.instance, drawY),
                    paint);
        }

        // Requesting another frame keeps draw being called while the boom is running.
        layout.invalidate();
        return true;
    }

    public interface SparkHost {
        void invalidate();

        boolean postDelayed(Runnable runnable, long delay);
    }
}
