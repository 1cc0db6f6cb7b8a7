package home.header;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;

import com.miui.launcher.overlay.server.pane.PaneActionRunnable;
import com.miui.personalassistant.R;

/**
 * The home header showing the current time and date. It stays hidden until CTA consent
 * (updateHeaderVisibility), and refreshes its texts on every time tick and on time, date and time
 * zone changes while prepared.
 */
public class TimeHeaderManager extends BaseHeaderManager {
    /** Refresh kind for PaneActionRunnable: any kind above 4 runs a RefreshTask. */
    private static final int KIND_REFRESH = 5;

    public TextView timeView;
    public TextView dateView;
    /** The values last shown; -1 until the first refresh, so the first one always formats. */
    public int hour = -1;
    public int minute = -1;
    public int dayOfYear = -1;
    public boolean is24Hour;
    public final RefreshTask refreshTask = new RefreshTask(this);
    private boolean receiverRegistered;

    public TimeHeaderManager(Context context, FrameLayout frameLayout, NestedScrollView nestedScrollView) {
        this(context, frameLayout, nestedScrollView, R.layout.pa_home_header_time);
    }

    protected TimeHeaderManager(Context context, FrameLayout frameLayout, NestedScrollView nestedScrollView, int layoutId) {
        super(context, frameLayout, nestedScrollView);
        this.headerView = LayoutInflater.from(context).inflate(layoutId, frameLayout, false);
        // Shown by updateHeaderVisibility once CTA is granted.
        this.headerView.setVisibility(View.INVISIBLE);
    }

    @Override
    public void prepareView() {
        this.timeView = this.headerView.findViewById(R.id.pa_home_header_time);
        this.dateView = this.headerView.findViewById(R.id.pa_home_header_date);
        this.iconView = this.headerView.findViewById(R.id.picker_entry);
        if (this.iconView != null) {
            this.iconView.setOnClickListener(this);
        }
        if (!this.receiverRegistered) {
            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_TIME_TICK);
            filter.addAction(Intent.ACTION_TIME_CHANGED);
            filter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
            filter.addAction(Intent.ACTION_DATE_CHANGED);
            this.context.registerReceiver(this.refreshTask, filter);
            this.receiverRegistered = true;
        }
    }

    @Override
    public void refresh() {
        super.refresh();
        this.refreshTask.post();
    }

    @Override
    public void setDisplayMode(int i) {
        this.mode = i;
    }

    /** The header follows the content's scroll (see BaseHeaderManager.updateTranslation). */
    @Override
    public void onScrollChange(NestedScrollView nestedScrollView, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        updateTranslation(nestedScrollView);
    }

    @Override
    public void release() {
        if (this.receiverRegistered) {
            this.context.unregisterReceiver(this.refreshTask);
            this.receiverRegistered = false;
        }
    }

    /** The texts one refresh puts into the header (made by TimeDateSupplier). */
    public static final class TimeInfo {
        public String time;
        public String timeDescription;
        public String date;
        public String dateDescription;
        public boolean is24Hour;
    }

    /**
     * Listens for time ticks and time changes and posts a refresh of the header texts to the main
     * thread; PaneActionRunnable then loads them through TimeDateSupplier into TimeDateConsumer.
     */
    public static final class RefreshTask extends BroadcastReceiver {
        public final TimeHeaderManager headerManager;
        private final Handler handler = new Handler(Looper.getMainLooper());

        public RefreshTask(TimeHeaderManager headerManager) {
            this.headerManager = headerManager;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            Log.i("k6.q", "refresh on " + intent.getAction());
            post();
        }

        public void post() {
            // The header views exist only once prepareView has run.
            if (this.headerManager.timeView == null) {
                return;
            }
            this.handler.post(new PaneActionRunnable(this, KIND_REFRESH));
        }
    }
}
