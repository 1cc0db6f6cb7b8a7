/*
 * Declares the three calls a metrics sink accepts: events, failures and numeric stats.
 */
package app.metrics;

public interface MetricsSink {
    void reportEvent(String event);

    void reportFailure(String text, long value, Exception exception, Integer code);

    void reportStat(int type, long value, String text);
}
