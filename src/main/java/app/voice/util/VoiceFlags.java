/*
 * Mutable static flag and retry counters, starting at false and zero.
 */
package app.voice.util;

public final class VoiceFlags {
    public static boolean enabled = false;
    public static int maxRetries = 0;
    public static int retryCount = 0;
}
