/*
 * Hosts app widgets: it creates WidgetHostView instances, keeps weak references to them by widget
 * id, and forwards provider changes to the matching live view. createWidgetView stores the item
 * info so that the onCreateView call made by the base createView can tag the new view with it. Two
 * Runnable tasks start and stop listening while holding the host only weakly, and they share the
 * listening and resetHost flags. A host built with resetHost deletes its old host state on the
 * first start, and every move from stopped to listening runs the caller's callback.
 */
package app.assist;

import android.appwidget.AppWidgetHost;
import android.appwidget.AppWidgetHostView;
import android.appwidget.AppWidgetProviderInfo;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.miui.miuiwidget.R;
import com.miui.personalassistant.core.view.WidgetHostView;
import com.miui.personalassistant.widget.iteminfo.AppWidgetItemInfo;

import java.lang.ref.WeakReference;
import java.util.concurrent.ConcurrentHashMap;

public final class PaAppWidgetHost extends AppWidgetHost {
    /**
     * Set only after startListening returns; StopListeningTask clears it even when stopping
     * throws.
     */
    public boolean listening = false;
    /**
     * Only the single-argument constructor sets this, and a successful first start clears it after
     * deleteHost.
     */
    public boolean resetHost = false;
    /**
     * onCreateView clears this only when the ids match, so a view created for another id leaves it
     * pending.
     */
    public AppWidgetItemInfo pendingItemInfo = null;

    public final Handler handler = new Handler(Looper.getMainLooper());

    public final int hostId;
    /**
     * Keyed by app widget id; a later view for the same id replaces the entry, and lookups skip
     * views that have been collected.
     */
    public final ConcurrentHashMap<Integer, WeakReference<WidgetHostView>> hostViews = new ConcurrentHashMap<>();

    // Remembered so that onCreateView can tag the view created for this item
    public final AppWidgetHostView createWidgetView(Context context, AppWidgetItemInfo itemInfo) {
        this.pendingItemInfo = itemInfo;
        return createView(context, itemInfo.appWidgetId, itemInfo.providerInfo);
    }

    @Override
        public final void onProviderChanged(final int appWidgetId, final AppWidgetProviderInfo appWidget) {
            // A call from another thread is posted to the main looper and returns at once; the
            // posted call passes this check and does the work.
            if (Looper.myLooper() != Looper.getMainLooper()) {
                handler.post(() -> onProviderChanged(appWidgetId, appWidget));
                return;
            }
            // On API level S and up, if the provider's application flags have bit 0x40000000 set,
            // the change is logged and dropped before the base class or any view sees it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && appWidget.getActivityInfo() != null && appWidget.getActivityInfo().applicationInfo != null && ((appWidget.getActivityInfo().applicationInfo.flags & 0x40000000) != 0)) {
                Log.i("PAAppWidgetHost", "app is suspended, return packageName：" + appWidget.getActivityInfo().packageName);
                return;
            }
            super.onProviderChanged(appWidgetId, appWidget);
            WeakReference hostView = hostViews.get(appWidgetId);
            if (hostView != null) {
                WidgetHostView widgetHostView = (WidgetHostView) hostView.get();
                if (widgetHostView != null) {
                    widgetHostView.onProviderChanged();
                }
            }
        }

    @Override
    public final AppWidgetHostView onCreateView(Context context, int appWidgetId, AppWidgetProviderInfo appWidget) {
        WidgetHostView widgetHostView = new WidgetHostView(context);
        hostViews.put(appWidgetId, new WeakReference(widgetHostView));
        AppWidgetItemInfo appWidgetItemInfo = this.pendingItemInfo;
        // Example: with pending item id 7, creating id 7 tags the view and clears the pending
        // item, while creating id 8 returns an untagged view and leaves id 7 pending.
        if (appWidgetItemInfo != null && appWidgetItemInfo.appWidgetId == appWidgetId) {
            widgetHostView.setTag(R.id.miui_widget_auto_scale_tag, appWidgetItemInfo.miuiAutoScale);
            widgetHostView.setTag(appWidgetItemInfo);
            this.pendingItemInfo = null;
        }
        widgetHostView.clearFocus();
        return widgetHostView;
    }

    public static final class StartListeningTask implements Runnable {

        public final WeakReference<Runnable> runnableRef;
        public final WeakReference<PaAppWidgetHost> hostRef;

        public StartListeningTask(WeakReference<PaAppWidgetHost> weakReference, WeakReference<Runnable> weakReference2) {
            hostRef = weakReference;
            runnableRef = weakReference2;
        }

        @Override
        public final void run () {
            PaAppWidgetHost host = hostRef.get();
            if (host == null) {
                Log.e("PAAppWidgetHost", "paAppWidgetHost == null");
                return;
            }
            boolean started = false;
            try {
                // Both flags are read before anything changes, so the log and the two checks below
                // reflect the state from before this start.
                boolean hostResetState = host.resetHost;
                boolean wasListeningState = host.listening;
                Log.i("PAAppWidgetHost", "startListening:" + host.hostId + " mResetHost:" + hostResetState + " wasListening:" + wasListeningState);
                // A host with resetHost set deletes its host state on its first start only, so a
                // start that follows a stop keeps the host.
                if (hostResetState && !wasListeningState) {
                    host.deleteHost();
                    host.resetHost = false;
                }
                host.startListening();
                host.listening = true;
                // Set after listening, so an exception thrown by the callback is only logged and
                // listening stays true.
                started = true;
                // Example: the first start runs the callback, a second start with no stop in
                // between skips it, and a start after StopListeningTask runs it again.
                if (!wasListeningState) {
                    // A null reference or a collected callback just ends the start; the host still
                    // counts as listening.
                    if (runnableRef == null) return;

                    Runnable runnable = runnableRef.get();
                    if (runnable == null) return;
                    runnable.run();//执行回调
                }
            } catch (Exception e) {
                // A failed start leaves listening false, so the next run retries, including a
                // delete that failed.
                if (!started) {
                    host.listening = false;
                }
                Log.e("PAAppWidgetHost", "startListening error", e);
            }
        }
    }

    public PaAppWidgetHost(Context context, int hostId) {
        super(context, hostId);
        this.hostId = hostId;
    }

    public PaAppWidgetHost(Context context) {
        // Uses the fixed host id 2050 with resetHost on; the other constructor takes any id and
        // never deletes host state.
        super(context, 2050);
        this.hostId = 2050;
        this.resetHost = true;
    }

    public static final class StopListeningTask implements Runnable {

        /**
         * Not set by any constructor; if it is still null at run time, the task only logs and
         * returns.
         */
        public WeakReference<PaAppWidgetHost> hostRef;

        @Override
        public final void run() {
            if (hostRef == null) {
                Log.e("PAAppWidgetHost", "mHostView == null");
                return;
            }
            PaAppWidgetHost host = hostRef.get();
            if (host == null) {
                Log.e("PAAppWidgetHost", "paAppWidgetHost == null");
                return;
            }
            try {
                Log.i("PAAppWidgetHost", "stopListening:" + host.hostId);
                host.stopListening();
            } catch (Exception e) {
                Log.e("PAAppWidgetHost", "stopListening error", e);
            } finally {
                // Clearing in finally makes the next start count as fresh even after a failed
                // stop, so it runs the callback again.
                host.listening = false;
            }
        }
    }
}
