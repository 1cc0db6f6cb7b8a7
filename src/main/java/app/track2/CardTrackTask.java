/*
 * Runs one deferred tracking job chosen by taskType. For TASK_CARD_CLICK the target is a
 * WidgetCardTrackDelegate. Its card view goes to WidgetValidClickManager.onWidgetClick, and click
 * parameters are then built with WidgetTracker.buildWidgetParams, given stack fields by
 * StackTracker and reported through TrackReporter.trackClick. Any other type casts the target to
 * ConfigTask and passes it to CloudConfigManager.a.
 */
package app.track2;

import com.miui.personalassistant.widget.entity.ItemInfo;
import com.xiaomi.cloudconfigsdk.CloudConfigManager;
import com.xiaomi.cloudconfigsdk.model.ConfigTask;

import java.util.HashMap;

import app.widget.StringPair;
import app.widget.click.WidgetValidClickManager;
import stack.widget.StackTracker;

public final class CardTrackTask implements Runnable {
    static final int TASK_CARD_CLICK = 0;

    public final int taskType;
    /**
     * Its runtime type must match taskType, because run casts it without a check and a mismatch
     * throws ClassCastException.
     */
    public final Object taskTarget;

    public CardTrackTask(Object target, int taskType) {
        this.taskType = taskType;
        this.taskTarget = target;
    }

    @Override
    public void run() {
        final Object target = this.taskTarget;
        switch (taskType) {
            case TASK_CARD_CLICK:
                final WidgetCardTrackDelegate widgetCardTrackDelegate = (WidgetCardTrackDelegate) target;
                // A null card view skips both the click notification and the report.
                if (widgetCardTrackDelegate.cardView != null) {
                    WidgetValidClickManager.onWidgetClick(widgetCardTrackDelegate.cardView.getItemInfo(), widgetCardTrackDelegate.cardView.getWidgetEvent(), widgetCardTrackDelegate.getWidgetIndex(), widgetCardTrackDelegate.cardView, false);
                    // track card click
                    ItemInfo widgetItemInfo = widgetCardTrackDelegate.cardView.getItemInfo();
                    StringPair widgetEvent = widgetCardTrackDelegate.cardView.getWidgetEvent();
                    int widgetIndex = widgetCardTrackDelegate.getWidgetIndex();
                    boolean isPlaceHolder = widgetCardTrackDelegate.cardView.isPlaceHolder();
                    // This check runs only after onWidgetClick, so a null item info still has its
                    // click handled but sends no report.
                    if (widgetItemInfo == null) {
                        return;
                    }

                    final HashMap params = WidgetTracker.buildWidgetParams(widgetItemInfo, widgetEvent, widgetIndex, isPlaceHolder);
                    StackTracker.putStackId(params, widgetItemInfo);
                    StackTracker.putStackSource(params, widgetItemInfo);
                    TrackReporter.trackClick("603.1.3.1.13822", params);
                }
                break;
            default:
                CloudConfigManager.a((ConfigTask) target);
                break;
        }
    }
}
