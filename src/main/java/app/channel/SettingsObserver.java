/*
 * Content observer, run on the given MessageHandler, that reconnects the session when one settings
 * URI changes. It acts only if timbre_ready reads 1 and the channel exists but is disconnected.
 * Attempts are throttled to one per five minutes through client.timbreReconnectTime; every other
 * outcome only logs, and exceptions thrown inside are caught and logged.
 */
package app.channel;

import android.database.ContentObserver;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.Settings;

import com.xiaomi.ai.android.core.SpeechClient;
import engine.MessageHandler;

import app.log.Logger;

public final class SettingsObserver extends ContentObserver {

    public final Uri uri;
    public final SpeechClient channel;

    public SettingsObserver(SpeechClient channel, MessageHandler  speechHandler, Uri uri) {
        super(speechHandler);
        this.channel = channel;
        this.uri = uri;
    }

    @Override
    public final void onChange(boolean isSelfChange, Uri uri) {
        SpeechClient client = channel;
        super.onChange(isSelfChange, uri);
        String format;
        try {
            // Only an exact match with the URI given at construction is acted on; any other URI is
            // just logged.
            if (this.uri.equals(uri)) {
                // ignore triggers within five minutes of the last reconnect
                if (client.timbreReconnectTime <= 0L || SystemClock.elapsedRealtime() - client.timbreReconnectTime >= 300000L) {
                    // 300000 ms is five minutes: a reconnect at elapsed time 1,000,000 blocks
                    // triggers until 1,300,000. A value of 0 or less means no reconnect yet, so
                    // the first trigger always passes.
                    int status = Settings.Global.getInt(client.context.getContentResolver(), "timbre_ready", 0);
                    Logger.i(client.logTag, "onChange: ttsModeReady=" + status);
                    // A missing timbre_ready reads as 0. timbreReconnectTime is stamped before reconnect(false), so the
                    // five-minute window starts at this attempt.
                    if (status == 1 && client.channel != null && !client.channel.isConnected()) {
                        client.timbreReconnectTime = SystemClock.elapsedRealtime();
                        client.sessionStore.reconnect(false);
                        return;
                    }
                    format = client.logTag;
                    final String message = "onChange: tts not ready or channel connected";
                    Logger.i(format, message);
                } else {
                    format = client.logTag;
                    final String message = "onChange: too frequent trigger " + client.timbreReconnectTime;
                    Logger.i(format, message);
                }
            } else {
                format = client.logTag;
                final String message = "onChange: uri not match. uri = " + uri;
                Logger.i(format, message);
            }
        } catch (Exception e) {
            Logger.e(client.logTag, Logger.getStackTraceString(e));
        }
    }
}
