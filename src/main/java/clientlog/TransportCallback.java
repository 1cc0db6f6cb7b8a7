package clientlog;

/**
 * Receives the transport client's log messages and its duplicate-connection report.
 */
public interface TransportCallback {

    void info(String info);

    void onDuplicateConnection();

    void error(String error);
}
