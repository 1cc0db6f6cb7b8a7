package app.stats;

import app.metrics.MetricsSink;
import com.xiaomi.accountsdk.account.stat.AccountStatInterface;

import java.net.SocketTimeoutException;

public final class MiStatsNetworkReporter implements MetricsSink {

    public static void track(NetworkEvent networkEvent) {
        // Exceptions are logged and swallowed, so a reporting failure doesn't reach the caller.
        try {
            AccountStatInterface.getInstance().g(networkEvent);
        } catch (Exception e) {
            com.xiaomi.accountsdk.utils.AccountLogger.warn("MiStatsNetworkReporter", "Why does trackNetAvailable() throw exception?", e);
        }
    }

    @Override
    public final void reportFailure(String str, long j, Exception exc, Integer num) {
        // SocketTimeoutException maps to 2 (timeout); any other exception maps to 1 (failure).
        int i = (exc instanceof SocketTimeoutException) ? 2 : 1;
        String simpleName = exc.getClass().getSimpleName();
        // A missing HTTP code is reported as 0.
        int i2 = num != null ? num.intValue() : 0;
        track(new NetworkEvent(str, j, i, i2, simpleName));
    }

    @Override
    public final void reportEvent(String str) {
        long currentTimeMillis = System.currentTimeMillis();
        int i = 0;
        // Plain events use 0 for both the result and the HTTP code.
        track(new NetworkEvent(str, currentTimeMillis, i, i, null));
    }

    @Override
    public final void reportStat(int i, long j, String str) {
        track(new NetworkEvent(str, j, 0, i, null));
    }
}
