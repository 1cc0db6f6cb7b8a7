// Stand-in for the AI voice engine SDK's aisession.MainThreadHolder (outside code no registry
// serves): a request, run on the main thread, to stop the speech client's playing audio; handled
// tells that it ran.
package aisession;

import com.xiaomi.ai.android.core.SpeechClient;

public final class MainThreadHolder {
    public final SpeechClient engine;
    public volatile boolean handled;

    public MainThreadHolder(SpeechClient engine) {
        this.engine = engine;
    }
}
