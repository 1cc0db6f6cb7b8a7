// Stand-in for miuix.internal.log.Level: log levels with their platform priorities.
package miuix.internal.log;

public enum Level {
    VERBOSE(android.util.Log.VERBOSE),
    DEBUG(android.util.Log.DEBUG),
    INFO(android.util.Log.INFO),
    WARNING(android.util.Log.WARN),
    ERROR(android.util.Log.ERROR),
    FATAL(android.util.Log.ASSERT);

    public final int priority;

    Level(int priority) {
        this.priority = priority;
    }
}
