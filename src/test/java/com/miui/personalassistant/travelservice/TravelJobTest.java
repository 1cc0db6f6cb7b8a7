package com.miui.personalassistant.travelservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Bundle;

import com.miui.personalassistant.Launcher;
import com.miui.personalassistant.PAApplication;
import com.miui.personalassistant.travelservice.database.TravelDatabase;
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
 * takes it off its channel and stores the trip in travel_database.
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
                "com.miui.personalassistant.travel.aicr");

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
    }
}
