package com.miui.personalassistant.service.zalneza;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import com.miui.personalassistant.Launcher;
import com.miui.personalassistant.R;
import com.miui.personalassistant.service.zalneza.attendance.widget.SmallAttendanceWidgetProvider;
import com.miui.personalassistant.service.zalneza.common.ui.BaseWidgetProvider;
import com.miui.personalassistant.service.zalneza.countdown.widget.SmallCountDownWidgetProvider;
import com.miui.personalassistant.service.zalneza.flag.widget.SmallFlagWidgetProvider;
import com.miui.personalassistant.service.zalneza.food.widget.SmallFoodWidgetProvider;
import com.miui.personalassistant.service.zalneza.common.db.AppDatabase;
import com.miui.personalassistant.service.zalneza.medicine.entity.MedicineItem;
import com.miui.personalassistant.service.zalneza.medicine.entity.MedicineWidgetData;
import com.miui.personalassistant.service.zalneza.medicine.widget.SmallMedicineWidgetProvider;
import com.miui.personalassistant.service.zalneza.metro_code.widget.SmallMetroCodeWidgetProvider;
import com.miui.personalassistant.service.zalneza.park_asst.widget.SmallMiteTroWidgetProvider;
import com.miui.personalassistant.service.zalneza.restrict_driving.widget.SmallRestrictDrivingWidgetProvider;
import com.miui.personalassistant.service.zalneza.scan.widget.SmallScanWidgetProvider;
import com.miui.personalassistant.service.zalneza.schedule.widget.SmallScheduleWidgetProvider;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowContentResolver;

import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Each suggestion card gets its intention the way the AI engine's update broadcast hands it to the
 * frame (miuiDeliveryIntentExtraOption with the card as target, its topic and slots) and draws the
 * data on its widget; a card without data draws its empty (education) state.
 */
@RunWith(RobolectricTestRunner.class)
public class SuggestionCardsJobTest {

    /** The intention's periods (when the engine shows the card); none by default. */
    private JSONArray periods = new JSONArray();

