package app.stats;

public final class NetworkEvent {
    public final String url;
    public final long timestamp;
    public final int resultCode;
    public final int httpCode;
    public final String exceptionTag;

    /**
     * resultCode is 0 for success, 1 for failure and 2 for timeout, as the reporters map it.
     */
    public NetworkEvent(String str, long j, int i, int i2, String exceptionTag) {
        this.url = str;
        this.timestamp = j;
        this.resultCode = i;
        this.httpCode = i2;
        this.exceptionTag = exceptionTag;
    }
}
