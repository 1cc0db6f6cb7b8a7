// Stand-in for the AI voice engine SDK (outside code no registry serves): the client's session state: which
// speech-synthesis events belong to a session, the session type and the client it serves.
package engine;

import com.xiaomi.ai.android.core.SpeechClient;

import java.util.Set;

public final class SessionStore {
    public String tag;
    public int type;
    public Set<String> events;
    public SpeechClient client;
}
