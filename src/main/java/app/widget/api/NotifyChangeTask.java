/*
 * Sends a ContentResolver change notification for one provider Uri, throttled per Uri by the
 * timestamps kept in TorveVoProvider.resultCache. TorveVoController.publishResult runs it at most
 * once per query, when a successful result arrives after the caller has timed out.
 */
package app.widget.api;

import android.content.Context;
import android.net.Uri;
import android.os.SystemClock;
import android.util.Log;

import com.miui.personalassistant.maml.expand.cloud.TorveVoProvider;

import java.util.concurrent.ConcurrentHashMap;

public final class NotifyChangeTask implements Runnable {
    public final TorveVoProvider provider;
    public final Uri uri;

    public NotifyChangeTask(TorveVoProvider torveVoProvider, Uri uri) {
        this.provider = torveVoProvider;
        this.uri = uri;
    }

    @Override
    public final void run() {
        ConcurrentHashMap concurrentHashMap = TorveVoProvider.resultCache;
        TorveVoProvider torveVoProvider = this.provider;
        Uri uri = this.uri;
        // contentCode is used only in log messages, and it is null when the Uri has no such
        // parameter.
        String queryParameter = uri.getQueryParameter("contentCode");
        try {
            String uri2 = uri.toString();
            // elapsedRealtime is monotonic, so changes to the wall clock do not move the throttle
            // window.
            long elapsedRealtime = SystemClock.elapsedRealtime();
            Long l = (Long) TorveVoProvider.resultCache.get(uri2);
            // At most one notification per uri per minute
            if (l == null || elapsedRealtime - l.longValue() >= 60000L) {
                // The timestamp is recorded before the context check, so a skipped notification
                // still starts a new window. For example, with the last send at 10,000 ms, a call
                // at 50,000 is throttled (40,000 < 60,000) and a call at 70,000 sends.
                TorveVoProvider.resultCache.put(uri2, Long.valueOf(elapsedRealtime));
                Context context = torveVoProvider.getContext();
                if (context == null) {
                    Log.w("MaMlExpand:TorveVoDataProvider", "notifyChange skipped: context == null");
                } else {
                    context.getContentResolver().notifyChange(uri, null);
                    Log.i("MaMlExpand:TorveVoDataProvider", "notifyChange for late result: contentCode=" + queryParameter);
                }
            } else {
                Log.i("MaMlExpand:TorveVoDataProvider", "notifyChange throttled: contentCode=" + queryParameter);
            }
        } catch (Exception e) {
            Log.e("MaMlExpand:TorveVoDataProvider", "notifyChange failed: contentCode=" + queryParameter, e);
        }
    }
}
