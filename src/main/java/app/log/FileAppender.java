/*
 * Writes log entries to a file. Both LogAppender entry points funnel into formatAndWrite, which
 * renders the entry with the formatter and writes the text through the file manager. Both
 * collaborators are public fields that must be assigned before logging; if either is null, the
 * entry is dropped and an error goes to logcat. Writes lock on the file manager, so prepare and
 * write from different threads stay paired.
 */
package app.log;

import android.util.Log;

import logfile.LogFileManager;
import logformat.LogFormatter;
import miuix.internal.log.Level;

public final class FileAppender implements LogAppender {
    public LogFormatter formatter;
    public LogFileManager fileManager;

    @Override
    public final void append(String processName, long pid, String tag, long tid, Level level) {
        // Plain entries have no message or throwable, so both are passed as null.
        formatAndWrite(processName, tag, tid, level, null, null);
    }

    @Override
    public final void appendWithThrowable(String processName, long pid, String tag, long tid, Level level, String message, Throwable t) {
        formatAndWrite(processName, tag, tid, level, message, t);
    }

    public final void formatAndWrite(String processName, String tag, long tid, Level level, String message, Throwable t) {
        // Each field is read once into a local, so the null check and the later use see the same
        // reference.
        LogFormatter formatter = this.formatter;
        if (formatter == null) {
            Log.e("FileAppender", "Fail to append log for formatter is null");
            return;
        }
        LogFileManager fileManager = this.fileManager;
        if (fileManager == null) {
            Log.e("FileAppender", "Fail to append log for FileManager is null");
            return;
        }
        if (message == null) {
            String text = formatter.format(processName, tag, tid, level, null, null);
            synchronized (fileManager) {
                fileManager.prepare();
                fileManager.write(text);
            }
        } else {
            String text = formatter.format(processName, tag, tid, level, message, t);
            synchronized (fileManager) {
                fileManager.prepare();
                fileManager.write(text);
            }
        }
    }
}
