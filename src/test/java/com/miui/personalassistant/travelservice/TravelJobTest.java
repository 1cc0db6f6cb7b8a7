package com.miui.personalassistant.travelservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.content.DialogInterface;
import android.database.Cursor;
import android.net.Uri;
import android.view.View;

import com.miui.personalassistant.R;
import com.miui.personalassistant.service.travel.external.TravelExternalProvider;
import com.miui.personalassistant.service.travel.page.AllaDorActivity;
import com.miui.personalassistant.service.travel.views.TripRecordView;
import com.miui.personalassistant.travelservice.datacenter.bean.ManualTravelInfo;
import travel3.DeviceInfoUtil;
import travel3.UnbindAccountTask;
import miuix.appcompat.app.AlertDialog;
import miuix.appcompat.app.DatePickerDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import java.util.concurrent.TimeUnit;
import android.os.Bundle;
import android.provider.Settings;

import com.miui.personalassistant.Launcher;
import com.miui.personalassistant.PAApplication;
import com.miui.personalassistant.core.cta.CTAAuthActivity;
import com.miui.personalassistant.core.cta.CtaDialogManager;
import com.miui.personalassistant.service.travel.page.TravelListActivity;
import com.miui.personalassistant.travelservice.database.TravelDatabase;
import com.miui.personalassistant.travelservice.datacenter.bean.CardViewBindResultTravelInfo;
import com.miui.personalassistant.travelservice.datacenter.bean.TravelInfo;
import com.miui.personalassistant.travelservice.datacenter.bean.SmsTravelInfo;
import com.miui.personalassistant.travelservice.datacenter.TravelDataRepository;
import com.miui.personalassistant.travelservice.datacenter.authority.TravelCpInfoHolder;
import com.miui.personalassistant.travelservice.focusnotification.TravelFocusNotificationInfo;
import com.miui.personalassistant.travelservice.focusnotification.TravelNotificationSender;
import com.miui.personalassistant.travelservice.util.GeofenceMonitor;
import java.util.concurrent.ExecutorService;
import com.miui.personalassistant.travelservice.message.AicrMessageProvider;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBinder;
import org.robolectric.shadows.ShadowLooper;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.Locale;
import android.app.NotificationManager;
import android.content.pm.PackageManager;
import org.robolectric.annotation.Config;
import android.content.pm.PackageInfo;
import android.os.SystemClock;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;

/**
 * The travel job from the AI engine's side: the engine calls the app's AicrMessageProvider with
 * parse_message and a flight it read from a message; TravelCenter (set up by PAApplication once the
 * user accepted the consent screen) takes it off its channel and stores the trip in travel_database.
 * The message app's TRAVEL_MESSAGE broadcast does the same for a flight text, and for a train text once
 * the phone's railway account is bound. The next refresh hands the home page's card the next trip.
 */
@RunWith(RobolectricTestRunner.class)
public class TravelJobTest {
    private static final int ENGINE_UID = 10077;

    private static List<SmsTravelInfo> storedTrips() throws Exception {
        // Room refuses the main thread; the test reads the table from another one.
        Callable<List<SmsTravelInfo>> read = () -> TravelDatabase.getInstance().getSmsDao().queryAll();
        return Executors.newSingleThreadExecutor().submit(read).get();
    }

    private static Bundle flightEvent(String flightNo) throws Exception {
        return flightEvent(flightNo, 2, "北京首都", "上海虹桥");
    }

    private static Bundle flightEvent(String flightNo, int daysAhead, String from, String to) throws Exception {
        long start = System.currentTimeMillis() + daysAhead * 24 * 3600_000L;
        JSONObject event = new JSONObject()
                .put("TravelScheduleType", "飞机")
                .put("TravelScheduleOpType", "新增")
                .put("TravelNo", flightNo)
                .put("StartStation", from)
                .put("EndStation", to)
                .put("StartTime", start)
                .put("EndTime", start + 2 * 3600_000L)
                .put("EventDomain", "sms")
                .put("EventIsCompleted", 1);
        Bundle extras = new Bundle();
        extras.putString("TravelEventArray", "[" + event + "]");
        return extras;
    }

