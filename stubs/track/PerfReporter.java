// Stand-in for the AI voice engine SDK (outside code no registry serves): hands a client's performance track
// info to the tracking upload, telling the listener when it is done.
package track;

import com.xiaomi.ai.android.core.SpeechClient;

import client.perf.TrackInfo;

public final class PerfReporter {
    public final SpeechClient client;
    public final TrackInfo trackInfo;
    public final Object listener;

    public PerfReporter(SpeechClient client, TrackInfo trackInfo, Object listener) {
        this.client = client;
        this.trackInfo = trackInfo;
        this.listener = listener;
    }
}
