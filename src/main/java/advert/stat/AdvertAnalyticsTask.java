package advert.stat;

import android.content.Context;

import com.miui.personalassistant.stat.advert.AdvertAnalyticsHelper;

import java.util.List;
import java.util.Map;

/**
 * 对广告数据进行异步上报的task
 */
public final class AdvertAnalyticsTask implements Runnable {
    /**
     * Holds the arguments so the dispatch can run later on another thread. The list and map are
     * kept by reference, so callers should not change them afterwards.
     */
    public final Context context;
    public final String eventName;
    public final List trackList;
    public final Map extras;

    public AdvertAnalyticsTask(Context context, String eventName, List trackList, Map extras) {
        this.context = context;
        this.eventName = eventName;
        this.trackList = trackList;
        this.extras = extras;
    }

    @Override
    public final void run() {
        AdvertAnalyticsHelper.dispatchTrack(context, eventName, trackList, extras);
    }
}
