// Stand-in for the AI voice engine SDK (outside code no registry serves): the client's performance monitor:
// counts the audio bytes and events it sends.
package support;

public final class DataTracker {
    public final String tag;
    private long bytes;
    private long events;

    public DataTracker(String tag) {
        this.tag = tag;
    }

    public synchronized void recordBytes(byte[] data) {
        if (data != null) {
            bytes += data.length;
        }
    }

    public synchronized void recordEvent() {
        events++;
    }

    public synchronized long getBytes() {
        return bytes;
    }

    public synchronized long getEvents() {
        return events;
    }

    /** Counts the bytes of one send. */
    public void track(byte[] data) {
        recordBytes(data);
    }

    /** Ends the current tracking span: the counts start again from zero. */
    public synchronized void flush() {
        bytes = 0;
        events = 0;
    }
}
