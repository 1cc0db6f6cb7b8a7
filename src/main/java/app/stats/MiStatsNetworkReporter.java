/*
 * Turns metrics callbacks into NetworkEvents and passes each one to g on
 * AccountStatInterface.getInstance(); OneTrackStatReporter.g reads resultCode 0, 1 and 2 as
 * success, failure and timeout.
 */
package app.stats;

import app.metrics.MetricsSink;
import com.xiaomi.accountsdk.account.stat.AccountStatInterface;

import java.net.SocketTimeoutException;

public final class MiStatsNetworkReporter implements MetricsSink {

    public static void track(NetworkEvent networkEvent) {
        // An Exception thrown by the reporter is logged as a warning and does not reach the
        // caller.
        try {
            AccountStatInterface.getInstance().g(networkEvent);
        } catch (Exception e) {
            com.xiaomi.accountsdk.utils.AccountLogger.warn("MiStatsNetworkReporter", "Why does trackNetAvailable() throw exception?", e);
        }
    }

    @Override
    public final void reportFailure(String text, long value, Exception exception, Integer code) {
        // Example: a SocketTimeoutException with a null code yields resultCode 2, httpCode 0 and
        // the tag SocketTimeoutException; exception must be non-null, or getClass throws.
        int resultCode = (exception instanceof SocketTimeoutException) ? 2 : 1;
        String simpleName = exception.getClass().getSimpleName();
        int httpCode = code != null ? code.intValue() : 0;
        track(new NetworkEvent(text, value, resultCode, httpCode, simpleName));
    }

    @Override
    public final void reportEvent(String event) {
        long currentTimeMillis = System.currentTimeMillis();
        int resultCode = 0;
        track(new NetworkEvent(event, currentTimeMillis, resultCode, resultCode, null));
    }

    @Override
    public final void reportStat(int type, long value, String text) {
        // The type value travels in the httpCode field.
        track(new NetworkEvent(text, value, 0, type, null));
    }
}
