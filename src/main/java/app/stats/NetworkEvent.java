/*
 * Immutable record of one reported request; OneTrackStatReporter parses url as a URI and reads
 * resultCode 0, 1 or 2 as success, failure or timeout.
 */
package app.stats;

public final class NetworkEvent {
    public final String url;
    public final long timestamp;
    public final int resultCode;
    public final int httpCode;
    public final String exceptionTag;

    public NetworkEvent(String url, long timestamp, int resultCode, int httpCode, String exceptionTag) {
        this.url = url;
        this.timestamp = timestamp;
        this.resultCode = resultCode;
        this.httpCode = httpCode;
        this.exceptionTag = exceptionTag;
    }
}
