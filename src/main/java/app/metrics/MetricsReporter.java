/*
 * Implements every MetricsSink call with an empty body, so events, failures and stats reported
 * here are discarded.
 */
package app.metrics;

public final class MetricsReporter implements MetricsSink {
    @Override
    public final void reportEvent(String event) {
    }

    @Override
    public final void reportFailure(String text, long value, Exception exception, Integer code) {
    }

    @Override
    public final void reportStat(int type, long value, String text) {
    }
}
