/*
 * Records a click on a widget in the expanded stack page as an analytics event: it builds the
 * common parameter map from the item, adds the widget's position and how the page was opened, logs
 * the whole map and sends it under a fixed event id.
 */
package stack.listener;

import android.util.Log;

import com.miui.personalassistant.widget.entity.ItemInfo;

import java.util.HashMap;

import app.track2.AnalyticsTracker;
import app.track2.CommonTracker;

public final class TrackExpandClickRunnable implements Runnable {

    public final ItemInfo itemInfo;
    public final int position;
    public final String pageOpenWay;

    public TrackExpandClickRunnable(ItemInfo itemInfo, int position, String pageOpenWay) {

        this.itemInfo = itemInfo;
        this.position = position;
        this.pageOpenWay = pageOpenWay;
    }

    @Override
    public void run() {
        // The two extra keys are added to this base map, so a base key with the same name would be
        // overwritten.
        HashMap params = CommonTracker.buildBaseParams(itemInfo);

        // 卡片所在位置
        params.put("component_location_in_module", position);

        // 卡片容器页面打开方式
        params.put("page_open_way", pageOpenWay);

        Log.i("StackTracker", "trackExpandPageClick: tip=603.40.1.1.52839, widget=" + itemInfo.title + ", position=" + position + ", pageOpenWay=" + pageOpenWay + ", params=" + params);

        // The same id string appears in the log line above, so both must change together for the
        // log to match the sent event.
        AnalyticsTracker.trackClick("603.40.1.1.52839", params);
    }
}
