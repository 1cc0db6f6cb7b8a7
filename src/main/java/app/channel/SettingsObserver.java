package app.channel;

import android.database.ContentObserver;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.Settings;

import com.xiaomi.ai.android.core.b_2;

import app.log.Logger;

/**
 * ContentObserver delivers onChange on the given SpeechHandler, so it runs on that handler's
 * thread.
 */
public final class SettingsObserver extends ContentObserver {

    public final Uri uri;
    public final b_2 channel;

    public SettingsObserver(b_2 channel, SpeechHandler  speechHandler, Uri uri) {
        super(speechHandler);
        this.channel = channel;
        this.uri = uri;
    }

    @Override
    public final void onChange(boolean isSelfChange, Uri uri) {
        b_2 client = channel;
        super.onChange(isSelfChange, uri);
        String format;
        try {
            // Only the observed uri is acted on; changes to any other uri are only logged.
            if (this.uri.equals(uri)) {
                // ignore triggers within five minutes of the last reconnect
                if (client.y <= 0L || SystemClock.elapsedRealtime() - client.y >= 300000L) {
                    int status = Settings.Global.getInt(client.n.getContentResolver(), "timbre_ready", 0);
                    Logger.i(client.b, "onChange: ttsModeReady=" + status);
                    // A missing timbre_ready reads as 0. y is stamped before g.z(false), so the
                    // five-minute window starts at this attempt.
                    if (status == 1 && client.h != null && !client.h.j()) {
                        client.y = SystemClock.elapsedRealtime();
                        client.g.z(false);
                        return;
                    }
                    format = client.b;
                    final String message = "onChange: tts not ready or channel connected";
                    Logger.i(format, message);
                } else {
                    format = client.b;
                    final String message = "onChange: too frequent trigger " + client.y;
                    Logger.i(format, message);
                }
            } else {
                format = client.b;
                final String message = "onChange: uri not match. uri = " + uri;
                Logger.i(format, message);
            }
        } catch (Exception e) {
            Logger.e(client.b, Logger.getStackTraceString(e));
        }
    }
}