    private Launcher.Shown deliver(BaseWidgetProvider<?> provider, String domain, String topic,
            JSONObject slots) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppWidgetManager manager = AppWidgetManager.getInstance(app);
        ShadowAppWidgetManager widgets = shadowOf(manager);
        int id = widgets.createWidget(provider.getClass(), android.R.layout.simple_list_item_1);
        JSONObject intention = new JSONObject()
                .put("instanceId", topic + "-1")
                .put("target", new JSONArray().put(new JSONObject().put("widgetImplInfo", new JSONObject()
                        .put("appPackage", app.getPackageName())
                        .put("widgetProviderName", provider.getClass().getName()))))
                .put("slots", slots)
                .put("periodList", periods)
                .put("extraInfo", new JSONObject().put("traceId", "t-1").put("domain", domain).put("topicName", topic));
        Intent update = new Intent("miui.appwidget.action.APPWIDGET_UPDATE")
                .putExtra("appWidgetIds", new int[] {id})
                .putExtra("miuiDeliveryIntentExtraOption", intention.toString());
        // What onMiuiUpdate runs on its IO scope, run here on a worker thread of the test's.
        onWorker(() -> BaseWidgetProvider.Companion.updateWidgetCard(provider, update, new int[] {id}, app, manager));
        return Launcher.show(widgets.getViewFor(id), provider.getClass().getSimpleName() + "-" + topic);
    }

    /** Runs {@code work} on a worker thread (the database refuses the main one) and rethrows its failure. */
    static void onWorker(Runnable work) throws InterruptedException {
        Throwable[] failure = new Throwable[1];
        Thread worker = new Thread(() -> {
            try {
                // Views the widget host inflates want a looper on their thread.
                android.os.Looper.prepare();
                work.run();
            } catch (Throwable t) {
                failure[0] = t;
            }
        });
        worker.start();
        worker.join();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        if (failure[0] instanceof Error) {
            throw (Error) failure[0];
        } else if (failure[0] != null) {
            throw new AssertionError(failure[0]);
        }
    }

    private static void assertShows(Launcher.Shown shown, String... texts) {
        for (String text : texts) {
            assertTrue(text + " not in " + shown.texts, shown.texts.contains(text));
        }
    }

    @Test
    public void restrictDrivingShowsTodaysTailNumbersForThePlate() throws Exception {
        JSONObject slots = new JSONObject()
                .put("time", "today")
                .put("city", "Beijing")
                .put("car_info_data", new JSONArray().put(new JSONObject()
                        .put("carName", "Family car").put("isNewEnergy", false).put("plateNumber", "A12349")).toString())
                .put("restricted_last_number_today", "9,4");
        Launcher.Shown shown = deliver(new SmallRestrictDrivingWidgetProvider(), "travel",
                "restrictions.check_restrictions_information.today_restrict_driving", slots);
        assertShows(shown, "4", "9");
        assertTrue(shown.texts.toString(), shown.texts.stream().anyMatch(t -> t.startsWith("Family car")));
        assertTrue(shown.texts.toString(), shown.texts.stream().anyMatch(t -> t.startsWith("Beijing")));
    }

    @Test
    public void attendanceShowsTheClockInReminder() throws Exception {
        JSONObject slots = new JSONObject()
                .put("attendanceInfo", new JSONObject().put("id", "w1").put("name", "Acme office")
                        .put("time", System.currentTimeMillis() + 3_600_000L).toString())
                .put("workApp", new JSONObject().put("name", "WorkChat").put("pkg", "com.example.work").toString())
                .put("isNearCompany", "true")
                .put("hasCompanyAddress", "true");
        Launcher.Shown shown = deliver(new SmallAttendanceWidgetProvider(), "attendance",
                "attendance.to_work_attendance_reminder.to_work_attendance_reminder", slots);
        assertTrue(shown.texts.toString(), shown.texts.stream().anyMatch(t -> t.contains("WorkChat")));
    }

    @Test
    public void foodShowsTwoFoodsNearTheirExpiry() throws Exception {
        JSONObject slots = new JSONObject().put("food_info", new JSONArray()
                .put(new JSONObject().put("id", 1).put("name", "Milk").put("remainingDay", 1).put("storageMethod", "fridge"))
                .put(new JSONObject().put("id", 2).put("name", "Eggs").put("remainingDay", 3).put("storageMethod", "fridge"))
                .toString());
        Launcher.Shown shown = deliver(new SmallFoodWidgetProvider(), "life_service",
                "life_service.food_expiration.near_food_expiration_remind", slots);
        assertShows(shown, "Milk", "Eggs");
    }

    @Test
    public void scanShowsWhyToScanHere() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        JSONObject slots = new JSONObject().put("recommended_scene", "scan_code_area")
                .put("recommended_reason", "常在此付款").put("poi_id", "poi-1");
        Launcher.Shown shown = deliver(new SmallScanWidgetProvider(), "life_service", "scan.scan_code.scan_code", slots);
        assertShows(shown, app.getString(R.string.pa_widget_scan_often_pay_here));
    }

    @Test
    public void flagShowsTheUsersFlags() throws Exception {
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(System.currentTimeMillis());
        JSONArray flags = new JSONArray()
                .put(flag("f1", "Run 5 km", today))
                .put(flag("f2", "Read a book", today));
        Launcher.Shown shown = deliver(new SmallFlagWidgetProvider(), "flag", "flag.set_flag.flag_reminder",
                new JSONObject().put("set_flag_info", flags.toString()));
        assertTrue(shown.texts.toString(), shown.texts.stream().anyMatch(t -> t.contains("Run 5 km")));
        assertTrue(shown.texts.toString(), shown.texts.stream().anyMatch(t -> t.contains("Read a book")));
    }

    private static JSONObject flag(String id, String title, String today) throws Exception {
        return new JSONObject().put("id", id).put("title", title).put("isSetTime", true).put("isEndTime", false)
                .put("setDay", today).put("enbDay", today).put("today", today).put("daysBefore", 3)
                .put("daysAfter", 10).put("isNew", false);
    }

    @Test
    public void metroCodeShowsTheTransitAppAndStation() throws Exception {
        JSONObject slots = new JSONObject()
                .put("package_name", "com.example.metro")
                .put("app_title", "Metro Pay")
                .put("location_name", "People's Square")
                .put("city_name", "Shanghai")
                .put("line_info", new JSONObject().put("Line 1", "#E4002B").put("Line 2", "#97D700").toString());
        Launcher.Shown shown = deliver(new SmallMetroCodeWidgetProvider(), "travel",
                "metro_qr_code.metro_qr_code.open_metro_code", slots);
        assertShows(shown, "Line 1", "Line 2");
    }

    @Test
    public void countdownShowsTheEnginesCountdownsAndItsGuideWithoutThem() throws Exception {
        SimpleDateFormat day = new SimpleDateFormat("yyyyMMdd", Locale.US);
        day.setTimeZone(TimeZone.getTimeZone("UTC"));
        long now = System.currentTimeMillis();
        String data = new JSONArray()
                .put(new JSONObject().put("name", "Holiday").put("countdownDate", day.format(now + 10 * 86_400_000L))
                        .put("createTime", now).put("daysAway", 10))
                .put(new JSONObject().put("name", "Exam").put("countdownDate", day.format(now + 30 * 86_400_000L))
                        .put("createTime", now).put("daysAway", 30))
                .toString();
        // The AI engine's provider, which hands out the countdowns the user keeps there.
        ShadowContentResolver.registerProviderInternal("com.xiaomi.zalneza.intention.AssistantContentProvider",
                new EngineProvider("getCountDownData", data));
        Launcher.Shown shown = deliver(new SmallCountDownWidgetProvider(), "countdowndays",
                "countdowndays.countdown_reminder.countdown_reminder", new JSONObject());
        assertShows(shown, "Holiday", "Exam");

        Launcher.Shown guide = deliver(new SmallCountDownWidgetProvider(), "countdowndays",
                "countdowndays.countdown_reminder_education.countdown_reminder_education", new JSONObject());
        assertTrue(guide.texts.toString(), !guide.texts.contains("Holiday"));
    }

    @Test
    public void scheduleShowsTodaysTwoCalendarEvents() throws Exception {
        long now = System.currentTimeMillis();
        String events = new JSONArray()
                .put(event(1, "Team meeting", now + 3_600_000L))
                .put(event(2, "Dentist", now + 7_200_000L))
                .toString();
        ShadowContentResolver.registerProviderInternal("com.xiaomi.zalneza.intention.AssistantContentProvider",
                new EngineProvider("getCalendarEvent", events));
        Launcher.Shown shown = deliver(new SmallScheduleWidgetProvider(), "schedule",
                "schedule.schedule_reminder.today_schedule", new JSONObject().put("title", "Today"));
        assertShows(shown, "Team meeting", "Dentist");
    }

    @Test
    public void parkAssistShowsWhereTheCarIsParked() throws Exception {
        long now = System.currentTimeMillis();
        JSONObject spot = new JSONObject().put("timestamp", now - 600_000L).put("latitude", 31.23).put("longitude", 121.47)
                .put("address", new JSONObject().put("city", "Shanghai").put("description", "Level B2, lot 17"));
        JSONObject slots = new JSONObject().put("park_asst.reminder.card_id", "park-1")
                .put("park_asst.reminder.location", spot.toString());
        periods = new JSONArray().put(new JSONObject().put("startTime", now - 600_000L).put("endTime", now + 7_200_000L));
        Launcher.Shown shown = deliver(new SmallMiteTroWidgetProvider(), "parking", "parking.park_record.park_record", slots);
        assertShows(shown, "Level B2, lot 17");
    }

    @Test
    public void medicineShowsTwoDosesFromItsStoredReminder() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppWidgetManager manager = AppWidgetManager.getInstance(app);
        int id = shadowOf(manager).createWidget(SmallMedicineWidgetProvider.class, android.R.layout.simple_list_item_1);
        long day = 1_767_225_600_000L;
        long time = System.currentTimeMillis() + 3_600_000L;
        // The reminder as the card stored it when the engine delivered it.
        onWorker(() -> AppDatabase.Companion.getInstance().medicineWidgetDao().insert(new MedicineWidgetData(day, time,
                java.util.Arrays.asList(new MedicineItem(1, "Aspirin", "1", "tablet", 0),
                        new MedicineItem(2, "Vitamin C", "2", "tablet", 0)), "medicine-1")));
        // The sheet's update broadcast, which the card's own receiver handles.
        new SmallMedicineWidgetProvider().onReceive(app, new Intent("com.miui.personalassistant.action.UPDATA_MEDICINE")
                .putExtra("appWidgetId", id).putExtra("medicine_day", day).putExtra("medicine_time", time));
        Launcher.Shown shown = null;
        for (int i = 0; i < 50 && (shown == null || !shown.texts.contains("Aspirin")); i++) {
            Thread.sleep(100);
            shadowOf(android.os.Looper.getMainLooper()).idle();
            shown = Launcher.show(shadowOf(manager).getViewFor(id), "SmallMedicineWidgetProvider");
        }
        assertShows(shown, "Aspirin", "×1", "Vitamin C", "×2");
    }

    private static JSONObject event(long id, String title, long start) throws Exception {
        return new JSONObject().put("instanceID", id).put("calID", 1).put("eventID", id).put("title", title)
                .put("startTime", start).put("endTime", start + 1_800_000L)
                .put("accountName", "account_name_local").put("accountType", "LOCAL");
    }

    /** The engine's intention provider: answers one method with the data it holds. */
    private static final class EngineProvider extends ContentProvider {
        private final String method;
        private final String data;

        EngineProvider(String method, String data) {
            this.method = method;
            this.data = data;
        }

        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            Bundle result = new Bundle();
            if (this.method.equals(method)) {
                result.putString("data", data);
            }
            return result;
        }

        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }
}
