/*
 * Sends one log call out to every registered appender, tagged with this dispatcher's tag, after
 * dropping messages below the current minimum level.
 */
package system.props;

import java.util.concurrent.CopyOnWriteArrayList;

import app.log.LogAppender;
import miuix.internal.log.Level;

public final class LogDispatcher {

    public final String tag;
    public Level level;
    /**
     * A copy-on-write list, so appenders can be added or removed while dispatch iterates a
     * snapshot.
     */
    public final CopyOnWriteArrayList<LogAppender> listeners;

    public LogDispatcher(String tag) {
        this.tag = tag;
        this.level = Level.VERBOSE;
        this.listeners = new CopyOnWriteArrayList<>();
    }

    public final void dispatch(Level level, long pid, String msg, String throwStr, Throwable throwable) {
        if (level.compareTo(this.level) >= 0) {
            // One timestamp is taken per call, so all appenders record the same time.
            long currentTime = System.currentTimeMillis();
            for (LogAppender logAppender : listeners) {
                // The text form of the throwable decides the path; a throwable passed with a null
                // throwStr goes through plain append.
                if (throwStr == null) {
                    logAppender.append(tag, pid, msg, currentTime, level);
                } else {
                    logAppender.appendWithThrowable(tag, pid, msg, currentTime, level, throwStr, throwable);
                }
            }
        }
    }
}
