// Stand-in for the AI voice engine SDK (outside code no registry serves): the upload thread's handler. It
// queues the audio to send, encodes it when the codec asks for it and runs voice-activity detection.
package engine;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.xiaomi.ai.android.codec.AudioEncoder;
import com.xiaomi.ai.android.core.SpeechClient;

import java.util.LinkedList;

public class MessageHandler extends Handler {
    public String tag;
    public boolean flag;
    public LinkedList<Object> queue;
    public SpeechClient client;
    public String codec;
    public AudioEncoder encoder;
    public boolean vadEnabled;
    /** A com.xiaomi.ai.android.vad.Vad or Vad2, by the asr.enable_new_vad setting. */
    public Object vad;

    public MessageHandler(Looper looper) {
        super(looper);
    }

    /** Drops the audio still queued for upload (the client restarts). */
    public final void clearQueue() {
        LinkedList<Object> pending = queue;
        if (pending != null) {
            synchronized (pending) {
                pending.clear();
            }
        }
    }

    /** Queues the message for the upload thread. */
    public final void dispatch(Message message) {
        sendMessage(message);
    }
}
