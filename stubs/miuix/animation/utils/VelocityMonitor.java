// Stand-in for miuix.animation.utils.VelocityMonitor: velocity of tracked values over recent updates.
package miuix.animation.utils;

import android.os.SystemClock;

import java.util.ArrayDeque;

public class VelocityMonitor {
    private static final long WINDOW_MS = 100;
    private final ArrayDeque<long[]> times = new ArrayDeque<>();
    private final ArrayDeque<float[]> values = new ArrayDeque<>();

    public void update(float... value) {
        long now = SystemClock.uptimeMillis();
        times.addLast(new long[]{now});
        values.addLast(value.clone());
        while (times.size() > 2 && now - times.peekFirst()[0] > WINDOW_MS) {
            times.pollFirst();
            values.pollFirst();
        }
    }

    /** Units per second of value {@code index} between the oldest and newest sample. */
    public float getVelocity(int index) {
        if (times.size() < 2) {
            return 0f;
        }
        long dt = times.peekLast()[0] - times.peekFirst()[0];
        float[] first = values.peekFirst();
        float[] last = values.peekLast();
        if (dt <= 0 || index >= first.length || index >= last.length) {
            return 0f;
        }
        return (last[index] - first[index]) * 1000f / dt;
    }

    public void clear() {
        times.clear();
        values.clear();
    }
}
