/*
 * Holds a replaceable, process-wide metrics sink, starting as a MetricsReporter.
 */
package app.metrics;

public final class MetricsHolder {
    public static volatile MetricsSink instance = new MetricsReporter();
}
