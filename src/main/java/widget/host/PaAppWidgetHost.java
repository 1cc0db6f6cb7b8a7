/*
 * Hosts widgets in WidgetHostViews: createItemView records the item, and the framework's
 * createView calls back into onCreateView, which builds the view, tags it with that item and keeps
 * a weak reference by widget id. Provider updates are moved onto the main thread and forwarded to
 * the tracked view. The nested runnables start and stop listening and keep the listening flag,
 * which with mResetHost decides whether deleteHost runs once before a first start.
 */
package widget.host;

import android.appwidget.AppWidgetHost;
import android.appwidget.AppWidgetHostView;
import android.appwidget.AppWidgetProviderInfo;
import android.content.Context;
import android.content.pm.ApplicationInfo;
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

    public boolean listening = false;
    /**
     * Set just before createView and consumed by onCreateView only when the widget id matches;
     * otherwise it stays until the next createItemView.
     */
    public AppWidgetItemInfo pendingItemInfo;
    public boolean mResetHost = false;
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    public final int hostId;
    /**
     * Weak references let views be collected while still registered; a second view for the same id
     * replaces the earlier entry.
     */
    public final ConcurrentHashMap<Integer, WeakReference<WidgetHostView>> hostViews = new ConcurrentHashMap<>();

    /**
     * Only this constructor sets the reset flag, so a host built with the default id calls
     * deleteHost before its first start, and one built with an explicit id never does.
     */
    public PaAppWidgetHost(Context context) {
        super(context, 2050);
        hostId = 2050;
        mResetHost = true;
    }

    public PaAppWidgetHost(Context context, int hostId) {
        super(context, hostId);
        this.hostId = hostId;
    }

    public AppWidgetHostView createItemView(Context context, AppWidgetItemInfo info) {
        pendingItemInfo = info;
        return createView(context, info.appWidgetId, info.providerInfo);
    }

    @Override
    public AppWidgetHostView onCreateView(Context context, int appWidgetId, AppWidgetProviderInfo appWidget) {
        WidgetHostView widgetHostView = new WidgetHostView(context);
        hostViews.put(appWidgetId, new WeakReference<>(widgetHostView));
        // A view created without createItemView, or for another id, is returned without the item
        // tags.
        if (pendingItemInfo != null && pendingItemInfo.appWidgetId == appWidgetId) {
            widgetHostView.setTag(R.id.miui_widget_auto_scale_tag, pendingItemInfo.miuiAutoScale);
            widgetHostView.setTag(pendingItemInfo);
            pendingItemInfo = null;
        }
        widgetHostView.clearFocus();
        return widgetHostView;
    }

    @Override
    public void onProviderChanged(int appWidgetId, AppWidgetProviderInfo appWidget) {
        // Calls from other threads are reposted to the main handler and rerun there, so everything
        // below runs on the main thread.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            mainHandler.post(() -> onProviderChanged(appWidgetId, appWidget));
            return;
        }
        // On Android 12 and later an update whose provider app is suspended is dropped before
        // super runs, so the tracked view never sees it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            if (appWidget.getActivityInfo() != null && appWidget.getActivityInfo().applicationInfo != null &&
                    (appWidget.getActivityInfo().applicationInfo.flags & ApplicationInfo.FLAG_SUSPENDED) != 0) {
                Log.i("PAAppWidgetHost", "app is suspended, return packageName：" + appWidget.getActivityInfo().packageName);
                return;
            }
        }
        super.onProviderChanged(appWidgetId, appWidget);
        WeakReference<WidgetHostView> widgetHostViewRef = hostViews.get(appWidgetId);
        if (widgetHostViewRef != null) {
            WidgetHostView widgetHostView = widgetHostViewRef.get();
            if (widgetHostView != null) {
                widgetHostView.onProviderChanged();
            }
        }
    }

    /**
     * Holding the host and callback weakly means a pending start keeps neither alive; a collected
     * callback is simply not run.
     */
    public static final class ListeningStarter implements Runnable {

        public final WeakReference<PaAppWidgetHost> hostRef;
        public final WeakReference<Runnable> callbackRef;

        public ListeningStarter(WeakReference<PaAppWidgetHost> hostRef, WeakReference<Runnable> callbackRef) {
            this.hostRef = hostRef;
            this.callbackRef = callbackRef;
        }

        @Override
        public void run() {
            PaAppWidgetHost paAppWidgetHost = hostRef.get();
            if (paAppWidgetHost == null) {
                Log.e("PAAppWidgetHost", "paAppWidgetHost == null");
                return;
            }
            boolean started = false;
            try {
                boolean resetHost = paAppWidgetHost.mResetHost;
                boolean wasListening = paAppWidgetHost.listening;
                Log.i("PAAppWidgetHost", "startListening:" + paAppWidgetHost.hostId + " mResetHost:" + resetHost + " wasListening:" + wasListening);
                // mResetHost is cleared after the first delete, so a start that follows a stop
                // keeps the host.
                if (resetHost && !wasListening) {
                    // If deleteHost throws, mResetHost stays true and the next start tries the
                    // delete again.
                    paAppWidgetHost.deleteHost();
                    paAppWidgetHost.mResetHost = false;
                }
                paAppWidgetHost.startListening();
                paAppWidgetHost.listening = true;
                started = true;
                // Example: first run with listening false runs the callback; a second run finds
                // listening true and skips it. An exception from the callback comes after started
                // is set, so listening stays true.
                if (!wasListening && callbackRef != null) {
                    Runnable callback = callbackRef.get();
                    if (callback != null) {
                        callback.run();
                    }
                }
            } catch (Exception e) {
                // A failed start marks the host as not listening, so the next run is treated as a
                // first start again.
                if (!started) {
                    paAppWidgetHost.listening = false;
                }
                Log.e("PAAppWidgetHost", "startListening error", e);
            }
        }
    }

    /**
     * hostRef must be set before the runnable runs; a null reference or a collected host only
     * logs.
     */
    public static final class ListeningStopper implements Runnable {

        public WeakReference<PaAppWidgetHost> hostRef;

        @Override
        public void run() {
            if (hostRef == null) {
                Log.e("PAAppWidgetHost", "mHostView == null");
                return;
            }
            PaAppWidgetHost paAppWidgetHost = hostRef.get();
            if (paAppWidgetHost == null) {
                Log.e("PAAppWidgetHost", "paAppWidgetHost == null");
                return;
            }
            try {
                Log.i("PAAppWidgetHost", "stopListening:" + paAppWidgetHost.hostId);
                paAppWidgetHost.stopListening();
            } catch (Exception e) {
                Log.e("PAAppWidgetHost", "stopListening error", e);
            } finally {
                // Cleared in finally, so even a failed stop makes the next ListeningStarter run
                // treat the host as a first start and run its callback.
                paAppWidgetHost.listening = false;
            }
        }
    }
}
