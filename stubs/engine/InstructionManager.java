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
    /** Whether StopCapture instructions go without an ack. */
    public boolean skipStopCaptureAck;
    /** Whether StartSpeakStream, rather than plain Speak, opens the dialog whose audio is played. */
    public boolean streamSpeak;
    /** The dialog whose speech audio is being received; null drops incoming audio. */
    public String speakDialogId;
    /** Dialogs answered by the large model. */
    public final NameSet largeModelDialogs = new NameSet();
    /** Instruction names handled the normal way even inside a large-model dialog. */
    public final NameSet normalInstructionNames = new NameSet();

    /** A concurrent set of names. */
    public static final class NameSet {
        public final java.util.concurrent.ConcurrentSkipListSet<String> items = new java.util.concurrent.ConcurrentSkipListSet<>();

        public void add(String name) {
            if (name != null) {
                items.add(name);
            }
        }
    }

    /** Whoever drives the instructions further (set by its owner); reset when the client restarts. */
    public Engine engine;

    /** What the manager hands each accepted instruction to. */
    public interface Engine {
        void onInstruction(com.xiaomi.ai.api.common.Instruction instruction);

        /** Drops whatever the engine holds of the session that failed. */
        void reset();
    }

    public InstructionManager(SpeechClient client) {
        this.client = client;
    }

    /** Hands an instruction to the client's InstructionHandler (message what 1). */
    public void onInstruction(com.xiaomi.ai.core.InstructionEnvelope envelope) {
        client.listener.obtainMessage(1, envelope).sendToTarget();
    }

    /** Runs on the handler's thread for an accepted instruction: passes it to the engine, if one is set. */
    public void onInstruction(com.xiaomi.ai.api.common.Instruction instruction) {
        Engine current = engine;
        if (current != null) {
            current.onInstruction(instruction);
        }
    }

    /**
     * The channel (re)connected: no dialog is being spoken on the new connection yet, so audio
     * arriving before the next speak instruction is dropped.
     */
    public void onConnected() {
        speakCalled = false;
        speakDialogId = null;
    }

    /** Hands received audio bytes to the client's InstructionHandler (message what 2). */
    public void onBinary(byte[] binary) {
        client.listener.obtainMessage(2, binary).sendToTarget();
    }
}
