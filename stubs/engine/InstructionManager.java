// Stand-in for the AI voice engine SDK (outside code no registry serves): dispatches the instructions the
// engine receives for one speech client.
package engine;

import com.xiaomi.ai.android.core.SpeechClient;

public final class InstructionManager {
    public final SpeechClient client;

    public InstructionManager(SpeechClient client) {
        this.client = client;
    }
}
