/*
 * Sends a daily snapshot of every widget on the page together with the user's feature switches,
 * then records an assistant quit on every run. The last report time is read from PreferenceStore
 * and written through DataStoreWriter. Each reported widget becomes a JSON string built from
 * WidgetTracker's base parameters, and the whole list goes out as one "added" event through
 * TrackReporter.
 */
package app.track2;

import com.google.gson.Gson;
import com.miui.personalassistant.homepage.stack.StackItemInfo;
import com.miui.personalassistant.travelservice.datacenter.TravelAssistantRepository;
import com.miui.personalassistant.utils.DeviceUtils2;
import com.miui.personalassistant.widget.entity.ItemInfo;

import torrolix.DataStoreWriter;
import app.widget.HomeWidget;
import app.privacy.PreferenceStore;
import app.recommend.RecommendManager;
import stack.widget.StackTracker;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.TimeUnit;

public final class DailyTrackTask implements Runnable {
    @Override
    public final void run() {
        List<HomeWidget> widgetList = WidgetTracker.getWidgetList();
        if (widgetList != null) {
            // Defaults to 0, so when no time has been stored the day check below passes and the
            // first run reports.
            long lastTrackTime = PreferenceStore.prefs.getLong("common_tracker_last_track_all_time", 0L);
            long currentTimeMillis = System.currentTimeMillis();
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(lastTrackTime);
            // Fields 11 to 14 are Calendar's HOUR_OF_DAY, MINUTE, SECOND and MILLISECOND, which
            // truncates the last report time to local midnight. For a last report at 15:30, the
            // threshold is the following midnight: a run at 00:05 the next day reports, while one
            // at 23:59 the same day does not.
            calendar.set(11, 0);
            calendar.set(12, 0);
            calendar.set(13, 0);
            calendar.set(14, 0);
            // the full widget list is reported at most once per calendar day
            if (currentTimeMillis >= TimeUnit.DAYS.toMillis(1L) + calendar.getTimeInMillis()) {
                // The stamp is written before the list is built, so a throw while building still
                // counts today as reported.
                DataStoreWriter.putLong("common_tracker_last_track_all_time", System.currentTimeMillis());
                ArrayList arrayList = new ArrayList();
                Gson gson = new Gson();
                int position = 0;
                // Position counts every entry, including placeholders and entries without
                // ItemInfo, so component_location_in_module is the 1-based index in the full list.
                while (position < widgetList.size()) {
                    HomeWidget homeWidget = widgetList.get(position);
                    if (!homeWidget.isPlaceHolder()) {
                        ItemInfo itemInfo = homeWidget.getItemInfo();
                        if (itemInfo != null) {
                            if (itemInfo instanceof StackItemInfo) {
                                // Each widget inside a stack becomes its own entry that shares the
                                // stack's position and carries the id and source taken from the
                                // stack's ItemInfo.
                                Iterator it = Collections.unmodifiableList(((StackItemInfo) itemInfo).items).iterator();
                                while (it.hasNext()) {
                                    ItemInfo next = (ItemInfo) it.next();
                                    HashMap<String, Object> buildBaseParams = WidgetTracker.buildBaseParams(next);
                                    WidgetTracker.putDefaultSource(buildBaseParams, next);
                                    buildBaseParams.put("component_location_in_module", position + 1);
                                    StackTracker.putStackId(buildBaseParams, itemInfo);
                                    StackTracker.putStackSource(buildBaseParams, itemInfo);
                                    arrayList.add(gson.toJson(buildBaseParams));
                                }
                            } else {
                                HashMap<String, Object> buildBaseParams = WidgetTracker.buildBaseParams(itemInfo);
                                WidgetTracker.putDefaultSource(buildBaseParams, itemInfo);
                                buildBaseParams.put("component_location_in_module", position + 1);
                                arrayList.add(gson.toJson(buildBaseParams));
                            }
                        }
                    }
                    position++;
                }
                HashMap<String, Object> hashMap = new HashMap<>();
                hashMap.put("screen_location", -1);
                hashMap.put("if_open_dynamic", Boolean.FALSE);
                hashMap.put("if_open_recommend", RecommendManager.isRecommendOpen());
                hashMap.put("if_open_global_search", PreferenceStore.prefs.getBoolean("global_search_enable", true));
                hashMap.put("if_open_hot_activity", PreferenceStore.prefs.getBoolean("operation_card_on", true));
                hashMap.put("if_open_individualization_recommend", PreferenceStore.prefs.getBoolean("picker_personalized_recommendation", true));
                // Pads and foldables always report intelligent topping as off, whatever the stored
                // switch says.
                hashMap.put("if_open_intelligent_topping", DeviceUtils2.isPadOrFoldable() ? false : PreferenceStore.prefs.getBoolean("stack_card_intelligent_topping", false));
                hashMap.put("component_list", arrayList);
                // Counts JSON entries, so a stack adds one per child widget.
                hashMap.put("component_quantity", arrayList.size());
                hashMap.put("if_open_travel", String.valueOf(TravelAssistantRepository.TravelAutoAddSettings.isTravelReminderEnabled()));
                TrackReporter.trackEvent("added", "603.1.3.1.13815", hashMap);
            }
        }
        // Runs whether or not the report was sent, including when the widget list is null.
        WidgetTracker.trackAssistantQuit("\u5212\u51fa");
    }
}
