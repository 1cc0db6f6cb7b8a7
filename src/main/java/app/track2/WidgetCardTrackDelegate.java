/*
 * Tracks one widget card for analytics on behalf of mWidget, which supplies the item info, event,
 * id and type returned through WidgetItem2. Visibility callbacks time how long the card stays
 * visible. The leave and pause callbacks time the dwell and post a RecommendTrackRunnable with
 * code 2 once it exceeds 1000 ms, and a detected click posts a WidgetReportRunnable. Each
 * session's flags are reset on leave and on pause so the next session can report again.
 */
package app.track2;

import android.util.Log;

import com.miui.personalassistant.core.view.WidgetCardView;
import com.miui.personalassistant.homepage.utils.ClickDetector;
import com.miui.personalassistant.picker.business.recommend.RecommendTrackRunnable;
import com.miui.personalassistant.service.zalneza.common.ui.WidgetReportRunnable;
import com.miui.personalassistant.widget.WidgetContainer;
import com.miui.personalassistant.widget.entity.ItemInfo;
import app.task2.TaskScheduler;
import widget.host.ActivityLifecycle;
import widget.host.AssistContentHolder;
import widget.WidgetEvent;
import widget.WidgetItem2;
import app.widget.HomeWidget;

import java.util.Collections;
import java.util.List;

public final class WidgetCardTrackDelegate implements WidgetItem2, ActivityLifecycle, ClickDetector.OnClickDetectListener {
    /**
     * Latched true once a single visible stretch lasts over 1000 ms; cleared on leave and on
     * pause.
     */
    public boolean mReportExpose = false;
    /**
     * Wall-clock millis of the first onVisible in the current stretch, or 0 when not visible.
     */
    public long mVisibleLastTime = 0;
    public boolean mEntered = false;
    /**
     * Guards against posting a second dwell report in the same session.
     */
    public boolean mReported = false;
    public long mEnteredTime = 0;
    public WidgetCardView mWidget;

    /**
     * Returns the card's 1-based position among all home widgets, or 0 when the holder, container
     * or widget is missing or the card is not found. indexOf gives -1 for an absent card, which
     * becomes 0, and the third widget in the list yields 3.
     */
    public final int currentCardPosition() {
        AssistContentHolder assistController = AssistContentHolder.getInstance();
        if (assistController == null) {
            Log.w("WidgetCardTrackDelegate", "can't get AssistController");
            return 0;
        }
        WidgetContainer widgetController = assistController.getWidgetContainer();
        if (widgetController == null) {
            Log.w("WidgetCardTrackDelegate", "can't get WidgetController");
            return 0;
        }
        if (mWidget == null) {
            return 0;
        }
        List<HomeWidget> widgetItem2s = widgetController.getAllWidgets();
        if (widgetItem2s == null) {
            widgetItem2s = Collections.emptyList();
        }
        HomeWidget targetItem = null;
        // A card inside a stack reports the position of the first widget with itemType 4 whose
        // stackId matches the card's.
        if (mWidget.isStackInnerCard()) {
            // 栈内卡片取其所在栈的位置
            for (HomeWidget item : widgetItem2s) {
                ItemInfo itemInfo = item.getItemInfo();
                if (itemInfo.itemType == 4 && itemInfo.stackId == mWidget.getItemInfo().stackId) {
                    targetItem = item;
                    break;
                }
            }
        } else {
            targetItem = mWidget;
        }
        if (targetItem == null) return 0;
        return widgetItem2s.indexOf(targetItem) + 1;
    }

    public final void trackDwell(WidgetCardView view) {
        long now = System.currentTimeMillis();
        // Reports only when an enter time was set, no report was sent yet and over 1000 ms passed;
        // e.g. entering at 1000 ms and pausing at 2500 ms gives 1500 ms and posts. The enter time
        // is cleared either way.
        if (mEnteredTime > 0 && !mReported && now - mEnteredTime > 1000) {
            mReported = true;
            TaskScheduler.post(new RecommendTrackRunnable(2, this, view));
        }
        mEnteredTime = 0;
    }

    // Both the widget and the page lifecycle give these steps as no-ops; the delegate follows
    // neither.
    @Override
    public void onEnter(boolean firstEnter) {
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onPause() {
        // trackDwell must run before mReported is cleared, or a session already reported could be
        // sent again.
        trackDwell(mWidget);
        mReportExpose = false;
        mVisibleLastTime = 0;
        mReported = false;
        mEnteredTime = 0;
    }

    @Override
    public void onInvisible() {
        long now = System.currentTimeMillis();
        // Only a stretch longer than 1000 ms sets the flag; shorter ones are discarded when the
        // start time is reset.
        if (mVisibleLastTime > 0 && !mReportExpose && now - mVisibleLastTime > 1000) {
            mReportExpose = true;
        }
        mVisibleLastTime = 0;
    }

    @Override
    public void onVisible() {
        // The check keeps the earliest time if onVisible repeats without an onInvisible in
        // between.
        if (mVisibleLastTime == 0) {
            mVisibleLastTime = System.currentTimeMillis();
        }
    }

    @Override
    public void onLeave() {
        WidgetCardView card = mWidget;
        long dwellTime = System.currentTimeMillis() - mEnteredTime;

        // Unlike trackDwell, this is gated on mEntered rather than on mEnteredTime being set.
        if (mEntered && !mReported && dwellTime > 1000) {
            TaskScheduler.post(new RecommendTrackRunnable(2, this, card));
        }

        mReportExpose = false;
        mVisibleLastTime = 0;

        mReported = false;

        mEnteredTime = 0;
    }

    @Override
    public void onClickDetected() {
        // Posts a WidgetReportRunnable with code 1 for each detected click.
        TaskScheduler.post(new WidgetReportRunnable(this, 1));
    }

    @Override
    public void onDestroy() {
        // After this, currentCardPosition returns 0, and the WidgetItem2 getters, which
        // dereference mWidget directly, must not be called.
        mWidget = null;
    }

    @Override
    public ItemInfo getItemInfo() {
        return mWidget.getItemInfo();
    }

    @Override
    public WidgetEvent getWidgetEvent() {
        return mWidget.getWidgetEvent();
    }

    @Override
    public int getWidgetId() {
        return mWidget.getWidgetId();
    }

    @Override
    public int getWidgetType() {
        return mWidget.getWidgetType();
    }

}
