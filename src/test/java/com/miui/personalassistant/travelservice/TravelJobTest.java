package com.miui.personalassistant.travelservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import com.miui.personalassistant.Launcher;
import com.miui.personalassistant.PAApplication;
import com.miui.personalassistant.travelservice.database.TravelDatabase;
import com.miui.personalassistant.travelservice.util.TravelMMKVHelper;
import com.miui.personalassistant.travelservice.datacenter.bean.SmsTravelInfo;
import com.miui.personalassistant.travelservice.message.AicrMessageProvider;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBinder;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;

/**
 * The travel job from the AI engine's side: the engine calls the app's AicrMessageProvider with
 * parse_message and a flight it read from a message; TravelCenter (set up as PAApplication does)
 * takes it off its channel and stores the trip in travel_database. The message app's TRAVEL_MESSAGE
 * broadcast does the same for a flight text; a train text without the railway account bound only
 * marks the incomplete-trip card. The next refresh binds the earliest trip to the home page's card.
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
        long start = System.currentTimeMillis() + 2 * 24 * 3600_000L;
        JSONObject event = new JSONObject()
                .put("TravelScheduleType", "飞机")
                .put("TravelScheduleOpType", "新增")
                .put("TravelNo", flightNo)
                .put("StartStation", "北京首都")
                .put("EndStation", "上海虹桥")
                .put("StartTime", start)
                .put("EndTime", start + 2 * 3600_000L)
                .put("EventDomain", "sms")
                .put("EventIsCompleted", 1);
        Bundle extras = new Bundle();
        extras.putString("TravelEventArray", "[" + event + "]");
        return extras;
    }

    @Test
    public void aFlightFromTheAiEngineBecomesATrip_otherCallersAreRefused() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        TravelCenter.INSTANCE.init((PAApplication) app);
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

        // The message app hands over a train and a flight ticket message.
        Launcher.useLocalServer(app);
        app.sendBroadcast(new Intent("com.android.mms.action.TRAVEL_MESSAGE")
                .putExtra("travel_msg", "【铁路客服】订单E123，您已购12月22日G105次北京南站09:00开-上海虹桥站，5车08F号。"));
        app.sendBroadcast(new Intent("com.android.mms.action.TRAVEL_MESSAGE")
                .putExtra("travel_msg", "【航空】您已成功预订12月20日MU5102航班，北京首都机场T3 08:05起飞-上海虹桥机场，请提前到达机场。"));
        for (int i = 0; i < 100 && trips.size() < 2; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(100);
            trips = storedTrips();
        }
        assertEquals(2, trips.size());
        SmsTravelInfo flight = trips.get(0).getTransportationNo().equals("MU5102") ? trips.get(0) : trips.get(1);
        assertEquals("MU5102", flight.getTransportationNo());
        assertEquals(1, flight.getTravelSource());
        assertEquals("上海虹桥", flight.getDestName());
        assertTrue(flight.getDeptDate().endsWith("-12-20"));
        assertEquals("08:05", flight.getDeptTime());
        assertEquals(2, TravelMMKVHelper.Companion.getInstance().getInt("incomplete_travel_card_type", 0));
    }
}
