package log;

/**
 * Where log lines go, one method per level (error, info, warning), each with a tag.
 */
public interface LogSink {
    void e(String tag, String msg);

    void i(String tag, String msg);

    void w(String tag, String msg);
}
