// Stand-in for the AI voice engine SDK (outside code no registry serves): dispatches the instructions the
// engine receives for one speech client.
package engine;

import com.xiaomi.ai.android.core.SpeechClient;

public final class InstructionManager {
    public final SpeechClient client;
    /** Whether a speak instruction came before the binary audio that follows it. */
    public volatile boolean speakCalled;
    /** Whether a speak-start instruction is raised before asynchronous TTS audio (set by the client). */
    public boolean enableSpeakStartInstruction;

    public InstructionManager(SpeechClient client) {
        this.client = client;
    }
}