    @Before
    public void noConsentYet() {
        // An earlier test's consent grant finishes on a background thread (CtaResetSupplier writes
        // the cache and the stored setting) and may land after its @After: this phone has not agreed.
        Settings.Secure.putInt(RuntimeEnvironment.getApplication().getContentResolver(),
                "com.miui.personalassistant.preferences.key_cta_welcome", 1);
        CtaDialogManager.ctaWelcome = null;
    }

    @After
    public void forgetTheConsent() {
        // The consent answer is cached per process; the next test's app reads its own setting.
        CtaDialogManager.ctaWelcome = null;
    }

    @Test
    public void aFlightFromTheAiEngineBecomesATrip_otherCallersAreRefused() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The phone's id, bound at the travel server, and its network; the request manager keeps the
        // process's first application (in a full run an earlier test's), which is on Wi-Fi as well.
        Settings.Secure.putString(app.getContentResolver(), "android_id", "local-device-1");
        Launcher.useLocalServer(app);
        Launcher.onWifi((Application) ReflectionHelpers.getStaticField(
                com.miui.personalassistant.service.travel.network.TravelRequestManager.class, "applicationContext"));
        // The user accepts the consent screen; the app's gated init then sets up TravelCenter (with
        // its card and bind launcher), and the travel server may be asked.
        ActivityController<CTAAuthActivity> consent = Robolectric.buildActivity(CTAAuthActivity.class).setup();
        ShadowActivity.IntentForResult asked = null;
        for (int i = 0; i < 100 && asked == null; i++) {
            ShadowLooper.idleMainLooper();
            asked = Shadows.shadowOf(consent.get()).getNextStartedActivityForResult();
        }
        Shadows.shadowOf(consent.get()).receiveResult(asked.intent, 1, null);
        ShadowLooper.idleMainLooper();
        assertTrue(((PAApplication) app).initialized);
        AicrMessageProvider provider = Robolectric.setupContentProvider(AicrMessageProvider.class,
                "com.miui.personalassistant.provider.AicrMessageProvider");

        // A caller that isn't the AI engine gets an empty answer and stores nothing.
        Launcher.installCaller(app, "com.example.other", 10099, 0);
        ShadowBinder.setCallingUid(10099);
        provider.call("parse_message", null, flightEvent("MU5101"));

        Launcher.installCaller(app, "com.xiaomi.aicr", ENGINE_UID, 0);
        ShadowBinder.setCallingUid(ENGINE_UID);
        provider.call("parse_message", null, flightEvent("CA1831"));

