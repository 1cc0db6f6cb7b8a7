// Stand-in for the AI voice engine SDK (outside code no registry serves): the default voice-activity detector's
// state (an energy threshold over 16 kHz frames).
package com.xiaomi.ai.android.vad;

public final class Vad {
    public byte[] buffer;
    public int prerollFrameCount;
    public int silenceFrameCount;
    public float threshold;
}
