/*
 * Sends a content change notification for one provider URI, at most once a minute per URI, so
 * observers can fetch a result that arrived after the timeout. The throttle timestamps live in
 * TorveVoProvider's shared static cache, keyed by the full URI string.
 */
package app.torvevo;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.os.SystemClock;
import android.util.Log;

import androidx.appfunctions.y_2;

import com.miui.personalassistant.maml.expand.cloud.TorveVoProvider;

public final class TorveVoNotifyTask implements Runnable {
    public final TorveVoProvider provider;
    public final Uri uri;

    public TorveVoNotifyTask(TorveVoProvider provider, Uri uri) {
        this.provider = provider;
        this.uri = uri;
    }

    @Override
    public final void run() {
        String contentCode = uri.getQueryParameter("contentCode");
        try {
            String uriStr = uri.toString();
            // elapsedRealtime is monotonic, so wall-clock changes do not affect the window; with a
            // last notify at 10000 ms, a call at 50000 ms is throttled and one at 70000 ms
            // proceeds.
            long now = SystemClock.elapsedRealtime();
            Long last = (Long) TorveVoProvider.cache.get(uriStr);
            // notify at most once a minute per uri
            if (last != null && now - last < 60000) {
                String msg = (new StringBuilder()).append("notifyChange throttled: contentCode=").append(contentCode).toString();
                Log.i("MaMlExpand:TorveVoDataProvider", msg);
                return;
            }
            // The time is recorded before the context check, so a skipped notify still starts a
            // new window.
            TorveVoProvider.cache.put(uriStr, now);
            Context context = provider.getContext();
            if (context == null) {
                Log.w("MaMlExpand:TorveVoDataProvider", "notifyChange skipped: context == null");
                return;
            }
            ContentResolver cr = context.getContentResolver();
            cr.notifyChange(uri, null);
            String msg = (new StringBuilder()).append("notifyChange for late result: contentCode=").append(contentCode).toString();
            Log.i("MaMlExpand:TorveVoDataProvider", msg);
        } catch (Exception e) {
            String msg = y_2.a("notifyChange failed: contentCode=", contentCode);
            Log.e("MaMlExpand:TorveVoDataProvider", msg, e);
        }
    }
}
