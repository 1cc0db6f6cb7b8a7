// Stand-in for the AI voice engine SDK (outside code no registry serves): the newer voice-activity detector's
// state, with the minimum voice and silence lengths the asr settings give.
package com.xiaomi.ai.android.vad;

public final class Vad2 {
    public int[] frameStates;
    public byte[] frameBuffer;
    public int bufferOffset;
    public int lastState;
    public int state;
    public boolean speechDetected;
    public int minVoice;
    public int minSil;
    public int maxVoice;
    public int maxLengthReset;
}
