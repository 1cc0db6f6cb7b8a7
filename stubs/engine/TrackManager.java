// Stand-in for the AI voice engine SDK (outside code no registry serves): collects the client's tracking data
// on its own thread and hands it to the reporter.
package engine;

import android.os.Handler;
import android.os.HandlerThread;

import com.xiaomi.ai.android.core.SpeechClient;

import java.util.Map;
import java.util.Set;

import client.perf.TrackInfo;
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
    public TrackInfo trackInfo;
    public PerfReporter reporter;
    public HandlerThread trackThread;
    public Handler trackHandler;
}
