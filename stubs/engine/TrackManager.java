// Stand-in for the AI voice engine SDK (outside code no registry serves): collects the client's tracking
// data on its own thread (handler) into per-event perf logs written to the keep-alive sink, and hands it
// to the reporter.
package engine;

import android.os.Handler;
import android.os.HandlerThread;

import com.xiaomi.ai.android.core.SpeechClient;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;

import ai.KeepAlivePerfLog;
import track.PerfReporter;

public final class TrackManager {
    public Map<Object, Object> eventMap;
    public Set<Object> eventSet;
    public Map<Object, Object> keepAliveMap;
    public Map<Object, Object> timestampMap;
    public Set<Object> pendingSet;
    public long lastTrackTime;
    public boolean uploading;
    public long lastUploadTime;
    public boolean stopped;
    public SpeechClient client;
    /** The keep-alive track info the perf logs are written to. */
    public KeepAlivePerfLog sink;
    public PerfReporter reporter;
    public HandlerThread trackThread;
    public Handler handler;

    /** Perf log of each tracked event, by event id. */
    public final Map<Object, Object> perfLogs = new ConcurrentHashMap<>();
    public final Set<Object> pendingEventIds = new CopyOnWriteArraySet<>();
    public final Set<Object> pendingDuplexIds = new CopyOnWriteArraySet<>();
    public final Set<Object> duplexRequestIds = new CopyOnWriteArraySet<>();
    public long firstBinaryTime;
    /** The last NLP answer text, whose TTS finish is timed. */
    public String lastNlpText;
    /** First arrival time of each ASR text. */
    public final ConcurrentHashMap<String, Long> asrTextTimes = new ConcurrentHashMap<>();
    public long lastBinaryTime;
    public boolean includeEventInterval;
    public boolean recognizing;
    public String lastRequestId;
    public String lastSessionId;

    /**
     * Ends the collected batch before a channel change: with no tracking server in this build the perf
     * logs are dropped and the time noted (force changes nothing here).
     */
    public void flush(boolean force) {
        perfLogs.clear();
        pendingEventIds.clear();
        pendingDuplexIds.clear();
        lastUploadTime = System.currentTimeMillis();
    }
}
