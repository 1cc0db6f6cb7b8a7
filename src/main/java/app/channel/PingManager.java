/*
 * Keeps the connection alive with ClientPing events on a single-thread scheduler. sendPing posts
 * one ping, records its id, and rearms a timeout task after pingTimeout seconds. When pingInterval
 * is positive, it also schedules the next ping, whose run calls sendPing again to continue the
 * cycle. release cancels both pending tasks, and all future changes happen under the instance
 * lock.
 */
package app.channel;

import com.xiaomi.ai.android.core.SpeechClient;
import com.xiaomi.ai.api.Sys;
import com.xiaomi.ai.api.common.APIUtils;
import com.xiaomi.ai.api.common.Event;

import capability.ClientPingCapability;
import app.log.Logger;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * 功能：心跳保活
 */
public final class PingManager {
    private static final String TAG = "ClientPingManager";
    public final SpeechClient channel;
    public final int pingTimeout;
    public final int pingInterval;
    public final ScheduledExecutorService scheduler;
    public ScheduledFuture<?> pingFuture;
    public ScheduledFuture<?> timeoutFuture;
    public volatile String pingId;

    public PingManager(SpeechClient channel) {
        this.channel = channel;
        // Both settings default to 0: a zero timeout makes the timeout task due at once, and a
        // zero interval leaves a single ping with no repeat.
        this.pingTimeout = channel.config.getInt("connection.client_ping_timeout", 0);
        this.pingInterval = channel.config.getInt("connection.client_ping_interval", 0);
        this.scheduler = Executors.newScheduledThreadPool(1);
    }

    public final void release() {
        Logger.i(TAG, "release");
        synchronized (this) {
            if (pingFuture != null) {
                pingFuture.cancel(true);
                pingFuture = null;
            }
        }
        synchronized (this) {
            if (timeoutFuture != null) {
                timeoutFuture.cancel(true);
                timeoutFuture = null;
            }
        }
    }

    public final void sendPing() {
        String pingId;
        Event pingEvent = APIUtils.buildEvent(new Sys.ClientPing());
        pingId = pingEvent.getId();
        // pingId is volatile since scheduler threads read it; it holds only the latest ping's id,
        // each new ping replacing the last.
        this.pingId = pingId;
        channel.postEvent(pingEvent);
        // Old futures are cancelled first, so at most one timeout and one next ping are pending.
        // With interval 5 and timeout 10, a ping at t=0 arms a timeout for t=10; the ping at t=5
        // cancels it and arms one for t=15, so the timeout never fires while pings keep coming.
        synchronized (this) {
            if (timeoutFuture != null) {
                timeoutFuture.cancel(true);
                timeoutFuture = null;
            }
            if (pingFuture != null) {
                pingFuture.cancel(true);
                pingFuture = null;
            }
            timeoutFuture = scheduler.schedule(new PingTimeoutRunnable(), pingTimeout, TimeUnit.SECONDS);
            if (pingInterval > 0) {
                pingFuture = scheduler.schedule(new PingRunnable(), pingInterval, TimeUnit.SECONDS);
            }
        }
    }

    /**
     * Runs on the scheduler thread; calling sendPing schedules the next PingRunnable, which forms
     * the repeat loop.
     */
    public final class PingRunnable implements Runnable {
        public final void run() {
            sendPing();
            String id = pingId;
        }

    }

    public final class PingTimeoutRunnable implements Runnable {
        public final void run() {
            Logger.i(TAG, "PingTimeoutRunnable: timeout");
            ClientPingCapability pingCapability = (ClientPingCapability) channel.getCapability(ClientPingCapability.class);


        }
    }

}
