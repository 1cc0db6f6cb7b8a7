package app.overlay;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import androidx.annotation.NonNull;

import java.io.FileDescriptor;
import java.io.PrintWriter;

/**
 * Default callback: it reports every message handled, ignores invokes, returns null from calls,
 * and dumps a fixed line.
 */
public class OverlayCallbackBase implements Handler.Callback {

    @Override
    public boolean handleMessage(@NonNull Message message) {
        // Returning true keeps the Handler from passing the message to its own handleMessage.
        return true;
    }

    public void onInvoke2(Bundle bundle, String s, String s1) {
    }

    public Bundle onCall2(String s, String s1, Bundle bundle) {
        return null;
    }

    public void dump(FileDescriptor fileDescriptor, PrintWriter printWriter, String[] strings) {
        printWriter.println("     BaseCallback: nothing to dump");
    }
}
