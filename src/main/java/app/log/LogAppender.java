package app.log;

import miuix.internal.log.Level;

/**
 * Destination for log items. append carries no message; appendWithThrowable adds a message and a
 * throwable, which may be null.
 */
public interface LogAppender {
    /**
     * Appends a log item.
     *
     * @param tag   log's tag.
     * @param level log's level.
     */
    void append(String processName, long pid, String tag, long tid, Level level);

    /**
     * Appends a log item with a message and an optional exception.
     *
     * @param tag     log's tag.
     * @param level   log's level.
     * @param message log's message.
     * @param t       log's exception, may be null.
     */
    void appendWithThrowable(String processName, long pid, String tag, long tid, Level level, String message, Throwable t);
}
