package com.miui.personalassistant.service.zalneza;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;

import com.miui.personalassistant.Launcher;
import com.miui.personalassistant.R;
import com.miui.personalassistant.service.zalneza.common.ui.BaseWidgetProvider;
import com.miui.personalassistant.service.zalneza.food.widget.SmallFoodWidgetProvider;
import com.miui.personalassistant.service.zalneza.common.db.AppDatabase;
import com.miui.personalassistant.service.zalneza.medicine.entity.MedicineItem;
import com.miui.personalassistant.service.zalneza.medicine.entity.MedicineWidgetData;
import com.miui.personalassistant.service.zalneza.medicine.widget.SmallMedicineWidgetProvider;
import com.miui.personalassistant.service.zalneza.medicine.page.MedicineDialogActivity;
import com.miui.personalassistant.service.zalneza.medicine.page.MedicineSheetDialog;
import com.miui.personalassistant.service.zalneza.park_asst.widget.SmallMiteTroWidgetProvider;
import com.miui.personalassistant.service.zalneza.restrict_driving.widget.SmallRestrictDrivingWidgetProvider;
import com.miui.personalassistant.service.zalneza.scan.widget.SmallScanWidgetProvider;
import com.miui.personalassistant.service.zalneza.attendance.widget.SmallAttendanceWidgetProvider;
import com.miui.personalassistant.service.zalneza.countdown.widget.SmallCountDownWidgetProvider;
import com.miui.personalassistant.service.zalneza.flag.widget.SmallFlagWidgetProvider;
import com.miui.personalassistant.service.zalneza.metro_code.widget.SmallMetroCodeWidgetProvider;
import com.miui.personalassistant.service.zalneza.metro_code.page.MetroCodeSoftwareSelectActivity;
import com.miui.personalassistant.service.zalneza.schedule.widget.SmallScheduleWidgetProvider;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;

