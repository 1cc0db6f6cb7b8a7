/*
 * Turns host lifecycle and widget container callbacks into analytics work. Each handled callback
 * builds a Runnable and posts it to TaskScheduler, so the tracking runs later through
 * CommonTracker. Resume opens a session, stop and leave record a quit, and widget add and remove
 * become add and delete reports.
 */
package app.track2;

import android.util.Log;
import android.view.View;

import com.miui.personalassistant.R;
import com.miui.personalassistant.stat.TrackValues;
import com.miui.personalassistant.widget.WidgetContainer;
import com.miui.personalassistant.widget.entity.ItemInfo;

import widget.host.ActivityLifecycle;
import app.task2.TaskScheduler;

import java.util.List;

public final class CommonTrackDelegate implements ActivityLifecycle, WidgetContainer.WidgetChangeListener {

    @Override
    public void onResume() {
        AnalyticsTracker.refreshTrackId();
        final Runnable task = new ResumeTrackTask(0);
        // The track id is refreshed at once, while open tracking is queued on TaskScheduler.
        TaskScheduler.post(task);
    }

    @Override
    public void onPause() {
        throw null;
    }

    @Override
    public void onStop() {
        // Records a quit with the way "其他"; onLeave records its own quit with "划出" through the
        // upload task.
        final Runnable quitAssistantTrackTask = new QuitOtherTask();
        TaskScheduler.post(quitAssistantTrackTask);
    }

    @Override
    public void onEnter(boolean isBackgroundEnter) {
        throw null;
    }

    @Override
    public void onLeave() {
        // 离开时上传一次模块参数，并重置卡片的埋点状态
        final Runnable trackAllTask = new CommonTrackerUploadTask();
        TaskScheduler.post(trackAllTask);

        // Runs right after posting, outside the task, so card exposure state is cleared without
        // waiting for the queued upload.
        CommonTracker.resetCardTrackDelegates();
    }

    @Override
    public void onWidgetAdded(View view, ItemInfo itemInfo) {
        // Only items whose id is zero or below produce an add report; any other item is ignored
        // here.
        if (itemInfo.id <= 0) {
            final Runnable task = new WidgetAddedTrackTask(this, view, itemInfo, 0);
            TaskScheduler.post(task);
        }
    }

    @Override
    public void onWidgetChanged(List<View> list) {

    }

    @Override
    public void onWidgetRemoved(View view, int position) {
        // 删除埋点
        Object areaObj = view.getTag(R.id.pa_widget_area);
        // Views without an area tag count as GRID; RTK views never produce a delete report.
        TrackValues.Area curArea = areaObj instanceof TrackValues.Area ? (TrackValues.Area) areaObj : TrackValues.Area.GRID;
        if (curArea != TrackValues.Area.RTK && view.getTag() instanceof ItemInfo) {
            ItemInfo itemInfo = (ItemInfo) view.getTag();
            // The flag works as a one-shot gate: when it is false, this removal is skipped and the
            // flag is set to true, so the next removal of the same item is reported.
            if (itemInfo.trackExtra.isTrackWidgetRemoveEvent.get()) {
                TaskScheduler.post(new WidgetRemoveTrackTask(this, itemInfo, view, position));
            } else {
                itemInfo.trackExtra.isTrackWidgetRemoveEvent.set(true);
                Log.i("CommonTrackDelegate", "onWidgetRemoved itemInfo " + itemInfo + " but is not track remove event");
            }
        }
    }
}