        List<SmsTravelInfo> trips = new ArrayList<>();
        for (int i = 0; i < 100 && trips.isEmpty(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(100);
            trips = storedTrips();
        }
        assertEquals(1, trips.size());
        SmsTravelInfo trip = trips.get(0);
        assertEquals("CA1831", trip.getTransportationNo());
        assertEquals("北京首都", trip.getDeptName());
        assertEquals(1, trip.getTravelType());
        assertEquals(5, trip.getTravelSource());
        assertTrue(trip.getDeptDate() != null && !trip.getDeptDate().isEmpty());

        // The phone's railway account is bound at the travel server (data/travel/bindings.json):
        // once a refresh has read the bindings, a train ticket message becomes a trip as well.
        TravelCenter.INSTANCE.refreshTravelState(true);
        for (int i = 0; i < 100 && !TravelCenter.authority.isCrgtAuthority(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(100);
        }
        assertTrue(TravelCenter.authority.isCrgtAuthority());

        // The message app hands over a train and a flight ticket message (a week and five days ahead).
        DateTimeFormatter day = DateTimeFormatter.ofPattern("M月d日");
        LocalDate trainDay = LocalDate.now().plusDays(7);
        LocalDate flightDay = LocalDate.now().plusDays(5);
        app.sendBroadcast(new Intent("com.android.mms.action.TRAVEL_MESSAGE")
                .putExtra("travel_msg", "【铁路客服】订单E123，您已购" + day.format(trainDay) + "G105次北京南站09:00开-上海虹桥站，5车08F号。"));
        app.sendBroadcast(new Intent("com.android.mms.action.TRAVEL_MESSAGE")
                .putExtra("travel_msg", "【航空】您已成功预订" + day.format(flightDay) + "MU5102航班，北京首都机场T3 08:05起飞-上海虹桥机场，请提前到达机场。"));
        for (int i = 0; i < 100 && trips.size() < 3; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(100);
            trips = storedTrips();
        }
        assertEquals(3, trips.size());
        SmsTravelInfo flight = null;
        SmsTravelInfo train = null;
        for (SmsTravelInfo t : trips) {
            if ("MU5102".equals(t.getTransportationNo())) flight = t;
            if ("G105".equals(t.getTransportationNo())) train = t;
        }
        assertEquals(1, flight.getTravelSource());
        assertEquals("上海虹桥", flight.getDestName());
        assertEquals(flightDay.toString(), flight.getDeptDate());
        assertEquals("08:05", flight.getDeptTime());
        assertEquals(2, train.getTravelType());
        assertEquals(trainDay.toString(), train.getDeptDate());
        assertEquals("北京南", train.getDeptName());

        // The home page's card refresh reads the stored trips (a flight once the travel server's
        // schedule check confirmed it) and hands its result to the card.
        TravelInfo before = TravelCenter.dataRepository.getTravelInfoLiveData().getValue();
        TravelCenter.INSTANCE.refreshTravelState(true);
        TravelInfo card = null;
        for (int i = 0; i < 150 && (card == before || !(card instanceof CardViewBindResultTravelInfo)); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(100);
            card = TravelCenter.dataRepository.getTravelInfoLiveData().getValue();
        }
        assertTrue(String.valueOf(card), card instanceof CardViewBindResultTravelInfo);
        assertTrue(TravelCenter.INSTANCE.getCardController() != null);
        // The card shows the next trip: the engine's flight, two days ahead.
        TravelInfo next = ((CardViewBindResultTravelInfo) card).getCardBindTravelInfo();
        assertTrue(String.valueOf(next), next instanceof SmsTravelInfo);
        assertEquals("CA1831", ((SmsTravelInfo) next).getTransportationNo());
        // The page, opened now, shows the travel card with that trip.
        Launcher.Shown home = Launcher.startHomePage();
        TravelCenter.INSTANCE.refreshTravelState(true);
        for (int i = 0; i < 100 && !home.texts.contains("CA1831"); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(100);
            home = Launcher.show(home.view, "AssistantOverlayWindow");
        }
        assertTrue(home.texts.toString(), home.texts.contains("CA1831"));
        // The page's cards slide down to start below the travel card.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        home = Launcher.show(home.view, "AssistantOverlayWindow");
        View travelCard = home.view.findViewById(R.id.travel_card_view_container);
        View cards = home.view.findViewById(R.id.cell_layout);
        int[] travelAt = new int[2];
        int[] cardsAt = new int[2];
        travelCard.getLocationInWindow(travelAt);
        cards.getLocationInWindow(cardsAt);
        assertTrue(travelCard.getHeight() > 0);
        assertTrue(cardsAt[1] + " above " + (travelAt[1] + travelCard.getHeight()), cardsAt[1] >= travelAt[1] + travelCard.getHeight());
        // ... with the weather of its destination (the travel server's places: Shanghai).
        for (int i = 0; i < 100 && !home.texts.contains("上海 18/24°"); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(100);
            home = Launcher.show(home.view, "AssistantOverlayWindow");
        }
        assertTrue(home.texts.toString(), home.texts.contains("上海 18/24°"));
        // A flight tomorrow to Chengdu, a place the travel server doesn't hold: the card shows it, with no weather.
        ShadowBinder.setCallingUid(ENGINE_UID);
        provider.call("parse_message", null, flightEvent("CZ3907", 1, "广州白云", "成都双流"));
        for (int i = 0; i < 100 && storedTrips().size() < 4; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(100);
        }
        // A refresh asked while another still runs is dropped (one at a time): ask again now and then.
        for (int i = 0; i < 150 && !home.texts.contains("CZ3907"); i++) {
            if (i % 20 == 0) TravelCenter.INSTANCE.refreshTravelState(true);
            ShadowLooper.idleMainLooper();
            Thread.sleep(100);
            home = Launcher.show(home.view, "AssistantOverlayWindow");
        }
        assertTrue(home.texts.toString(), home.texts.contains("CZ3907") && !home.texts.toString().contains("°"));

        // The travel list, started from the app's own page (the system sets that caller as referrer).
        ActivityController<TravelListActivity> list = Robolectric.buildActivity(TravelListActivity.class,
                new Intent(app, TravelListActivity.class));
        ReflectionHelpers.setField(list.get(), "mReferrer", app.getPackageName());
        list.setup();
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < 100 && !String.valueOf(texts).contains("G105"); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(100);
            texts = Launcher.show(list.get().getWindow().getDecorView(), "TravelListActivity").texts;
        }
        assertTrue(String.valueOf(texts), String.valueOf(texts).contains("G105") && String.valueOf(texts).contains("MU5102"));

        // A flight typed by hand: the schedule check knows no HU7777, so the page asks for every record.
        AllaDorActivity page = Robolectric.buildActivity(AllaDorActivity.class, new Intent(app, AllaDorActivity.class)
                .putExtra("isEdit", false).putExtra("isFlight", true)).setup().get();
        ((TripRecordView) page.findViewById(R.id.record_flight_no)).getInputView().setText("HU7777");
        pick(page, R.id.record_dept_date, flightDay);
        tap(page.getAppCompatActionBar().m());
        TripRecordView deptAirport = page.findViewById(R.id.record_dept_airport);
        for (int i = 0; i < 100 && deptAirport.getVisibility() != View.VISIBLE; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(100);
        }
        deptAirport.getInputView().setText("海口美兰");
        pick(page, R.id.record_dept_time, null);
        pick(page, R.id.record_arrival_time, null);
        pick(page, R.id.record_arrival_date, flightDay.plusDays(1));
        // Without an arrival airport the page refuses to save.
        tap(page.getAppCompatActionBar().m());
        ShadowLooper.idleMainLooper();
        assertEquals(page.getString(R.string.pa_travel_manual_toast_check_required_arr_airport), ShadowToast.getTextOfLatestToast());
        ((TripRecordView) page.findViewById(R.id.record_arrival_airport)).getInputView().setText("北京首都");
        tap(page.getAppCompatActionBar().m());
        Callable<List<ManualTravelInfo>> manual = () -> TravelDatabase.getInstance().getManualDao().getAllTravels();
        List<ManualTravelInfo> typed = new ArrayList<>();
        for (int i = 0; i < 100 && typed.isEmpty(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(100);
            typed = Executors.newSingleThreadExecutor().submit(manual).get();
        }
        assertEquals(1, typed.size());
        assertEquals("HU7777", typed.get(0).getTransportationNo());
        assertEquals("北京首都", typed.get(0).getDestName());
        assertEquals(flightDay.toString(), typed.get(0).getDeptDate());

        // A train typed by hand: every record is typed (trains have no schedule check); an empty
        // departure station is refused.
        AllaDorActivity trainPage = Robolectric.buildActivity(AllaDorActivity.class, new Intent(app, AllaDorActivity.class)
                .putExtra("isEdit", false).putExtra("isFlight", false)).setup().get();
        ((TripRecordView) trainPage.findViewById(R.id.record_train_no)).getInputView().setText("D301");
        pick(trainPage, R.id.record_dept_date, trainDay);
        pick(trainPage, R.id.record_dept_time, null);
        pick(trainPage, R.id.record_arrival_time, null);
        pick(trainPage, R.id.record_arrival_date, trainDay.plusDays(1));
        ((TripRecordView) trainPage.findViewById(R.id.record_arrival_station)).getInputView().setText("南京南");
        tap(trainPage.getAppCompatActionBar().m());
        ShadowLooper.idleMainLooper();
        assertEquals(trainPage.getString(R.string.pa_travel_manual_toast_check_required_dept_stationt), ShadowToast.getTextOfLatestToast());
        ((TripRecordView) trainPage.findViewById(R.id.record_dept_station)).getInputView().setText("北京南");
        tap(trainPage.getAppCompatActionBar().m());
        ManualTravelInfo typedTrain = null;
        for (int i = 0; i < 100 && typedTrain == null; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(100);
            for (ManualTravelInfo t : Executors.newSingleThreadExecutor().submit(manual).get()) {
                if ("D301".equals(t.getTransportationNo())) typedTrain = t;
            }
        }
        assertEquals(2, typedTrain.getTravelType());
        assertEquals("北京南", typedTrain.getDeptName());
        assertEquals(trainDay.toString(), typedTrain.getDeptDate());
    }

    @Test
    @Config(instrumentedPackages = "com.miui.personalassistant.travelservice.focusnotification") // its clock is Robolectric's
    public void aFlightIsNotifiedTwoHoursBeforeItLeaves_aLanguageWithoutTripNotificationsTakesItAway() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(app.getContentResolver(), "android_id", "local-device-1");
        Launcher.useLocalServer(app);
        Launcher.onWifi((Application) ReflectionHelpers.getStaticField(
                com.miui.personalassistant.service.travel.network.TravelRequestManager.class, "applicationContext"));
        // The AI engine declares its perception version: the travel center then follows locale changes.
        Launcher.installCaller(app, "com.xiaomi.aicr", ENGINE_UID, 0);
        PackageInfo engine = app.getPackageManager().getPackageInfo("com.xiaomi.aicr", PackageManager.GET_META_DATA);
        engine.applicationInfo.metaData.putFloat("PERCEPTION_VERSION", 1f);
        Shadows.shadowOf(app.getPackageManager()).installPackage(engine);
        ActivityController<CTAAuthActivity> consent = Robolectric.buildActivity(CTAAuthActivity.class).setup();
        ShadowActivity.IntentForResult asked = null;
        for (int i = 0; i < 100 && asked == null; i++) {
            ShadowLooper.idleMainLooper();
            asked = Shadows.shadowOf(consent.get()).getNextStartedActivityForResult();
        }
        Shadows.shadowOf(consent.get()).receiveResult(asked.intent, 1, null);
        ShadowLooper.idleMainLooper();
        ShadowBinder.setCallingUid(ENGINE_UID);
        Robolectric.setupContentProvider(AicrMessageProvider.class, "com.miui.personalassistant.provider.AicrMessageProvider")
                .call("parse_message", null, flightEvent("CA1831"));
        List<SmsTravelInfo> trips = new ArrayList<>();
        for (int i = 0; i < 100 && trips.isEmpty(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(100);
            trips = storedTrips();
        }
        // Two hours and half a minute before the flight leaves (the timetable's 10:30 on its day) the
        // cognition service reports the phone entering a fence; the refresh a minute later posts the notification.
        long leaves = LocalDateTime.parse(trips.get(0).getDeptDate() + "T10:30").atZone(ZoneId.systemDefault()).toEpochSecond();
        SystemClock.setCurrentTimeMillis((leaves - 7200 - 30) * 1000);
        Bundle scene = new Bundle();
        scene.putString("type", "IN");
        scene.putString("poiList", "[]");
        app.sendBroadcast(new Intent("com.xiaomi.cognition.SCENE_CHANGE").putExtra("SceneParams", scene));
        ShadowLooper.idleMainLooper(60, TimeUnit.SECONDS);
        NotificationManager notifications = app.getSystemService(NotificationManager.class);
        for (int i = 0; i < 150 && tripNotifications(notifications) == 0; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(100);
        }
        assertEquals(1, tripNotifications(notifications));

        Locale language = Locale.getDefault();
        Locale.setDefault(new Locale("ug"));
        try {
            app.sendBroadcast(new Intent(Intent.ACTION_LOCALE_CHANGED));
            for (int i = 0; i < 150 && tripNotifications(notifications) > 0; i++) {
                ShadowLooper.idleMainLooper();
                Thread.sleep(100);
            }
            assertEquals(0, tripNotifications(notifications));
        } finally {
            Locale.setDefault(language);
        }
    }

    /** The AI engine's capability provider: it supports and grants every capability, and keeps what it was asked. */
    private static final class CapabilityEngine extends android.content.ContentProvider {
        final List<String> asked = new java.util.concurrent.CopyOnWriteArrayList<>();

        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            asked.add(method);
            Bundle result = new Bundle();
            result.putInt("Status", 0);
            return result;
        }

        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, android.content.ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, android.content.ContentValues v, String s, String[] a) { return 0; }
    }

    @Test
    public void aTrainAboutToLeaveAsksTheEngineToWatchTheStationFence() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(app.getContentResolver(), "android_id", "local-device-1");
        Launcher.useLocalServer(app);
        // The user accepts the consent screen; the app's gated init sets up TravelCenter with its bind launcher.
        ActivityController<CTAAuthActivity> consent = Robolectric.buildActivity(CTAAuthActivity.class).setup();
        ShadowActivity.IntentForResult asked = null;
        for (int i = 0; i < 100 && asked == null; i++) {
            ShadowLooper.idleMainLooper();
            asked = Shadows.shadowOf(consent.get()).getNextStartedActivityForResult();
        }
        Shadows.shadowOf(consent.get()).receiveResult(asked.intent, 1, null);
        ShadowLooper.idleMainLooper();
        CapabilityEngine engine = new CapabilityEngine();
        org.robolectric.shadows.ShadowContentResolver.registerProviderInternal(
                "com.xiaomi.aicr.provider.OpenCapabilityProvider", engine);
        // The card's trip is a train leaving within two hours: the geofence is turned on, which, with
        // the geofence setting on (its default), asks the engine for the capability's permission.
        TravelCenter.INSTANCE.changeGeofenceListenStatus(true);
        for (int i = 0; i < 50 && !engine.asked.contains("check_permission"); i++) {
            Thread.sleep(100);
        }
        assertEquals(List.of("is_support", "check_permission"), engine.asked);
    }

    private static int tripNotifications(NotificationManager notifications) {
        int n = 0;
        for (android.app.Notification posted : Shadows.shadowOf(notifications).getAllNotifications()) {
            if ("notification_channel_id_travel".equals(posted.getChannelId())) n++;
        }
        return n;
    }

    @Test
    public void anSosTapOnTheSlideOverListsEmergencyNumbersOnTheHomePage() throws Exception {
        // The minus-one page is open; the slide-over asks for its SOS list. Without the phone's own
        // emergency list (a platform service) the provider offers the numbers kept for every country.
        Launcher.startHomePage();
        com.miui.personalassistant.travelservice.provider.SlideOverProvider provider = Robolectric.setupContentProvider(
                com.miui.personalassistant.travelservice.provider.SlideOverProvider.class,
                "com.miui.personalassistant.provider.SlideOverProvider");
        provider.query(Uri.parse("content://com.miui.personalassistant.provider.SlideOverProvider/clickSos"), null, null, null, null);
        ShadowLooper.idleMainLooper();
        AlertDialog sos = (AlertDialog) ShadowDialog.getLatestDialog();
        String texts = String.valueOf(Launcher.show(sos.getWindow().getDecorView(), "SlideOverSos").texts);
        assertTrue(texts, texts.contains("112") && texts.contains("911"));
    }

    @Test
    public void theTravelAssistantAsksForConsentBeforeItsContent() throws Exception {
        // No consent yet (@Before): the page starts the consent page before it shows its content.
        ActivityController<com.miui.personalassistant.service.travel.page.TravelAssistantActivity> page =
                Robolectric.buildActivity(com.miui.personalassistant.service.travel.page.TravelAssistantActivity.class).setup();
        Intent asked = null;
        for (int i = 0; i < 50 && asked == null; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(100);
            asked = Shadows.shadowOf(page.get()).getNextStartedActivity();
        }
        assertEquals("miui.intent.action.SYSTEM_PERMISSION_DECLARE_NEW", asked.getAction());
    }

    @Test
    public void theCalendarAsksWhetherTripRemindersAreOn_otherCallersAreRefused() {
        TravelExternalProvider provider = Robolectric.setupContentProvider(TravelExternalProvider.class,
                "com.miui.personalassistant.travel");
        Uri enabled = Uri.parse("content://com.miui.personalassistant.travel/external/enabled");
        Shadows.shadowOf(provider).setCallingPackage("com.example.other");
        Cursor refused = provider.query(enabled, null, null, null, null);
        assertTrue(refused.moveToFirst());
        assertEquals(-1, refused.getInt(0));
        Shadows.shadowOf(provider).setCallingPackage("com.android.calendar");
        Cursor answer = provider.query(enabled, null, null, null, null);
        assertTrue(answer.moveToFirst());
        assertEquals(0, answer.getInt(0));
    }

    @Test
    public void aTapOnAFlightNotificationOpensTheFlightPage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The tap intent TravelPendingIntentFactory puts on a message flight's notification.
        Intent tap = new Intent(app, com.miui.personalassistant.travelservice.util.TravelNotificationJumpActivity.class)
                .putExtra("request_code", 1).putExtra("notification_id", 1).putExtra("travel_source", 1)
                .putExtra("travel_type", 1).putExtra("deeplink_url", "").putExtra("qa_url", "")
                .putExtra("h5_url", "https://example.com/check-in.html");
        ActivityController<com.miui.personalassistant.travelservice.util.TravelNotificationJumpActivity> jump =
                Robolectric.buildActivity(com.miui.personalassistant.travelservice.util.TravelNotificationJumpActivity.class, tap).setup();
        Intent opened = null;
        for (int i = 0; i < 50 && opened == null; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(100);
            opened = Shadows.shadowOf(jump.get()).getNextStartedActivity();
        }
        assertEquals(Uri.parse("https://example.com/check-in.html"), opened.getData());
        assertTrue(jump.get().isFinishing());
    }

    @Test
    public void theAutoAddDialogTurnsAutoAddOn() {
        // The service delivery's AiCheckTask starts the dialog page by its class name.
        Application app = RuntimeEnvironment.getApplication();
        ActivityController<com.miui.personalassistant.service.travel.page.AutoTravelRemindActivity> remind =
                Robolectric.buildActivity(com.miui.personalassistant.service.travel.page.AutoTravelRemindActivity.class,
                        new Intent().setClassName(app.getPackageName(), "com.miui.personalassistant.service.travel.page.AutoTravelRemindActivity")).setup();
        ShadowLooper.idleMainLooper();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(com.miui.personalassistant.travelservice.datacenter.AutoAddTravelHelper.INSTANCE.isAutoAddTravelEnable());
        assertTrue(remind.get().isFinishing());
        com.miui.personalassistant.travelservice.datacenter.AutoAddTravelHelper.INSTANCE.setAutoAddTravelEnable(false);
    }

    @Test
    public void theBindPageShowsTheRailwayAccountBound() throws Exception {
        // The travel card's bind link starts the page; the travel server's binding list
        // (data/travel/bindings.json) holds this phone's railway account.
        Application app = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(app.getContentResolver(), "android_id", "local-device-1");
        Launcher.useLocalServer(app);
        ActivityController<com.miui.personalassistant.service.travel.page.TravelCpBindActivity> bind =
                Robolectric.buildActivity(com.miui.personalassistant.service.travel.page.TravelCpBindActivity.class,
                        new Intent(app, com.miui.personalassistant.service.travel.page.TravelCpBindActivity.class));
        ReflectionHelpers.setField(bind.get(), "mReferrer", app.getPackageName());
        bind.setup();
        android.widget.TextView railway = bind.get().findViewById(R.id.preference_crgt).findViewById(R.id.tv_summary);
        for (int i = 0; i < 50 && railway.getText().length() == 0; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(100);
        }
        assertEquals(app.getString(R.string.pa_travel_preference_cp_state_bind), railway.getText().toString());
    }

    @Test
    public void theBindPageRefusesAnOtherAppNamingThisAppAsItsReferrer() throws Exception {
        // An app that is not a system app starts the page with a referrer extra that names this app.
        Application app = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(app.getContentResolver(), "android_id", "local-device-1");
        Launcher.useLocalServer(app);
        Intent start = new Intent(app, com.miui.personalassistant.service.travel.page.TravelCpBindActivity.class)
                .putExtra(Intent.EXTRA_REFERRER, Uri.parse("android-app://" + app.getPackageName()));
        ActivityController<com.miui.personalassistant.service.travel.page.TravelCpBindActivity> bind =
                Robolectric.buildActivity(com.miui.personalassistant.service.travel.page.TravelCpBindActivity.class, start);
        ReflectionHelpers.setField(bind.get(), "mReferrer", "com.example.other");
        bind.setup();
        bind.newIntent(new Intent(app, com.miui.personalassistant.service.travel.page.TravelCpBindActivity.class)
                .putExtra(Intent.EXTRA_REFERRER, Uri.parse("android-app://" + app.getPackageName())));
        assertTrue(bind.get().isFinishing());
    }

    @Test
    public void aLandedFlightKeepsItsNotificationHistoryWhileItIsRefreshed() throws Exception {
        // An hour and more after landing the flight's history row has expired; the refresh that
        // still matches it must keep it, or the next refresh posts the arrival notification again.
        TravelDatabase db = TravelDatabase.getInstance(RuntimeEnvironment.getApplication());
        SmsTravelInfo flight = new SmsTravelInfo();
        flight.setTravelType(1);
        flight.setTransportationNo("CA1858");
        flight.setDeptDate("2024-05-01");
        long expired = System.currentTimeMillis() / 1000 - 600;
        TravelFocusNotificationInfo history = new TravelFocusNotificationInfo();
        history.travelUniqueCode = flight.travelUniqueCode();
        history.lastNotificationStatus = 10900;
        history.travelExpiredTimeSec = expired;
        TravelNotificationSender sender =
                new TravelDataRepository(new TravelCpInfoHolder(), new GeofenceMonitor(null)).getTravelEventListener().sender;
        // Room refuses the main thread; the refresh runs on a worker too.
        ExecutorService worker = Executors.newSingleThreadExecutor();
        worker.submit(() -> db.getFocusNotificationDao().insertInfo(history)).get();

        worker.submit(() -> sender.matchNotifyHistory(flight, expired)).get();

        int kept = 0;
        for (TravelFocusNotificationInfo row : worker.submit(() -> db.getFocusNotificationDao().queryAll()).get()) {
            if (row.travelUniqueCode.equals(flight.travelUniqueCode())) kept++;
        }
        assertEquals(1, kept);
    }

    @Test
    public void aRailwayUnbindThatReachesNoServerIsReportedAsAFailure() {
        Application app = RuntimeEnvironment.getApplication();
        String server = Settings.Global.getString(app.getContentResolver(), "pa_local_server");
        // Nothing listens on port 1, so the request fails before any answer.
        Settings.Global.putString(app.getContentResolver(), "pa_local_server", "http://127.0.0.1:1/");
        List<String> reported = new ArrayList<>();
        try {
            new UnbindAccountTask(app, "auth-code-1", "{}", "local-device-1", new DeviceInfoUtil.DeviceInfoCallback() {
                @Override
                public void onSuccess(String value) {
                    reported.add("success");
                }

                @Override
                public void onError(String errorCode, String errorMessage) {
                    reported.add("error");
                }
            }).run();
        } finally {
            Settings.Global.putString(app.getContentResolver(), "pa_local_server", server);
        }
        assertEquals(List.of("error"), reported);
    }

    /** Taps {@code view} as a user does, past the app's half-second guard against double taps. */
    private static void tap(View view) {
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        view.performClick();
    }

    /** Taps a picker record and confirms its dialog, on {@code day} for a date. */
    private static void pick(AllaDorActivity page, int record, LocalDate day) {
        tap(page.findViewById(record).findViewById(R.id.layout_root));
        ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        if (day != null) {
            ((DatePickerDialog) dialog).a.f(day.getYear(), day.getMonthValue() - 1, day.getDayOfMonth());
        }
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }
}