/**
 * Each suggestion card gets its intention the way the AI engine's update broadcast hands it to the
 * frame (miuiDeliveryIntentExtraOption with the card as target, its topic and slots) and draws the
 * data on its widget (a medicine reminder through the card's own update broadcast).
 */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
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

    /** The AI engine's intention provider: answers each method with its data (a JSON text). */
    public static final class Engine extends android.content.ContentProvider {
        final java.util.Map<String, String> answers = new java.util.HashMap<>();
        /** Each call's method with the permissions it names (the app's permission requests). */
        final java.util.List<String> calls = new java.util.concurrent.CopyOnWriteArrayList<>();

        static Engine install() {
            android.content.pm.ProviderInfo info = new android.content.pm.ProviderInfo();
            info.authority = "com.xiaomi.zalneza.intention.AssistantContentProvider";
            return org.robolectric.Robolectric.buildContentProvider(Engine.class).create(info).get();
        }

        @Override
        public android.os.Bundle call(String method, String arg, android.os.Bundle extras) {
            calls.add(method + " " + (extras == null ? null : extras.getStringArrayList("key_param_permission")));
            android.os.Bundle result = new android.os.Bundle();
            result.putInt("code", 0);
            result.putString("data", answers.get(method));
            return result;
        }

        @Override public boolean onCreate() { return true; }
        @Override public android.database.Cursor query(android.net.Uri u, String[] p, String s, String[] a, String o) { return null; }
        @Override public String getType(android.net.Uri uri) { return null; }
        @Override public android.net.Uri insert(android.net.Uri uri, android.content.ContentValues values) { return null; }
        @Override public int delete(android.net.Uri uri, String s, String[] a) { return 0; }
        @Override public int update(android.net.Uri uri, android.content.ContentValues v, String s, String[] a) { return 0; }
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
                        .put("carName", "Family").put("isNewEnergy", false).put("plateNumber", "A12349")).toString())
                .put("restricted_last_number_today", "9,4");
        Launcher.Shown shown = deliver(new SmallRestrictDrivingWidgetProvider(), "travel",
                "restrictions.check_restrictions_information.today_restrict_driving", slots);
        assertShows(shown, "4", "9");
        assertTrue(shown.texts.toString(), shown.texts.stream().anyMatch(t -> t.startsWith("Beijing")));
        // The title names the plate's car.
        assertTrue(shown.texts.toString(), shown.texts.stream().anyMatch(t -> t.startsWith("Family")));
    }

    @Test
    public void restrictDrivingWithoutCarsShowsTodaysTailNumbers() throws Exception {
        JSONObject slots = new JSONObject().put("time", "today").put("city", "Beijing")
                .put("restricted_last_number_today", "9,4");
        Launcher.Shown shown = deliver(new SmallRestrictDrivingWidgetProvider(), "travel",
                "restrictions.check_restrictions_information.today_restrict_driving", slots);
        assertShows(shown, "4", "9");
        assertTrue(shown.texts.toString(), shown.texts.stream().anyMatch(t -> t.startsWith("Beijing")));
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

    // The reminder cards: countdown and schedule read the engine's provider, the others their slots.

    @Test
    public void countdownShowsTheUsersCountdownsFromTheEngine() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        android.content.pm.ProviderInfo engine = new android.content.pm.ProviderInfo();
        engine.authority = "com.xiaomi.zalneza.intention.AssistantContentProvider";
        org.robolectric.Robolectric.buildContentProvider(com.xiaomi.zalneza.intention.AssistantContentProvider.class).create(engine);
        Launcher.Shown shown = deliver(new SmallCountDownWidgetProvider(), "countdowndays",
                "countdowndays.countdown_reminder.countdown_reminder", new JSONObject());
        // data/zalneza/countdowns.json: two yearly days; each shows the days from today to its next date, and that date.
        java.time.LocalDate today = java.time.LocalDate.now();
        java.text.SimpleDateFormat monthDay = new java.text.SimpleDateFormat(app.getString(R.string.pa_comm_time_month_day));
        for (java.time.MonthDay day : new java.time.MonthDay[] {java.time.MonthDay.of(7, 15), java.time.MonthDay.of(1, 1)}) {
            java.time.LocalDate next = day.atYear(today.getYear()).isBefore(today) ? day.atYear(today.getYear() + 1) : day.atYear(today.getYear());
            long days = java.time.temporal.ChronoUnit.DAYS.between(today, next);
            String date = monthDay.format(new java.util.Date(next.atStartOfDay(java.time.ZoneOffset.UTC).toInstant().toEpochMilli()));
            assertShows(shown, days == 0 ? date : days + app.getString(R.string.pa_widget_countdown_after_day) + "|" + date);
        }
        assertShows(shown, "Summer holiday", "New Year");
    }

    @Test
    public void scheduleShowsTwoCalendarEventsAndTheDoneStateWithoutAny() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        long now = System.currentTimeMillis();
        Engine engine = Engine.install();
        engine.answers.put("getCalendarEvent", new JSONArray()
                .put(event(1, "Dentist", now + 7_200_000L))
                .put(event(2, "Team dinner", now + 10_800_000L)).toString());
        JSONObject slots = new JSONObject().put("title", "Today");
        Launcher.Shown shown = deliver(new SmallScheduleWidgetProvider(), "schedule", "schedule.schedule_remind.schedule_remind", slots);
        assertShows(shown, "Today", "Dentist", "Team dinner");

        engine.answers.put("getCalendarEvent", "[]");
        shown = deliver(new SmallScheduleWidgetProvider(), "schedule", "schedule.schedule_remind.schedule_remind", slots);
        assertShows(shown, app.getString(R.string.pa_widget_schedule_remind_item_finish));
    }

    private static JSONObject event(long id, String title, long start) throws Exception {
        return new JSONObject().put("calID", 1).put("eventID", id).put("title", title).put("startTime", start)
                .put("endTime", start + 3_600_000L).put("accountName", "account_name_local").put("accountType", "LOCAL");
    }

    @Test
    public void flagShowsTheSetFlags() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        JSONObject slots = new JSONObject().put("set_flag_info", new JSONArray()
                .put(new JSONObject().put("id", "1").put("title", "Run 5 km").put("daysBefore", 14).put("daysAfter", 16))
                .put(new JSONObject().put("id", "2").put("title", "Read a book").put("isNew", true)).toString());
        Launcher.Shown shown = deliver(new SmallFlagWidgetProvider(), "flag", "flag.set_flag.flag_reminder", slots);
        assertShows(shown, "Run 5 km", "Read a book", app.getString(R.string.pa_widget_flag_tip), "It's been 2 weeks");
    }

    @Test
    public void attendanceShowsTheClockInReminderNearTheCompany() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        JSONObject slots = new JSONObject()
                .put("attendanceInfo", new JSONObject().put("id", "w-1").put("time", 86_340).put("name", "Office").toString())
                .put("workApp", new JSONObject().put("name", "DingTalk").put("pkg", "com.alibaba.android.rimet").toString())
                .put("hasCompanyAddress", "true").put("predictNearCompany", "IN");
        Launcher.Shown shown = deliver(new SmallAttendanceWidgetProvider(), "attendance",
                "attendance.to_work_attendance_reminder.to_work_attendance_reminder", slots);
        assertShows(shown, app.getString(R.string.pa_widget_attendance_arrive_near_company));
    }

    @Test
    public void attendanceCheckInReachesTheServerAndTheCardShowsItDone() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        signInToTheVoiceService(app);
        int records = localserver.LocalServer.shared().records("zalneza/attendance_record").size();
        JSONObject slots = new JSONObject()
                .put("attendanceInfo", new JSONObject().put("id", "w-2").put("time", 86_340).put("name", "Office").toString())
                .put("workApp", new JSONObject().put("name", "DingTalk").put("pkg", "com.alibaba.android.rimet").toString());
        Launcher.Shown shown = deliver(new SmallAttendanceWidgetProvider(), "attendance",
                "attendance.to_work_attendance_reminder.to_work_attendance_reminder", slots);
        // The user taps the card's check-in.
        shown.view.findViewById(R.id.ivAttendance).performClick();
        String done = app.getString(R.string.pa_widget_attendance_to_work_check_in_complete);
        for (int i = 0; i < 100 && !shown.texts.contains(done); i++) {
            Thread.sleep(100);
            shadowOf(android.os.Looper.getMainLooper()).idle();
            shown = Launcher.show(shown.view, "SmallAttendanceWidgetProvider-checked-in");
        }
        assertShows(shown, done);
        java.util.List<com.google.gson.JsonElement> checkIns = localserver.LocalServer.shared().records("zalneza/attendance_record");
        org.junit.Assert.assertEquals(records + 1, checkIns.size());
        org.junit.Assert.assertEquals("{\"id\":\"w-2\",\"workAttendanceType\":\"working\",\"userId\":\"10001\"}",
                checkIns.get(records).toString());
    }

    @Test
    public void metroCodeShowsTheStationAndItsLines() throws Exception {
        JSONObject slots = new JSONObject().put("location_name", "People's Square").put("city_name", "Shanghai")
                .put("package_name", "com.example.metro").put("line_info", new JSONObject().put("Line 1", "#E4002B").put("Line 8", "#009EDB").toString());
        Launcher.Shown shown = deliver(new SmallMetroCodeWidgetProvider(), "metro_qr_code",
                "metro_qr_code.metro_qr_code.open_metro_code", slots);
        assertShows(shown, "People's Square", "Line 1", "Line 8");
    }

    @Test
    public void medicineSheetMarksADoseTakenAndTheCardFollows() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        signInToTheVoiceService(app);
        AppWidgetManager manager = AppWidgetManager.getInstance(app);
        int id = shadowOf(manager).createWidget(SmallMedicineWidgetProvider.class, android.R.layout.simple_list_item_1);
        long day = 1_767_225_600_000L;
        long time = System.currentTimeMillis() + 3_600_000L;
        java.util.ArrayList<MedicineItem> items = new java.util.ArrayList<>(java.util.Arrays.asList(
                new MedicineItem(1, "Aspirin", "1", "tablet", 0), new MedicineItem(2, "Vitamin C", "2", "tablet", 0)));
        onWorker(() -> AppDatabase.Companion.getInstance().medicineWidgetDao().insert(new MedicineWidgetData(day, time, items, "medicine-1")));
        // The card's tap opens the sheet with the reminder's doses.
        Intent open = new Intent(app, MedicineDialogActivity.class).putExtra("appWidgetId", id)
                .putExtra("medicine_day", day).putExtra("medicine_time", time).putExtra("data", items);
        MedicineDialogActivity page = org.robolectric.Robolectric.buildActivity(MedicineDialogActivity.class, open).setup().get();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        MedicineSheetDialog sheet = (MedicineSheetDialog) page.getSupportFragmentManager().findFragmentByTag("MedicineSheetDialog");
        sheet.getItemViews().get(0).getDoneText().performClick();

        String updated = app.getString(R.string.pa_widget_medicine_record_updated);
        Launcher.Shown shown = null;
        for (int i = 0; i < 100 && (shown == null || !shown.texts.contains(updated)); i++) {
            Thread.sleep(100);
            shadowOf(android.os.Looper.getMainLooper()).idle();
            shown = Launcher.show(shadowOf(manager).getViewFor(id), "SmallMedicineWidgetProvider-taken");
        }
        assertShows(shown, updated, "Aspirin", "Vitamin C");
        assertTrue(localserver.LocalServer.shared().records("zalneza/drug_record").toString().contains("\"status\":\"1\""));
    }

    @Test
    public void metroCodeAppChosenOnItsPageOpensFromTheCard() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String metroApp = "com.app.shanghai.metro";
        android.content.ComponentName main = new android.content.ComponentName(metroApp, metroApp + ".Main");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
        android.content.IntentFilter launcher = new android.content.IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, launcher);

        // The page lists the smart choice, then the transit apps on the phone; the user picks one.
        MetroCodeSoftwareSelectActivity page = org.robolectric.Robolectric.buildActivity(MetroCodeSoftwareSelectActivity.class).setup().get();
        android.view.ViewGroup local = page.findViewById(R.id.localApp);
        local.measure(1080, 1920);
        local.layout(0, 0, 1080, 1920);
        local.getChildAt(1).findViewById(R.id.radio).performClick();
        for (int i = 0; i < 50 && !metroApp.equals(com.miui.personalassistant.utils.PreferenceUtils.preferences.getString("key_often_metro_app", "")); i++) {
            Thread.sleep(100);
        }

        // The engine's card, then its tap, which opens the chosen app.
        deliver(new SmallMetroCodeWidgetProvider(), "metro_qr_code", "metro_qr_code.metro_qr_code.open_metro_code",
                new JSONObject().put("location_name", "People's Square").put("package_name", "com.example.metro"));
        new SmallMetroCodeWidgetProvider().onReceive(app, new Intent().putExtra("request_code", 6100).putExtra("appWidgetId", 1));
        Intent opened = shadowOf(app).getNextStartedActivity();
        org.junit.Assert.assertEquals(main, opened.getComponent());
    }

    /**
     * The stand-in server, and a signed-in user whose voice-service token the app holds (its calls
     * carry it; without an account the app asks the voice SDK's native engine, which the JVM lacks).
     */
    static void signInToTheVoiceService(Application app) throws Exception {
        Launcher.useLocalServer(app);
        shadowOf(android.accounts.AccountManager.get(app)).addAccount(new android.accounts.Account("10001", "com.xiaomi"));
        prefs.DataStoreWriter.putString("zalneza_auth_token", new JSONObject().put("userId", "10001").put("access_token", "token-1")
                .put("expires_in", 2_592_000).put("requestTime", System.currentTimeMillis()).toString());
    }

    @Test
    public void anniversaryShowsTheDaysFromTheCardService() throws Exception {
        signInToTheVoiceService(RuntimeEnvironment.getApplication());
        if (java.security.Security.getProvider("AndroidKeyStore") == null) {
            java.security.Security.addProvider(new PhoneKeyStore());
        }
        Launcher.Shown shown = deliver(new com.miui.personalassistant.service.zalneza.anniversary.widget.SmallAnniversaryWidgetProvider(),
                "anniversary", "anniversary.anniversary_reminder.anniversary_reminder", new JSONObject());
        assertShows(shown, "Mum's birthday", "First date");
        // Each shows the days from today (the service's day, China time) to its next date, and that date.
        java.time.LocalDate today = java.time.LocalDate.now(java.time.ZoneId.of("Asia/Shanghai"));
        String afterDay = RuntimeEnvironment.getApplication().getString(R.string.pa_widget_anniversary_after_day);
        java.text.SimpleDateFormat monthDay = new java.text.SimpleDateFormat(
                RuntimeEnvironment.getApplication().getString(R.string.pa_comm_time_month_day));
        for (java.time.MonthDay began : new java.time.MonthDay[] {java.time.MonthDay.of(3, 12), java.time.MonthDay.of(4, 17)}) {
            java.time.LocalDate next = began.atYear(today.getYear());
            if (next.isBefore(today)) {
                next = next.plusYears(1);
            }
            java.util.Date shownDate = java.util.Date.from(next.atStartOfDay(java.time.ZoneId.systemDefault()).toInstant());
            assertShows(shown, java.time.temporal.ChronoUnit.DAYS.between(today, next) + afterDay + "|" + monthDay.format(shownDate));
        }
    }

    @Test
    public void anniversaryShowsTheDaysToTheUsersOwnBirthday() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        com.miui.personalassistant.service.aireco.anniversary.entity.AnniversaryInfo birthday =
                new com.miui.personalassistant.service.aireco.anniversary.entity.AnniversaryInfo();
        birthday.setName("Alex");
        birthday.setCountdown(5);
        birthday.setDate("20260320");
        com.miui.personalassistant.service.aireco.anniversary.entity.AnniversaryWidgetData data =
                new com.miui.personalassistant.service.aireco.anniversary.entity.AnniversaryWidgetData();
        data.setAnniversaryType(com.miui.personalassistant.service.aireco.anniversary.comm.AnniversaryType.BIRTHDAY_ME);
        data.getAnniversaryList().add(birthday);
        com.miui.personalassistant.service.aireco.anniversary.widget.AnniversaryRemoteView card =
                new com.miui.personalassistant.service.aireco.anniversary.widget.AnniversaryRemoteView(app, "anniversary-1");
        card.showAnniversaryData(data);
        Launcher.Shown shown = Launcher.show(card.apply(app, new android.widget.FrameLayout(app)), "AnniversaryRemoteView-own-birthday");
        assertShows(shown, "Alex's birthday", "5");
    }

    @Test
    public void privacyUpdateShowsTheEnginesTitleAndSubtitle() throws Exception {
        JSONObject slots = new JSONObject().put("title", "Privacy policy updated").put("subtitle", "Tap to read what changed");
        Launcher.Shown shown = deliver(new com.miui.personalassistant.service.zalneza.privacy.widget.SmallPrivacyUpdateWidgetProvider(),
                "privacy", "privacy.privacy_update.privacy_update", slots);
        assertShows(shown, "Privacy policy updated", "Tap to read what changed");
    }

    @Test
    public void beginnerGuideShowsItsUpgradeTitle() throws Exception {
        Launcher.Shown shown = deliver(new com.miui.personalassistant.service.zalneza.beginner.widget.SmallBeginnerGuiderWidgetProvider(),
                "beginner", "beginner.beginner_guide.beginner_guide", new JSONObject());
        assertShows(shown, RuntimeEnvironment.getApplication().getString(R.string.pa_widget_guide_upgrade_title));
    }

    // The cards whose data the card service sends (weather, solar terms, smart home): a delivered
    // topic without a card there leaves the view as it was and tells the delivery provider the card is done.

    private static void useTheCardService() throws Exception {
        signInToTheVoiceService(RuntimeEnvironment.getApplication());
        if (java.security.Security.getProvider("AndroidKeyStore") == null) {
            java.security.Security.addProvider(new PhoneKeyStore());
        }
    }

    private static void assertCompleted(String topic) {
        assertTrue(org.robolectric.shadows.ShadowLog.getLogsForTag("ServiceDeliverSystemProvider").stream()
                .anyMatch(log -> log.msg.equals("completed card: " + topic + "-1")));
    }

    @Test
    public void weatherShowsTodaysReadingFromTheCardService() throws Exception {
        useTheCardService();
        Launcher.Shown shown = deliver(new com.miui.personalassistant.service.zalneza.weather.widget.SmallWeatherWidgetProvider(),
                "weather", "weather.view_today_usual_weather.today_usual_weather_reminder", new JSONObject());
        assertShows(shown, "Hangzhou", "12°", "Light rain", "8°~14°");

        String tomorrow = "weather.view_tomorrow_weather.tomorrow_weather_reminder";
        shown = deliver(new com.miui.personalassistant.service.zalneza.weather.widget.SmallWeatherWidgetProvider(),
                "weather", tomorrow, new JSONObject());
        assertTrue(shown.texts.toString(), !shown.texts.contains("Hangzhou"));
        assertCompleted(tomorrow);
    }

    @Test
    public void solarTermsShowsTodaysTermFromTheCardService() throws Exception {
        useTheCardService();
        Launcher.Shown shown = deliver(new com.miui.personalassistant.service.zalneza.solar_terms.widget.SmallSolarTermsWidgetProvider(),
                "festival_solar_terms", "festival_solar_terms.view_festival_solar_terms.solar_terms_today_reminder", new JSONObject());
        // The term in force today (China time): it began within the last 16 days, on the date its
        // subtitle names, and is the first of its month's two terms when that date is before the 13th.
        java.time.LocalDate today = java.time.LocalDate.now(java.time.ZoneId.of("Asia/Shanghai"));
        java.util.List<String> texts = shown.texts;
        java.util.regex.Matcher began = texts.stream().map(java.util.regex.Pattern.compile("(\\d+)月(\\d+)日")::matcher)
                .filter(java.util.regex.Matcher::matches).findFirst().orElseThrow(() -> new AssertionError(texts));
        int month = Integer.parseInt(began.group(1));
        int day = Integer.parseInt(began.group(2));
        java.time.LocalDate start = java.time.LocalDate.of(today.getYear() - (month > today.getMonthValue() ? 1 : 0), month, day);
        long days = java.time.temporal.ChronoUnit.DAYS.between(start, today);
        assertTrue(start + " to " + today, days >= 0 && days <= 16);
        assertShows(shown, ("小寒 大寒 立春 雨水 惊蛰 春分 清明 谷雨 立夏 小满 芒种 夏至 小暑 大暑 立秋 处暑 白露 秋分 寒露 霜降 "
                + "立冬 小雪 大雪 冬至").split(" ")[2 * (month - 1) + (day < 13 ? 0 : 1)]);
    }

    @Test
    public void festivalShowsTodaysOrTheNextFestivalFromTheCardService() throws Exception {
        useTheCardService();
        Launcher.Shown shown = deliver(new com.miui.personalassistant.service.zalneza.solar_terms.widget.SmallSolarTermsWidgetProvider(),
                "festival_solar_terms", "festival_solar_terms.view_festival_solar_terms.festival_today_reminder", new JSONObject());
        // data/zalneza/cards.json's festivals: the one of today (China time) or the next, with its day.
        java.time.LocalDate today = java.time.LocalDate.now(java.time.ZoneId.of("Asia/Shanghai"));
        String[] festivals = "0101 元旦 0308 妇女节 0312 植树节 0501 劳动节 0504 青年节 0601 儿童节 0701 建党节 0801 建军节 0910 教师节 1001 国庆节 1225 圣诞节".split(" ");
        java.time.LocalDate next = null;
        String name = null;
        for (int i = 0; i < festivals.length; i += 2) {
            java.time.LocalDate day = java.time.MonthDay.parse("--" + festivals[i].substring(0, 2) + "-" + festivals[i].substring(2)).atYear(today.getYear());
            day = day.isBefore(today) ? day.plusYears(1) : day;
            if (next == null || day.isBefore(next)) {
                next = day;
                name = festivals[i + 1];
            }
        }
        assertShows(shown, name, next.getMonthValue() + "月" + next.getDayOfMonth() + "日");
    }

    @Test
    public void smartHomeShowsTheDevicesSwitchFromTheCardService() throws Exception {
        useTheCardService();
        Engine.install();
        Launcher.Shown shown = deliver(new com.miui.personalassistant.service.zalneza.iot.widget.SmallIotWidgetProvider(),
                "smart_home", "smart_home.device_control.device_control", new JSONObject());
        assertShows(shown, "Living room lamp", "Bedroom AC on");

        String scene = "smart_home.scene_control.scene_control";
        shown = deliver(new com.miui.personalassistant.service.zalneza.iot.widget.SmallIotWidgetProvider(),
                "smart_home", scene, new JSONObject());
        assertTrue(shown.texts.toString(), !shown.texts.contains("Living room lamp"));
        assertCompleted(scene);
    }

    @Test
    public void smartHomeSwitchRunsItsActionAndTheCardTurnsOver() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        useTheCardService();
        Engine.install();
        android.content.pm.PackageInfo home = new android.content.pm.PackageInfo();
        home.packageName = "com.xiaomi.smarthome";
        home.applicationInfo = new android.content.pm.ApplicationInfo();
        home.applicationInfo.packageName = home.packageName;
        shadowOf(app.getPackageManager()).installPackage(home);
        String topic = "smart_home.device_control.device_control";
        deliver(new com.miui.personalassistant.service.zalneza.iot.widget.SmallIotWidgetProvider(), "smart_home", topic, new JSONObject());
        AppWidgetManager manager = AppWidgetManager.getInstance(app);
        int id = manager.getAppWidgetIds(new android.content.ComponentName(app,
                com.miui.personalassistant.service.zalneza.iot.widget.SmallIotWidgetProvider.class))[0];
        int actions = localserver.LocalServer.shared().records("zalneza/iot_action").size();
        // The lamp's switch: the smart-home host runs its button ("false": off), the card shows the success texts.
        new com.miui.personalassistant.service.zalneza.iot.widget.SmallIotWidgetProvider().onReceive(app, new Intent()
                .putExtra("request_code", 7001).putExtra("appWidgetId", id).putExtra("instance_id", topic + "-1"));
        Launcher.Shown shown = null;
        for (int i = 0; i < 50 && (shown == null || !shown.texts.contains("Lamp off")); i++) {
            Thread.sleep(100);
            shadowOf(android.os.Looper.getMainLooper()).idle();
            shown = Launcher.show(shadowOf(manager).getViewFor(id), "SmallIotWidgetProvider-switched");
        }
        assertShows(shown, "Lamp off", "Bedroom AC on");
        java.util.List<com.google.gson.JsonElement> done = localserver.LocalServer.shared().records("zalneza/iot_action");
        org.junit.Assert.assertEquals(actions + 1, done.size());
        org.junit.Assert.assertEquals("false", done.get(actions).getAsJsonObject().get("button_id").getAsString());
    }

    @Test
    public void restrictDrivingGuideOffersToAddACar() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Launcher.Shown shown = deliver(new SmallRestrictDrivingWidgetProvider(), "travel",
                "restrictions.restriction_education.restrict_driving_guide", new JSONObject());
        org.junit.Assert.assertNotNull(shown.view.findViewById(R.id.iv_widget_restrict_add));
        assertShows(shown, app.getString(R.string.pa_widget_restrict_driving_edu_title));
        // Its add button (3020) opens the car page of the cards' web.
        new SmallRestrictDrivingWidgetProvider().onReceive(app, new Intent().putExtra("request_code", 3020).putExtra("appWidgetId", 1));
        Intent opened = null;
        for (int i = 0; i < 50 && opened == null; i++) {
            Thread.sleep(100);
            shadowOf(android.os.Looper.getMainLooper()).idle();
            opened = shadowOf(app).getNextStartedActivity();
        }
        assertTrue(String.valueOf(opened), opened.getDataString().endsWith("/h5/ai-user-info-fe/#/travel/car"));
    }

    // Gaps on the cards' paths: first deliveries through the card service, the education (no data)
    // states, the parking photo and the smart-home app's install route.

    @Test
    public void medicineFromTheCardServiceShowsTwoMedicinesWithTheirTime() throws Exception {
        useTheCardService();
        Launcher.Shown shown = deliver(new SmallMedicineWidgetProvider(), "health",
                "health.medicine_remind.take_medicine_reminder", new JSONObject());
        String time = new java.text.SimpleDateFormat("HH:mm").format(new java.util.Date(1_767_258_000_000L));
        assertShows(shown, time + RuntimeEnvironment.getApplication().getString(R.string.pa_widget_medicine_has_expired),
                "Metformin", "×1", "Fish oil", "×2");
    }

    @Test
    public void travelShowsTheCommuteAndItsTapOffersTheMapApp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        useTheCardService();
        Launcher.Shown shown = deliver(new com.miui.personalassistant.service.zalneza.travel.widget.SmallTravelWidgetProvider(),
                "commuting", "commuting.commute_reminder.go_home_reminder",
                new JSONObject().put("packageName", "com.autonavi.minimap"));
        assertShows(shown, "回家", "路上25分钟", "Slow near the bridge", "18:30", "25 min", "32 min",
                app.getString(R.string.pa_widget_travel_current));

        // The tap reads the card it saved; the map app is not installed, so its install page opens.
        new com.miui.personalassistant.service.zalneza.travel.widget.SmallTravelWidgetProvider().onReceive(app,
                new Intent().putExtra("request_code", 3021).putExtra("appWidgetId", 1));
        Intent opened = shadowOf(app).getNextStartedActivity();
        org.junit.Assert.assertEquals("com.autonavi.minimap", opened.getStringExtra("package_name"));
    }

    @Test
    public void foodGuideShowsWithoutFoods() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Launcher.Shown shown = deliver(new SmallFoodWidgetProvider(), "life_service",
                "life_service.food_expiration_education.food_reminder_education", new JSONObject());
        assertShows(shown, app.getString(R.string.pa_widget_food_education_title),
                app.getString(R.string.pa_widget_food_education_subtitle));
    }

    @Test
    public void parkAssistShowsThePhotoTakenAfterParking() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppWidgetManager manager = AppWidgetManager.getInstance(app);
        long now = System.currentTimeMillis();
        JSONObject spot = new JSONObject().put("timestamp", now - 120_000L).put("latitude", 31.23).put("longitude", 121.47)
                .put("address", new JSONObject().put("city", "Shanghai").put("description", "Level B1, lot 4"));
        periods = new JSONArray().put(new JSONObject().put("startTime", now - 120_000L).put("endTime", now + 7_200_000L));
        deliver(new SmallMiteTroWidgetProvider(), "parking", "parking.park_record.park_record", new JSONObject()
                .put("park_asst.reminder.card_id", "park-2").put("park_asst.reminder.location", spot.toString()));
        int id = manager.getAppWidgetIds(new android.content.ComponentName(app, SmallMiteTroWidgetProvider.class))[0];
        // The card's photo button opens the camera; with parking on, the system reports the camera coming to the front.
        new SmallMiteTroWidgetProvider().onReceive(app, new Intent().putExtra("request_code", 5021).putExtra("appWidgetId", id));
        String photo = app.getString(R.string.pa_widget_park_asst_go_to_photo);
        Launcher.Shown shown = null;
        for (int i = 0; i < 50 && (shown == null || !shown.texts.contains(photo)); i++) {
            android.app.ActivityObserverHost.activityResumed(new Intent().setComponent(
                    new android.content.ComponentName("com.android.camera", "com.android.camera.Camera")));
            Thread.sleep(100);
            shadowOf(android.os.Looper.getMainLooper()).idle();
            shown = Launcher.show(shadowOf(manager).getViewFor(id), "SmallMiteTroWidgetProvider-photo");
        }
        assertShows(shown, photo, "Level B1, lot 4");
    }

    @Test
    public void parkAssistGetOffCardListsTheCalendarsGetOffReminders() throws Exception {
        long now = System.currentTimeMillis();
        Engine.install().answers.put("getCalendarEvent", new JSONArray()
                .put(event(1, "带伞下车", now + 600_000L)).put(event(2, "拿快递下车", now + 900_000L)).toString());
        Launcher.Shown shown = deliver(new SmallMiteTroWidgetProvider(), "parking",
                "parking.off_car_reminder.off_car_schedule_reminder", new JSONObject().put("park_asst.get_off.at_home", "1"));
        assertShows(shown, RuntimeEnvironment.getApplication().getString(R.string.pa_widget_park_asst_get_off_at_home), "带伞、拿快递");
    }

    @Test
    public void smartHomeButtonWithoutItsPageRoutesToTheInstallPage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        useTheCardService();
        Engine.install();
        android.content.pm.PackageInfo home = new android.content.pm.PackageInfo();
        home.packageName = "com.xiaomi.smarthome";
        home.applicationInfo = new android.content.pm.ApplicationInfo();
        home.applicationInfo.packageName = home.packageName;
        shadowOf(app.getPackageManager()).installPackage(home);
        String topic = "smart_home.device_recommend.device_recommend";
        deliver(new com.miui.personalassistant.service.zalneza.iot.widget.SmallIotWidgetProvider(), "smart_home", topic, new JSONObject());
        // The card's button (its codes run 7001..7050): the app is there but not the page it names.
        new com.miui.personalassistant.service.zalneza.iot.widget.SmallIotWidgetProvider().onReceive(app, new Intent()
                .putExtra("request_code", 7001).putExtra("appWidgetId", 1).putExtra("instance_id", topic + "-1"));
        Intent route = null;
        for (int i = 0; i < 50 && route == null; i++) {
            Thread.sleep(100);
            route = shadowOf(app).getNextStartedActivity();
        }
        org.junit.Assert.assertEquals(com.miui.personalassistant.service.zalneza.common.ui.RouterActivity.class.getName(),
                route.getComponent().getClassName());
        org.robolectric.Robolectric.buildActivity(com.miui.personalassistant.service.zalneza.common.ui.RouterActivity.class, route).setup();
        Intent install = shadowOf(app).getNextStartedActivity();
        org.junit.Assert.assertEquals("com.xiaomi.smarthome", install.getStringExtra("package_name"));
    }

    // The cards no case ran yet: boarding, the particular schedule, the medicine prompt; the pages
    // their taps open (install dialog, web page), the feature page with its home-key receiver, the dev page.

    @Test
    public void boardingShowsTodaysGetInRemindersFromTheCalendar() throws Exception {
        long now = System.currentTimeMillis();
        Engine.install().answers.put("getCalendarEvent", new JSONArray()
                .put(event(1, "上车带伞", now + 600_000L)).put(event(2, "Dentist", now + 900_000L)).toString());
        Launcher.Shown shown = deliver(new com.miui.personalassistant.service.zalneza.boarding.widget.SmallBoardingReminderWidgetProvider(),
                "boarding_reminder", "boarding_reminder.boarding_reminder.boarding_reminder", new JSONObject());
        assertShows(shown, RuntimeEnvironment.getApplication().getString(R.string.pa_widget_boarding_reminder_ready_to_go), "上车带伞");
        assertTrue(shown.texts.toString(), !shown.texts.contains("Dentist"));
    }

    @Test
    public void particularScheduleListsTheEventsUnderItsTitlePrefix() throws Exception {
        long now = System.currentTimeMillis();
        Engine.install().answers.put("getCalendarEvent", new JSONArray()
                .put(event(1, "带上钥匙", now + 600_000L)).put(event(2, "带上雨伞", now + 900_000L))
                .put(event(3, "Dentist", now + 1_200_000L)).toString());
        Launcher.Shown shown = deliver(new com.miui.personalassistant.service.zalneza.schedule.widget.SmallParticularScheduleWidgetProvider(),
                "schedule", "schedule.particular_schedule.particular_schedule_remind",
                new JSONObject().put("title", "出门前").put("startTitle", "带上").put("isWork", "true"));
        assertShows(shown, "出门前", RuntimeEnvironment.getApplication().getString(R.string.pa_widget_schedule_remember) + "钥匙、雨伞");
    }

    @Test
    public void medicinePromptShowsTheNewMedicineAndItsGuideOpensTheWebPage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        useTheCardService();
        com.miui.personalassistant.service.zalneza.medicine.widget.SmallMedicinePromptWidgetProvider prompt =
                new com.miui.personalassistant.service.zalneza.medicine.widget.SmallMedicinePromptWidgetProvider();
        Launcher.Shown shown = deliver(prompt, "health", "health.medicine_remind.new_medicine_feedback_reminder", new JSONObject());
        assertShows(shown, app.getString(R.string.pa_widget_medicine_remind_you), "Ibuprofen");

        // No medicine yet: the guide, whose add button opens the medicine page in the app's web page.
        shown = deliver(prompt, "health", "health.medicine_remind_education.medicine_education", new JSONObject());
        assertShows(shown, app.getString(R.string.pa_widget_medicine_education_title));
        // The page loads only https pages of the trusted hosts: the stand-in server on this machine is not one.
        com.miui.personalassistant.service.zalneza.web.AiWebActivity web = openGuidePage(prompt);
        assertTrue(web.isFinishing());
        // The setting names a stand-in at a host the page trusts: the card's page goes there and loads.
        String server = android.provider.Settings.Global.getString(app.getContentResolver(), "pa_local_server");
        android.provider.Settings.Global.putString(app.getContentResolver(), "pa_local_server", "https://h5.brand-assistant.example/");
        try {
            web = openGuidePage(prompt);
        } finally {
            android.provider.Settings.Global.putString(app.getContentResolver(), "pa_local_server", server);
        }
        org.junit.Assert.assertEquals("https://h5.brand-assistant.example/h5/ai-user-info-fe/#/mymedicine/edit",
                shadowOf(web.webView).getLastLoadedUrl());
    }

    @Test
    public void medicinePromptBodyTapOpensTheMedicinePage() throws Exception {
        Intent page = startedByTap(new com.miui.personalassistant.service.zalneza.medicine.widget.SmallMedicinePromptWidgetProvider(), 1301);
        assertTrue(page.getDataString(), page.getDataString().endsWith("/h5/ai-user-info-fe/#/mymedicine"));
        org.junit.Assert.assertEquals(com.miui.personalassistant.service.zalneza.web.AiWebActivity.class.getName(), page.getComponent().getClassName());
    }

    /** Sends the card the tap with {@code requestCode} and returns the page it starts. */
    private static Intent startedByTap(BaseWidgetProvider<?> card, int requestCode) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        card.onReceive(app, new Intent().putExtra("request_code", requestCode).putExtra("appWidgetId", 1));
        Intent page = null;
        for (int i = 0; i < 50 && page == null; i++) {
            Thread.sleep(100);
            page = shadowOf(app).getNextStartedActivity();
        }
        return page;
    }

    /** Taps the medicine guide's add button and opens the web page it starts. */
    private static com.miui.personalassistant.service.zalneza.web.AiWebActivity openGuidePage(BaseWidgetProvider<?> prompt) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        prompt.onReceive(app, new Intent().putExtra("request_code", 1302).putExtra("appWidgetId", 1));
        Intent page = null;
        for (int i = 0; i < 50 && page == null; i++) {
            Thread.sleep(100);
            page = shadowOf(app).getNextStartedActivity();
        }
        assertTrue(page.getDataString(), page.getDataString().endsWith("/h5/ai-user-info-fe/#/mymedicine/edit"));
        return org.robolectric.Robolectric.buildActivity(com.miui.personalassistant.service.zalneza.web.AiWebActivity.class, page).setup().get();
    }

    @Test
    public void travelPageAsksForCardsOnlyOnceTheCompanyIsKnown() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        android.content.pm.PackageInfo aicr = new android.content.pm.PackageInfo();
        aicr.packageName = "com.xiaomi.aicr";
        aicr.applicationInfo = new android.content.pm.ApplicationInfo();
        aicr.applicationInfo.packageName = aicr.packageName;
        shadowOf(app.getPackageManager()).installPackage(aicr);
        Engine engine = Engine.install();
        Intent open = new Intent(app, com.miui.personalassistant.service.zalneza.setting.ui.FeatureActivity.class)
                .putExtra("feature_type", "travel");
        com.miui.personalassistant.service.zalneza.setting.ui.FeatureActivity page =
                org.robolectric.Robolectric.buildActivity(com.miui.personalassistant.service.zalneza.setting.ui.FeatureActivity.class, open).setup().get();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        com.miui.personalassistant.service.zalneza.travel.page.TravelFragment travel = (com.miui.personalassistant.service.zalneza.travel.page.TravelFragment)
                page.getSupportFragmentManager().findFragmentById(R.id.feature_container_fl);
        // The user entered a home and a travel mode but no company; the prediction knows only the home.
        com.miui.personalassistant.service.zalneza.travel.entity.TravelInformation entered = new com.miui.personalassistant.service.zalneza.travel.entity.TravelInformation(
                null, null, java.util.Collections.singletonList(new com.miui.personalassistant.service.zalneza.travel.entity.AddressData(
                        true, "1 Main St", false, "City", "District", true, 1.0, 2.0, "Home", false)),
                new com.miui.personalassistant.service.zalneza.travel.entity.TripInformation(18, java.util.Collections.singletonList("car"), "u", 9));
        JSONObject predicted = new JSONObject().put("home", "1 Main St");
        travel.getTravelViewModel().getTravelInfo().setValue(new com.miui.personalassistant.service.zalneza.travel.entity.TravelInfoWrapper(entered,
                java.util.Collections.singletonMap("frequent_location_address_local_predicted",
                        new JSONObject().put("localPredictAddress", predicted.toString()).toString())));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        org.junit.Assert.assertFalse(engine.calls.toString(), engine.calls.stream().anyMatch(c -> c.startsWith("obtainCardInfo")));
        // Once the company is predicted too, the cards are asked for.
        predicted.put("company", "2 Work Rd");
        travel.getTravelViewModel().getTravelInfo().setValue(new com.miui.personalassistant.service.zalneza.travel.entity.TravelInfoWrapper(entered,
                java.util.Collections.singletonMap("frequent_location_address_local_predicted",
                        new JSONObject().put("localPredictAddress", predicted.toString()).toString())));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(engine.calls.toString(), engine.calls.stream().anyMatch(c -> c.startsWith("obtainCardInfo")));
    }

    @Test
    public void webPageComesBackAfterANewIntentWithoutAnAddress() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent open = new Intent(app, com.miui.personalassistant.service.zalneza.web.AiWebActivity.class)
                .setData(android.net.Uri.parse("https://h5.brand-assistant.example/h5/ai-user-info-fe/"));
        org.robolectric.android.controller.ActivityController<com.miui.personalassistant.service.zalneza.web.AiWebActivity> page =
                org.robolectric.Robolectric.buildActivity(com.miui.personalassistant.service.zalneza.web.AiWebActivity.class, open).setup();
        // The user leaves the page; an intent without an address brings it back, and it reloads what it shows.
        page.pause().stop().restart().start();
        page.newIntent(new Intent(app, com.miui.personalassistant.service.zalneza.web.AiWebActivity.class));
        page.resume();
        org.junit.Assert.assertEquals("javascript:window.location.reload(true)", shadowOf(page.get().webView).getLastLoadedUrl());
    }

    @Test
    public void webPageFollowsLinksOnlyToTheHostsItTrusts() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent open = new Intent(app, com.miui.personalassistant.service.zalneza.web.AiWebActivity.class)
                .setData(android.net.Uri.parse("https://h5.brand-assistant.example/h5/ai-user-info-fe/"));
        com.miui.personalassistant.service.zalneza.web.AiWebActivity page =
                org.robolectric.Robolectric.buildActivity(com.miui.personalassistant.service.zalneza.web.AiWebActivity.class, open).setup().get();
        android.webkit.WebViewClient client = shadowOf(page.webView).getWebViewClient();
        // A link on the page to another site stays out; one to a trusted host opens.
        assertTrue(client.shouldOverrideUrlLoading(page.webView, link("https://news.other.example/")));
        org.junit.Assert.assertFalse(client.shouldOverrideUrlLoading(page.webView, link("https://h5.brand-assistant.example/h5/other/")));
    }

    @Test
    public void webPageStaysShownWhenOnlyAnImageOnItFails() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent open = new Intent(app, com.miui.personalassistant.service.zalneza.web.AiWebActivity.class)
                .setData(android.net.Uri.parse("https://h5.brand-assistant.example/h5/ai-user-info-fe/")).putExtra("dayNightTheme", "auto");
        com.miui.personalassistant.service.zalneza.web.AiWebActivity page =
                org.robolectric.Robolectric.buildActivity(com.miui.personalassistant.service.zalneza.web.AiWebActivity.class, open).setup().get();
        android.webkit.WebResourceRequest image = (android.webkit.WebResourceRequest) java.lang.reflect.Proxy.newProxyInstance(
                SuggestionCardsJobTest.class.getClassLoader(), new Class<?>[]{android.webkit.WebResourceRequest.class},
                (proxy, method, args) -> "getUrl".equals(method.getName()) ? android.net.Uri.parse("https://img.other.example/a.png")
                        : "isForMainFrame".equals(method.getName()) ? Boolean.FALSE : null);
        shadowOf(page.webView).getWebViewClient().onReceivedError(page.webView, image, new android.webkit.WebResourceError() {
            @Override public int getErrorCode() { return android.webkit.WebViewClient.ERROR_HOST_LOOKUP; }
            @Override public CharSequence getDescription() { return "net::ERR_NAME_NOT_RESOLVED"; }
        });
        org.junit.Assert.assertFalse(page.loadingView.failed);
    }

    /** A tapped link's request, as the WebView hands it to its client. */
    private static android.webkit.WebResourceRequest link(String url) {
        return (android.webkit.WebResourceRequest) java.lang.reflect.Proxy.newProxyInstance(
                SuggestionCardsJobTest.class.getClassLoader(), new Class<?>[]{android.webkit.WebResourceRequest.class},
                (proxy, method, args) -> {
                    switch (method.getName()) {
                        case "getUrl": return android.net.Uri.parse(url);
                        case "getMethod": return "GET";
                        case "getRequestHeaders": return java.util.Collections.emptyMap();
                        case "isForMainFrame": case "hasGesture": return true;
                        case "isRedirect": return false;
                        default: return null;
                    }
                });
    }

    @Test
    public void installPageSendsTheMissingAppToTheStore() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent open = new Intent(app, com.miui.personalassistant.service.zalneza.setting.ui.JumpInstallAppActivity.class)
                .putExtra("package_name", "com.xiaomi.smarthome").putExtra("from", "widget");
        org.robolectric.Robolectric.buildActivity(com.miui.personalassistant.service.zalneza.setting.ui.JumpInstallAppActivity.class, open).setup();
        androidx.appcompat.app.AlertDialog dialog = (androidx.appcompat.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Intent store = shadowOf(app).getNextStartedActivity();
        assertTrue(String.valueOf(store), String.valueOf(store.getData()).contains("com.xiaomi.smarthome"));
    }

    @Test
    public void featurePageOpensFromTheCardAndHearsTheHomeKey() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent open = new Intent(app, com.miui.personalassistant.service.zalneza.setting.ui.FeatureActivity.class)
                .putExtra("feature_type", "anniversary");
        org.robolectric.android.controller.ActivityController<com.miui.personalassistant.service.zalneza.setting.ui.FeatureActivity> page =
                org.robolectric.Robolectric.buildActivity(com.miui.personalassistant.service.zalneza.setting.ui.FeatureActivity.class, open).setup();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Launcher.Shown shown = Launcher.show(page.get().getWindow().getDecorView(), "FeatureActivity-anniversary");
        assertShows(shown, app.getString(R.string.pa_page_anniversary_title));
        // The navigation bar's home key: the page's receiver hands it to the anniversary page's check chain.
        app.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(org.robolectric.shadows.ShadowLog.getLogsForTag("AnniversaryFragment").stream()
                .anyMatch(log -> log.msg.equals("onQualeLixEvent reason = homekey")));
        page.destroy();
    }

    @Test
    public void devPageExportsTheDebugLogs() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        java.io.File logs = new java.io.File(app.getCacheDir(), "debug_log");
        logs.mkdirs();
        java.nio.file.Files.write(new java.io.File(logs, "com.miui.personalassistant.log").toPath(), "line 1".getBytes());
        com.miui.personalassistant.service.zalneza.setting.test.DevTestActivity page = org.robolectric.Robolectric
                .buildActivity(com.miui.personalassistant.service.zalneza.setting.test.DevTestActivity.class).setup().get();
        page.findViewById(R.id.log_export_cl).performClick();
        Intent chooser = null;
        for (int i = 0; i < 50 && chooser == null; i++) {
            Thread.sleep(100);
            shadowOf(android.os.Looper.getMainLooper()).idle();
            chooser = shadowOf(app).getNextStartedActivity();
        }
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        android.net.Uri zip = send.getParcelableExtra(Intent.EXTRA_STREAM);
        try (java.util.zip.ZipInputStream in = new java.util.zip.ZipInputStream(app.getContentResolver().openInputStream(zip))) {
            org.junit.Assert.assertEquals("com.miui.personalassistant.log", in.getNextEntry().getName());
        }
    }

    // The reminder cards with no data: each shows the guide its education topic gives.

    @Test
    public void parkAssistGuideShowsWithoutARecordAndItsAllowAsksTheEngineForBluetooth() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The AI engine, which holds the permissions the cards ask for.
        android.content.pm.PackageInfo aicr = new android.content.pm.PackageInfo();
        aicr.packageName = "com.xiaomi.aicr";
        aicr.applicationInfo = new android.content.pm.ApplicationInfo();
        aicr.applicationInfo.packageName = aicr.packageName;
        shadowOf(app.getPackageManager()).installPackage(aicr);
        Engine engine = Engine.install();
        Launcher.Shown shown = deliver(new SmallMiteTroWidgetProvider(), "parking",
                "parking.park_record_education.parking_assistant_guide", new JSONObject());
        assertShows(shown, app.getString(R.string.pa_widget_park_asst_edu_title), app.getString(R.string.pa_widget_edu_authorize));
        // The allow button: the engine lacks Bluetooth, so the card asks it for the permission.
        android.content.ComponentName provider = new android.content.ComponentName(app, SmallMiteTroWidgetProvider.class);
        int id = AppWidgetManager.getInstance(app).getAppWidgetIds(provider)[0];
        android.app.PendingIntent allow = android.app.PendingIntent.getBroadcast(app, id * 10000 + 5010,
                new Intent().setComponent(provider), android.app.PendingIntent.FLAG_NO_CREATE | android.app.PendingIntent.FLAG_IMMUTABLE);
        onWorker(() -> new SmallMiteTroWidgetProvider().onReceive(app, shadowOf(allow).getSavedIntent()));
        assertTrue(engine.calls.toString(), engine.calls.contains("requestPermission [android.permission.BLUETOOTH_CONNECT]"));
    }

    @Test
    public void metroCodeGuideShowsWithoutAStation() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Launcher.Shown shown = deliver(new SmallMetroCodeWidgetProvider(), "metro_qr_code",
                "metro_qr_code.metro_qr_code_education.metro_education", new JSONObject());
        assertShows(shown, app.getString(R.string.pa_widget_metro_code_edu_title), app.getString(R.string.pa_widget_edu_authorize));
    }

    @Test
    public void countdownGuideShowsItsAddButtonWithoutDays() throws Exception {
        Launcher.Shown shown = deliver(new SmallCountDownWidgetProvider(), "countdowndays",
                "countdowndays.countdown_reminder_education.countdown_reminder_education", new JSONObject());
        org.junit.Assert.assertEquals(android.view.View.VISIBLE, shown.view.findViewById(R.id.rl_countdown_education).getVisibility());
        org.junit.Assert.assertEquals(android.view.View.GONE, shown.view.findViewById(R.id.rl_countdown_more).getVisibility());
    }

    @Test
    public void countdownWholeCardTapOpensTheCountdownPage() throws Exception {
        Intent page = startedByTap(new SmallCountDownWidgetProvider(), 6020);
        assertTrue(page.getDataString(), page.getDataString().endsWith("/h5/ai-user-info-fe/#/countdown"));
        org.junit.Assert.assertEquals(com.miui.personalassistant.service.zalneza.web.AiWebActivity.class.getName(), page.getComponent().getClassName());
    }

    @Test
    public void countdownPageEditAsksTheEngineForTheCalendarOfASignedInUser() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        android.content.pm.PackageInfo aicr = new android.content.pm.PackageInfo();
        aicr.packageName = "com.xiaomi.aicr";
        aicr.applicationInfo = new android.content.pm.ApplicationInfo();
        aicr.applicationInfo.packageName = aicr.packageName;
        shadowOf(app.getPackageManager()).installPackage(aicr);
        Engine engine = Engine.install();
        shadowOf(android.accounts.AccountManager.get(app)).addAccount(new android.accounts.Account("10001", "com.xiaomi"));
        Intent open = new Intent(app, com.miui.personalassistant.service.zalneza.setting.ui.FeatureActivity.class)
                .putExtra("feature_type", "countdown");
        androidx.fragment.app.FragmentActivity page = org.robolectric.Robolectric
                .buildActivity(com.miui.personalassistant.service.zalneza.setting.ui.FeatureActivity.class, open).setup().get();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        androidx.preference.PreferenceFragmentCompat feature = (androidx.preference.PreferenceFragmentCompat)
                page.getSupportFragmentManager().getFragments().get(0);
        androidx.preference.Preference edit = feature.findPreference("edit_preference");
        org.junit.Assert.assertEquals(app.getString(R.string.pa_page_countdown_action_edit_title), edit.getTitle().toString());
        // The edit row checks the login; signed in, the page asks the engine for the calendar it lacks.
        edit.performClick();
        String wanted = "requestPermission [android.permission.READ_CALENDAR, android.permission.WRITE_CALENDAR]";
        for (int i = 0; i < 50 && !engine.calls.contains(wanted); i++) {
            Thread.sleep(100);
            shadowOf(android.os.Looper.getMainLooper()).idle();
        }
        assertTrue(engine.calls.toString(), engine.calls.contains(wanted));
    }

    @Test
    public void flagGuideShowsTheCardServicesTitleWithoutFlags() throws Exception {
        useTheCardService();
        Launcher.Shown shown = deliver(new SmallFlagWidgetProvider(), "flag", "flag.set_flag_education.set_flag_guide", new JSONObject());
        assertShows(shown, "Set yourself a flag", "Name a goal and the card counts the days with you");
    }

    // Taps on the drawn card: the whole card (the layout's background view) and the schedule's events.

    @Test
    public void scheduleGuideWholeCardTapAsksTheEngineForTheCalendar() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        android.content.pm.PackageInfo aicr = new android.content.pm.PackageInfo();
        aicr.packageName = "com.xiaomi.aicr";
        aicr.applicationInfo = new android.content.pm.ApplicationInfo();
        aicr.applicationInfo.packageName = aicr.packageName;
        shadowOf(app.getPackageManager()).installPackage(aicr);
        Engine engine = Engine.install();
        Launcher.Shown shown = deliver(new SmallScheduleWidgetProvider(), "schedule",
                "schedule.schedule_education.schedule_education", new JSONObject());
        assertShows(shown, app.getString(R.string.pa_widget_schedule_edu_title), app.getString(R.string.pa_widget_edu_authorize));
        // The user taps the card anywhere: its background asks the engine for the calendar (4101), as its allow button does.
        shown.view.findViewById(android.R.id.background).performClick();
        String wanted = "requestPermission [android.permission.READ_CALENDAR]";
        for (int i = 0; i < 50 && !engine.calls.contains(wanted); i++) {
            Thread.sleep(100);
            shadowOf(android.os.Looper.getMainLooper()).idle();
        }
        assertTrue(engine.calls.toString(), engine.calls.contains(wanted));
    }

    @Test
    public void scheduleEventTapsCheckThatEventAndOpenItsDayInTheCalendar() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppWidgetManager manager = AppWidgetManager.getInstance(app);
        android.content.pm.PackageInfo calendar = new android.content.pm.PackageInfo();
        calendar.packageName = "com.android.calendar";
        calendar.applicationInfo = new android.content.pm.ApplicationInfo();
        calendar.applicationInfo.packageName = calendar.packageName;
        shadowOf(app.getPackageManager()).installPackage(calendar);
        long start = System.currentTimeMillis() + 7_200_000L;
        Engine engine = Engine.install();
        engine.answers.put("getCalendarEvent", new JSONArray()
                .put(event(1, "Dentist", start)).put(event(2, "Team dinner", start + 3_600_000L)).toString());
        Launcher.Shown shown = deliver(new SmallScheduleWidgetProvider(), "schedule", "schedule.schedule_remind.schedule_remind",
                new JSONObject().put("title", "Today"));
        int id = manager.getAppWidgetIds(new android.content.ComponentName(app, SmallScheduleWidgetProvider.class))[0];

        // The first event's title opens the calendar at that event's day.
        shown.view.findViewById(R.id.event_1).performClick();
        Intent opened = null;
        for (int i = 0; i < 50 && opened == null; i++) {
            Thread.sleep(100);
            shadowOf(android.os.Looper.getMainLooper()).idle();
            opened = shadowOf(app).getNextStartedActivity();
        }
        org.junit.Assert.assertEquals("com.android.calendar.main.views", opened.getAction());
        java.util.Calendar day = java.util.Calendar.getInstance();
        day.setTimeInMillis(start);
        day.set(java.util.Calendar.HOUR_OF_DAY, 0);
        day.set(java.util.Calendar.MINUTE, 0);
        day.set(java.util.Calendar.SECOND, 0);
        day.set(java.util.Calendar.MILLISECOND, 0);
        org.junit.Assert.assertEquals(day.getTimeInMillis(), opened.getLongExtra("beginTime", 0));

        // Its check box marks it done in the calendar, and the card keeps the other event.
        shadowOf(manager).getViewFor(id).findViewById(R.id.checkbox_1).performClick();
        String checked = "setCalendarEventChecked null";
        for (int i = 0; i < 50 && (!engine.calls.contains(checked) || shown.texts.contains("Dentist")); i++) {
            Thread.sleep(100);
            shadowOf(android.os.Looper.getMainLooper()).idle();
            shown = Launcher.show(shadowOf(manager).getViewFor(id), "SmallScheduleWidgetProvider-checked");
        }
        assertTrue(engine.calls.toString(), engine.calls.contains(checked));
        assertTrue(shown.texts.toString(), !shown.texts.contains("Dentist"));
        assertShows(shown, "Team dinner");
    }

    /** The phone's key store (AndroidKeyStore) the card channel keeps its AES key in: keys kept in memory. */
    public static final class PhoneKeyStore extends java.security.Provider {
        static final java.util.Map<String, java.security.Key> KEYS = new java.util.concurrent.ConcurrentHashMap<>();

        public PhoneKeyStore() {
            super("AndroidKeyStore", "1", "in-memory AndroidKeyStore");
            put("KeyStore.AndroidKeyStore", Store.class.getName());
            put("KeyGenerator.AES", Generator.class.getName());
        }

        public static final class Store extends java.security.KeyStoreSpi {
            @Override public java.security.Key engineGetKey(String alias, char[] password) { return KEYS.get(alias); }
            @Override public boolean engineContainsAlias(String alias) { return KEYS.containsKey(alias); }
            @Override public java.util.Enumeration<String> engineAliases() { return java.util.Collections.enumeration(KEYS.keySet()); }
            @Override public int engineSize() { return KEYS.size(); }
            @Override public void engineLoad(java.io.InputStream stream, char[] password) { }
            @Override public void engineStore(java.io.OutputStream stream, char[] password) { }
            @Override public void engineDeleteEntry(String alias) { KEYS.remove(alias); }
            @Override public void engineSetKeyEntry(String alias, java.security.Key key, char[] p, java.security.cert.Certificate[] c) { KEYS.put(alias, key); }
            @Override public void engineSetKeyEntry(String alias, byte[] key, java.security.cert.Certificate[] c) { }
            @Override public void engineSetCertificateEntry(String alias, java.security.cert.Certificate cert) { }
            @Override public java.security.cert.Certificate[] engineGetCertificateChain(String alias) { return null; }
            @Override public java.security.cert.Certificate engineGetCertificate(String alias) { return null; }
            @Override public java.util.Date engineGetCreationDate(String alias) { return null; }
            @Override public boolean engineIsKeyEntry(String alias) { return KEYS.containsKey(alias); }
            @Override public boolean engineIsCertificateEntry(String alias) { return false; }
            @Override public String engineGetCertificateAlias(java.security.cert.Certificate cert) { return null; }
        }

        public static final class Generator extends javax.crypto.KeyGeneratorSpi {
            private String alias;

            @Override protected void engineInit(java.security.SecureRandom random) { }
            @Override protected void engineInit(java.security.spec.AlgorithmParameterSpec spec, java.security.SecureRandom random) {
                alias = ((android.security.keystore.KeyGenParameterSpec) spec).getKeystoreAlias();
            }
            @Override protected void engineInit(int keySize, java.security.SecureRandom random) { }
            @Override protected javax.crypto.SecretKey engineGenerateKey() {
                byte[] bytes = new byte[32];
                new java.security.SecureRandom().nextBytes(bytes);
                javax.crypto.SecretKey key = new javax.crypto.spec.SecretKeySpec(bytes, "AES");
                KEYS.put(alias, key);
                return key;
            }
        }
    }
}
