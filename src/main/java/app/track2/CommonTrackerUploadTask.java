/*
 * Sends at most one snapshot of all widgets and global switches per local day, then always records
 * an assistant quit. It reads the last upload time from preferences and uploads only once the
 * current time has reached the midnight after that day. It stores the new time before building the
 * report. Each non-placeholder widget, or each card of a stack, becomes a JSON string built from
 * CommonTracker.buildBaseParams, and the list goes into one "added" event together with the switch
 * states.
 */
package app.track2;

import com.google.gson.Gson;
import com.miui.personalassistant.homepage.stack.StackItemInfo;
import com.miui.personalassistant.travelservice.datacenter.TravelAssistantRepository;
import com.miui.personalassistant.utils.DeviceUtils;
import com.miui.personalassistant.utils.PreferenceUtils;
import com.miui.personalassistant.widget.entity.ItemInfo;

import prefs.DataStoreWriter;
import app.stack.StackTracker;
import app.widget.HomeWidget;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

public final class CommonTrackerUploadTask implements Runnable {

    @Override
    public void run() {
        List<HomeWidget> list = CommonTracker.getWidgetList();
        if (list != null) {
            long lastAllTrackTime = PreferenceUtils.sharedPreferences.getLong("common_tracker_last_track_all_time", 0L);
            long now = System.currentTimeMillis();

            Calendar calendar = Calendar.getInstance();
            // The stored time is cut back to local midnight of its own day, so the limit is the
            // next midnight rather than 24 hours. Example: an upload at 23:50 allows another at
            // 00:00, ten minutes later; with no stored time (0) the first run uploads.
            calendar.setTimeInMillis(lastAllTrackTime);
            calendar.set(Calendar.HOUR_OF_DAY, 0);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);
            long startTimeToday = calendar.getTimeInMillis();
            boolean isNeedUpload = now >= startTimeToday + TimeUnit.DAYS.toMillis(1);

            if (isNeedUpload) {
                // Saved before the list is built, so an exception later in the loop still counts
                // as that day's upload.
                DataStoreWriter.putLong("common_tracker_last_track_all_time",
                        System.currentTimeMillis());

                List<String> widgetExposeParams = new ArrayList<>();
                Gson gson = new Gson();
                for (int i = 0; i < list.size(); i++) {
                    HomeWidget item = list.get(i);

                    // Placeholders and widgets without item info are left out of both the list and
                    // the count.
                    if (item.isPlaceHolder()) {
                        continue;
                    }

                    ItemInfo itemInfo = item.getItemInfo();
                    if (itemInfo == null) {
                        continue;
                    }

                    if (itemInfo instanceof StackItemInfo) {
                        // Each card of a stack is reported on its own, sharing the stack's
                        // position and carrying the stack's id and source.
                        for (ItemInfo child : Collections.unmodifiableList(((StackItemInfo) itemInfo).stackItems)) {
                            HashMap<String, Object> trackParams = CommonTracker.buildBaseParams(child);
                            CommonTracker.putDefaultSource(trackParams, child);
                            // The position is i + 1 over the full list, placeholders included, so
                            // numbers can skip. Example: a placeholder at index 0 and a widget at
                            // index 1 report the widget as 2.
                            trackParams.put("component_location_in_module", i + 1);
                            // 堆叠卡片
                            StackTracker.putStackId(trackParams, itemInfo);
                            StackTracker.putStackSource(trackParams, itemInfo);

                            widgetExposeParams.add(gson.toJson(trackParams));
                        }
                    } else {
                        HashMap<String, Object> trackParams = CommonTracker.buildBaseParams(itemInfo);
                        CommonTracker.putDefaultSource(trackParams, itemInfo);
                        trackParams.put("component_location_in_module", i + 1);

                        widgetExposeParams.add(gson.toJson(trackParams));
                    }
                }

                HashMap<String, Object> globalExposeParams = new HashMap<>();
                // 模块当前所在的屏幕位置
                globalExposeParams.put("screen_location", -1);
                // 是否有智能动态
                globalExposeParams.put("if_open_dynamic", false);
                // 是否有应用推荐
                globalExposeParams.put("if_open_recommend", app.recommend.RecommendManager.isSwitchOn());
                // 全局搜索是否开启
                globalExposeParams.put("if_open_global_search",
                        PreferenceUtils.sharedPreferences.getBoolean("global_search_enable", true));
                // 是否有热点活动
                globalExposeParams.put("if_open_hot_activity",
                        PreferenceUtils.sharedPreferences.getBoolean("operation_card_on", true));
                // 过往联网反馈数据是否用于个性化推荐
                globalExposeParams.put("if_open_individualization_recommend",
                        PreferenceUtils.sharedPreferences.getBoolean("picker_personalized_recommendation", true));
                // 是否有智能置顶
                globalExposeParams.put("if_open_intelligent_topping", !DeviceUtils.isPadOrFoldable()
                        && PreferenceUtils.sharedPreferences.getBoolean("stack_card_intelligent_topping", false));
                globalExposeParams.put("component_list", widgetExposeParams);
                // Counts reported entries, so a stack with three cards adds 3.
                globalExposeParams.put("component_quantity", widgetExposeParams.size());
                globalExposeParams.put("if_open_travel",
                        String.valueOf(TravelAssistantRepository.TravelSwitches.INSTANCE.isTravelReminderEnabled()));

                AnalyticsTracker.track("added", "603.1.3.1.13815", globalExposeParams);
            }
        }

        // Runs on every call, whether or not an upload happened.
        CommonTracker.trackAssistantQuit("划出");
    }
}
