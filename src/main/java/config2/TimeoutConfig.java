/*
 * Mutable public settings holder; the timeout defaults to 2000 milliseconds.
 */
package config2;

public final class TimeoutConfig {
    public int retryCount;
    public boolean enabled;
    public int timeoutMillis = 2000;
    public String tag;
}
